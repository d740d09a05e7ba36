/*
 * Callback through which RoomInfoPresenter hands the view the four final counts of a batch.
 */
package com.lorletec.matrixgs.housestate.presenter

interface RoomInfoViewInterface {
    /**
     * 所有接口执行完毕
     */
    fun allTaskDone(
        saveSuccessNum: Int,
        onlineSuccessNum: Int,
        saveFailureNum: Int,
        onlineFailureNum: Int
    )
}
