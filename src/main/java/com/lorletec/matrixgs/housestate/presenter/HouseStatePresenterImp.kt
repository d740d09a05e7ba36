/*
 * Loads paged house lists from the server and turns each page into display rows, with a building
 * header row placed before each run of houses from the same building and residential block.
 * getHouseList sends the request on the IO scheduler and reports the result or failure to
 * viewInterface on the main thread. convertServerData appends rows to a caller-owned list and a
 * matching list of section entries. lastBuildingName and lastResblockId carry across calls, so one
 * page can continue the previous page's run without a new header.
 */
package com.lorletec.matrixgs.housestate.presenter

import android.app.Activity
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.NetworkUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.HouseBuildingInfo
import com.lorletec.matrixgs.housestate.model.HouseInfo
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.SectionInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HouseStatePresenterImp(val viewInterface: HouseViewInterface, val activity: Activity?) : HouseStatePresenter {


    override fun getHouseList(
        isFromLoadMore: Boolean,
        currentPage: Int,
        keyWord: String?,
        sortType: Int?,
        rentType: Int?,
        onoffStatus: Int?,
        resblockIdList: Array<String>?,
        houseUnitTag: Int?,
        addressAuth: Int?,
        needToSwitchCentralizedHouseStatePage: Boolean,
        pageSize: Int
    ) {
        // Only a fresh load resets the header tracking; load-more keeps it so a page that
        // continues the same building adds no second header. This reset happens even if the
        // request below is skipped.
        if (!isFromLoadMore) {
            clearLastBuilderNameCache()
            lastResblockId = ""
        }
        if (activity?.isFinishing == true) {
            return
        }
        // When offline, no request is sent; the view gets the failure callback and a toast is
        // shown.
        if (NetworkUtil.isConnected(UIUtils.getContext())) {
            val mService = ApiService.createService(HouseApiService::class.java)
            val userLastSelect = HomeCacheHelper.getUserUserLastSelect()
            val flowable = mService.getHouseList(
                userLastSelect?.cityCode,
                currentPage,
                pageSize,
                keyWord,
                sortType,
                rentType,
                onoffStatus,
                resblockIdList,
                houseUnitTag,
                addressAuth
            )
            // The request runs on the IO scheduler and callbacks arrive on the main thread, so the
            // viewInterface calls below touch the UI from the right thread.
            flowable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseInfo>>(loadingDialog) {
                    override fun onStatusNotOk(result: BaseDataResponse<HouseInfo>) {
                        super.onStatusNotOk(result)
                        viewInterface.getHouseListDataFailure()
                    }

                    override fun onSuccess(t: BaseDataResponse<HouseInfo>) {
                        // If the response carries null data, this cast throws instead of reaching
                        // the view.
                        val houseInfo = t.data as HouseInfo
                        viewInterface.getHouseListSuccess(
                            houseInfo.list,
                            isFromLoadMore,
                            needToSwitchCentralizedHouseStatePage
                        )
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        viewInterface.getHouseListDataFailure()
                    }
                })
        } else {
            //网络错误返回
            viewInterface.getHouseListDataFailure()
            ToastUtil.toast(
                UIUtils.getContext(),
                UIUtils.getString(R.string.msg_no_net)
            )
        }
    }

    /**
     * Appends rows for each non-deleted house, with a header before it when the building or block
     * changes. Every row added to mList also adds one entry to stickList, so the two stay
     * index-aligned when both are given. Example, from reset state: A(b1,r1), B(b1,r1), C(b2,r1)
     * gives header b1, A, B, header b2, C, with five section entries.
     */
    override fun convertServerData(
        list: List<HouseListInfo>,
        mList: MutableList<Any>?,
        stickList: MutableList<SectionInfo>?,
        deletedHouseList: List<Long>
    ) {
        //如果楼盘(户型)切换了小区（板块），重新插入楼盘信息。
        for (houseInfo in list) {
            //过滤被删除的房源
            val id = houseInfo.id
            if (!deletedHouseList.contains(id)) {
                val stickHead = SectionInfo(
                    houseInfo.sectionTitle,
                    houseInfo.districtId,
                    houseInfo.resblockId
                )

                // Either change starts a new run, so the same building name in another block still
                // gets its own header.
                if (lastBuildingName != houseInfo.buildingName || houseInfo.resblockId != lastResblockId) {
                    val houseBuildingInfo = HouseBuildingInfo(houseInfo.buildingName)
                    lastBuildingName = houseInfo.buildingName
                    lastResblockId = houseInfo.resblockId
                    mList?.add(houseBuildingInfo)
                    stickList?.add(stickHead)
                }

                mList?.add(houseInfo)
                stickList?.add(stickHead)
            }
        }
    }


    //用于记录上一套房源的building信息，判断是否需要插入building信息
    var lastBuildingName: String? = ""
    /**
     * Cleared only by a fresh getHouseList; clearLastBuilderNameCache and getDraftList leave it as
     * it was.
     */
    var lastResblockId: String? = ""
    /**
     * Built once and shared by every request this presenter sends.
     */
    private val loadingDialog: LoadingDialog = LoadingDialog(activity)

    override fun clearData(
        mList: MutableList<Any>?,
        stickList: MutableList<SectionInfo>?
    ) {
        // Only the lists are emptied; the header tracking fields keep their values.
        mList?.clear()
        stickList?.clear()
    }

    override fun getDraftList() {
        clearLastBuilderNameCache()
        val houseStateDraftList = HouseInputCacheHelper.getHouseStateDraftList()
        if (houseStateDraftList != null) {
            //草稿箱倒序显示
            houseStateDraftList.reverse()
            // Relies on the interface defaults: not load-more, and page switch requested.
            viewInterface.getHouseListSuccess(houseStateDraftList)
        } else {
            viewInterface.getHouseListSuccess(ArrayList())
        }
    }

    private fun clearLastBuilderNameCache() {
        lastBuildingName = ""
    }

}
