/*
 * One business call record, serializable together with its nested BusinessOprParam; only remark
 * and itemPosition can change, and itemPosition defaults to -1.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class BusinessTelItemInfo(
    val id:Long,//该业务记录id
    val businessTime:Long,
    val connectState:Int,//接通标记,//0拨打，//1接通
    val callbackState:Int,//回访标记 0未回访，1已回访
    val targetHouse:String,
    val phone:String,//客户电话号码
    val butlerName:String,//客户管家
    var remark:String,//备注
    val houseUrlFromC:String,
    val butlerId:Long,
    val oprPerm:BusinessOprParam,
    var itemPosition:Int = -1
):Serializable
