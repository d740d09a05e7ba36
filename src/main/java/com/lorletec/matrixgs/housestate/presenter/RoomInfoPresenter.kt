/*
 * Saves centralized rooms, then tries to put each saved room online, and reports the batch outcome
 * to a RoomInfoViewInterface once every room has settled. initApiStateGroup must run first with
 * the room count. Each save or online callback writes a status code into a table keyed by room
 * name, and updateApiState recounts that table after every write to decide whether the batch is
 * finished. Rooms that reach an online outcome are removed from the shared HouseInputCacheInstance
 * room map. The draft helpers read that same map after asking the fragments to flush their input
 * into it.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.dialog.CentralizedHouseOperationDialog
import com.lorletec.matrixgs.housestate.model.CentralizedApiRes
import com.lorletec.matrixgs.housestate.model.HouseStatus
import com.lorletec.matrixgs.housestate.model.CentralizedRoomInfo
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.fragment.CentralizedInfoFragment
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.DateUtil
import com.lorletec.matrixgs.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Hashtable

class RoomInfoPresenter(private var mViewInterface: RoomInfoViewInterface?) {

    /**
     * 任务数量
     */
    private var mTaskNum: Int? = 0

    /**
     * Maps room name to status code. It is null before initApiStateGroup and after completion or
     * detach; while it is null, writes made through addValue2ApisStateGroup are dropped.
     */
    private var mApiStateGroup: Hashtable<String, Int>? = null

    /**
     * key 房间名称
     * value 标志 接口回调状态 [0] 表示保存失败 [10] 表示上架失败 [1] 表示保存成功但是没有执行上架操作 [11] 表示上架成功
     */
    fun initApiStateGroup(taskNum: Int?) {
        // Creates a fresh table for each batch. If this is never called, mTaskNum stays 0, so the
        // first updateApiState finds 0 == 0 and reports an empty batch.
        mApiStateGroup = Hashtable()
        mTaskNum = taskNum
    }

    private fun clearApiStateGroup() {
        mApiStateGroup = null
    }

    fun addCentralizedRoom(
        centralizedRoomInfo: CentralizedRoomInfo?,
        manageStatus: String?,
        liveTime: String?,
        loadingDialog: LoadingDialog,
        roomKey: Int
    ) {
        // Captured before the request. A null room or name becomes the text "null", and this
        // string is the table key for both the save result and the online result.
        val s = centralizedRoomInfo?.name.toString()
        // If the room is null, the !! throws before any request is made, so nothing is recorded
        // for that room.
        ApiService.createService(InputHouseApiService::class.java).addCentralizedRoom(centralizedRoomInfo!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<CentralizedApiRes>>(loadingDialog) {
                override fun onSuccess(result: BaseDataResponse<CentralizedApiRes>) {
                    // Code 1 marks a saved room whose online step is still pending. updateApiState
                    // does not count it toward completion, and onlineCentralizedHouse later
                    // overwrites it under the same name with 10 or 11.
                    addValue2ApisStateGroup(s, 1)
                    updateApiState()
                    onlineCentralizedHouse(
                        centralizedRoomInfo,
                        result.data.unitCode,
                        manageStatus,
                        liveTime,
                        loadingDialog,
                        roomKey
                    )
                }

                // A failed save is final for this room. It gets code 0 and, unlike rooms with an
                // online outcome, stays in the cached room map.
                override fun onStatusNotOk(result: BaseDataResponse<CentralizedApiRes>) {
                    super.onStatusNotOk(result)
                    //保存草稿箱失败
                    addValue2ApisStateGroup(s, 0)
                    updateApiState()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    //保存草稿箱失败
                    addValue2ApisStateGroup(s, 0)
                    updateApiState()
                }
            })
    }

    fun onlineCentralizedHouse(
        centralizedRoomInfo: CentralizedRoomInfo?,
        rentUnitCode: String,
        manageStatus: String?,
        liveTime: String?,
        loadingDialog: LoadingDialog,
        roomKey: Int
    ) {
        val s = centralizedRoomInfo?.name.toString()
        // Only manage status "1" or "3" is sent online. Any other value, including null, is
        // recorded as an online failure (10) without a request.
        if (manageStatus != "1" && manageStatus != "3") {
            updateOnlineState(s, 10, roomKey)
            return
        }
        // The room is also recorded as 10 when the interval DateUtil computes from liveTime is
        // over 30; a null liveTime is passed as "null".
        if (DateUtil.getTimeIntervalBetweenTwoDate(liveTime.toString()) > 30) {
            updateOnlineState(s, 10, roomKey)
            return
        }
        ApiService.createService(HouseApiService::class.java).onlineHouse(
            CentralizedHouseOperationDialog.CentralizedHouseOperation(
                rentUnitCode,
                manageStatus,
                liveTime
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatus>>(loadingDialog) {
                override fun onSuccess(result: BaseDataResponse<HouseStatus>) {
                    // The toast shows the response's error_msg text even though the call
                    // succeeded.
                    ToastUtil.toast(UIUtils.getContext(), result.error_msg)
                    updateOnlineState(s, 11, roomKey)
                }

                override fun onStatusNotOk(result: BaseDataResponse<HouseStatus>) {
                    super.onStatusNotOk(result)
                    updateOnlineState(s, 10, roomKey)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    updateOnlineState(s, 10, roomKey)
                }
            })
    }

    /**
     * The order matters: the state is stored and the room is removed from the cached map before
     * updateApiState runs, so when allTaskDone fires the finished rooms are already gone from the
     * cache.
     */
    fun updateOnlineState(roomName: String, state: Int, roomKey: Int) {
        addValue2ApisStateGroup(roomName, state)
        updateRoomCacheMap(roomKey)
        updateApiState()
    }

    fun addValue2ApisStateGroup(name: String, state: Int) {
        mApiStateGroup?.put(name, state)
    }

    fun updateApiState() {
        //保存失败状态
        var saveFailureNum = 0
        //保存成功 上架成功
        var onlineSuccessNum = 0
        //保存成功 没有执行上架
        var saveSuccessNum = 0
        //保存成功 上架失败
        var onlineFailureNum = 0
        mApiStateGroup?.let {
            for (entry in it.entries) {
                // Codes other than 0, 1, 10 and 11 are ignored.
                when (entry.value) {
                    0 -> {
                        saveFailureNum++
                    }
                    1 -> {
                        saveSuccessNum++
                    }
                    10 -> {
                        onlineFailureNum++
                    }
                    11 -> {
                        onlineSuccessNum++
                    }
                }
            }
        }
        mTaskNum?.let {
            // Completion counts only the final codes 0, 10 and 11. Example: mTaskNum is 3, room A
            // fails to save (0), B goes online (11) and C is skipped for its status (10). That
            // gives 1 + 1 + 1 = 3, so allTaskDone(0, 1, 1, 1) runs and the table is cleared. While
            // B still holds 1, the sum is 2 and nothing is reported.
            if (saveFailureNum + onlineSuccessNum + onlineFailureNum == it) {
                mViewInterface?.allTaskDone(saveSuccessNum, onlineSuccessNum, saveFailureNum, onlineFailureNum)
                //回复默认值
                clearApiStateGroup()
            }
        }

    }

    private fun updateRoomCacheMap(key: Int) {
        // roomKey is the key into the cached roomInfoList; a key that is not present leaves the
        // map unchanged.
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomInfoList?.remove(key)
    }

    fun saveData2Draft(draftValue: CentralizedRoomInfo? = null) {
        var valueToSave2Draft: CentralizedRoomInfo? = draftValue
        // With no argument, the last cached room whose needSave2Draft is true is chosen, because
        // later matches overwrite earlier ones. findDraftItem instead returns the first match.
        if (draftValue == null) {
            HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.apply {
                roomInfoList?.forEach { entry ->
                    if (entry.value?.needSave2Draft() == true) {
                        valueToSave2Draft = entry.value
                    }
                }
            }
        }
        val houseStateDraft = HouseListInfo()
        // For example, shopName "A" and roomTypeName "B" give "A-B". A null shopName becomes
        // empty, while a null roomTypeName becomes "null". This key is used as both sectionTitle
        // and resblockId.
        val unique = HouseInputCacheInstance.getInstance()
            .mCentralizedRoomInfo?.shopName.orEmpty() + "-" + HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomTypeName
        houseStateDraft.houseTitle = valueToSave2Draft?.name.toString()
        houseStateDraft.sectionTitle = unique
        houseStateDraft.buildingName = valueToSave2Draft?.floor.toString() + " 层"
        houseStateDraft.rentType = 113
        houseStateDraft.draftCode = HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.layoutCode.toString()
        houseStateDraft.manageStatusDesc = valueToSave2Draft?.manageStatusDesc
        houseStateDraft.resblockId = unique
        // The draft holds the whole cached centralized info, not only the chosen room.
        houseStateDraft.centralizedDraftCache = HouseInputCacheInstance.getInstance().mCentralizedRoomInfo

        // The draft matching houseStateDraft is always deleted first, so when no room needs saving
        // the call only removes the earlier draft.
        HouseInputCacheHelper.deleteHouseDraftInList(houseStateDraft)
        if (valueToSave2Draft != null) {
            HouseInputCacheHelper.addHouseStateDraft2List(houseStateDraft)
        }
    }

    /**
     * Side result of checkHasDraftItem, read after it returns. It is true only if every fragment
     * passed checkRentalQualified.
     */
    var mRentalItemIsOk: Boolean = true
    fun checkHasDraftItem(fragments: List<CentralizedInfoFragment>): Boolean {
        mRentalItemIsOk = true
        // Every fragment is flushed and checked, even after one fails, so the cache is complete
        // before the scan below.
        fragments.forEach { fragment ->
            fragment.saveData2Instance()
            if (!fragment.checkRentalQualified()) {
                mRentalItemIsOk = false
            }
        }
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.apply {
            roomInfoList?.forEach { entry ->
                if (entry.value?.needSave2Draft() == true) {
                    // This non-local return leaves the inline forEach and ends the scan at the
                    // first room that needs a draft.
                    return true
                }
            }
        }

        return false
    }

    fun findDraftItem(fragments: List<CentralizedInfoFragment>): CentralizedRoomInfo? {
        // Flushes fragment input into the shared cache so the scan sees current values.
        fragments.forEach { fragment ->
            fragment.saveData2Instance()
        }
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.apply {
            roomInfoList?.forEach { entry ->
                if (entry.value?.needSave2Draft() == true) {
                    return entry.value
                }
            }
        }

        return null
    }

    fun detach() {
        // Callbacks that arrive after this write nowhere and reach no view; mTaskNum is kept.
        mViewInterface = null
        mApiStateGroup = null
    }
}
