/*
 * Chains two network steps when publishing a house. When the first upload request succeeds, its
 * first returned item is passed to uploadRoomList. Only when that second call also succeeds does
 * the fragment either finish publishing or go online, depending on type. The inner callback
 * reports through the fragment's loading dialog, not the view and presenter given to the outer
 * one.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.frame.NetPresenter
import com.lorletec.matrixgs.inputhouse.model.UploadHouseOrRoomSuccessReturn
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import java.util.ArrayList

class PublishHouseCallback(private val fragment:OtherInfoFragment, private val type: Int, view: BaseLoadView, presenter: NetPresenter?):
        CallbackWrapper<BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>>(view, presenter){
    override fun onSuccess(result: BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>) {
        // firstOrNull yields null when the first response carries an empty list, and that null is
        // what uploadRoomList receives.
        CommonApiUtil.uploadRoomList(result.data.firstOrNull(), object :
                CallbackWrapper<BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>>(fragment.loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>) {
                // Type 1 finishes publishing. Type 2 goes online with the first room result's unit
                // code, possibly empty. Any other type does nothing.
                when(type){
                    1-> fragment.successPublishHouse(type)
                    2 -> {
                        val uhorsr = result.data.firstOrNull()
                        fragment.houseGotoOnline(uhorsr?.rentUnitCode ?: "", type)
                    }
                }
            }
        })
    }

}
