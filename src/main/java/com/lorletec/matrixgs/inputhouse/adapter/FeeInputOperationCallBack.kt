/*
 * Callbacks that fee input rows use to report text edits, fee-type switches, deletions and
 * input-box taps by position.
 */
package com.lorletec.matrixgs.inputhouse.adapter

interface FeeInputOperationCallBack {
    fun inputFeeChanged(position: Int, content: String)
    fun changeFeeType(position: Int) //点击切换按支付方式
    fun deleteThisFee(position: Int)//点击删除当前输入价格
    fun etForce(position: Int)//点击当前输入框
}
