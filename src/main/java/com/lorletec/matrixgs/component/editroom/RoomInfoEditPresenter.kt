/*
 * Drives an edit screen for an existing room, using RoomInfoEditModel as the saved baseline. On
 * init it builds the input rows and switches from the model and copies the model's values into the
 * inherited working fields. Each change re-reads the rows, switches and facility selection into
 * those fields, then enables the save button only while they differ from the model. Saving
 * validates the fields, sends them as RoomParams to the update endpoint, and on success writes
 * them back to the model and finishes the activity with RESULT_OK.
 */
package com.lorletec.matrixgs.component.editroom

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.SwitchModel
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.RoomParams
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.HouseInfoBean
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.InputPickerData
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class RoomInfoEditPresenter(fragment: Fragment) : RoomInfoPresenter(fragment) {

    /**
     * Baseline for change detection; it is overwritten only by updateLocalData after a successful
     * update.
     */
    private var model = RoomInfoEditModel()


    /**
     * super.initData runs first, then rows, switches and finally the working fields, so the fields
     * start equal to the model.
     */
    override fun initData() {
        super.initData()
        initRoomInfoData()
        initSwitchData()
        loadData()
    }

    private fun initRoomInfoData() {
        mInputSourceData = getOriginRoomInfoData()
    }

    private fun initSwitchData() {
        mSwitchList = getOriginSwitchDataList()
    }

    /**
     * Copies the baseline into the working fields so hasDataChanged is false until the user edits
     * something; mRoomType is loaded but not compared later.
     */
    private fun loadData() {
        mRoomArea = model.roomArea
        mRoomFace = model.roomFace
        mRoomFaceKey = model.roomFaceKey
        mRoomType = model.roomType
        mLookTime = model.lookTime
        mIsReformRoom = model.reformRoomInfo
        mHasBalcony = model.balconyInfo
        mHasToilet = model.toiletInfo
        mWindowType = model.windowType
        mFacilities = model.facilitiesText
    }

    override fun saveUserSelectHouseContact(data: Intent?): String {
        TODO("not implemented")
    }

    override fun initBottomBtn() {
        btnLeftText = ""
        btnRightText = getText(R.string.save)
        bottomClickLis = object : CardBottomView.OnBottomClickListener {
            override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
                if (checkValue())
                    modifyRoomInfo()
            }
        }
    }

    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TODO("not implemented")
    }

    /**
     * Builds one card of three rows. The titles must match the strings save2TempStorge switches
     * on, or edits to that row are never read back. The area row shows the float via toString,
     * e.g. 12.5f gives "12.5". The orientation and look-time rows throw if the model's text is
     * null.
     */
    override fun getOriginRoomInfoData(): MutableList<MutableList<HouseInfoBean>> {
        //房源信息的栏目
        val infoList = mutableListOf<MutableList<HouseInfoBean>>()
        val infoListCard = mutableListOf<HouseInfoBean>()
        val roomArea = model.roomArea.toString()
        //单间面积
       infoListCard.add(HouseInfoBean("house_type",
                "单间面积",
                roomArea,
                InputPickerData(ArrayList()),
                0,
                false,
                "input",
                "㎡",
                true,
                5.01,
                499.99))
        //房间朝向
        val roomFace = model.roomFace
        infoListCard.add(HouseInfoBean("house_type",
                "房间朝向",
                roomFace!!,
                InputPickerData(mOrientationStringList),
                1
                ))
        //看房时间
        val lookTime = model.lookTimeText
        infoListCard.add(HouseInfoBean("house_type",
                "看房时间",
                lookTime!!,
                InputPickerData(mLookTypeStringList),
                2
        ))

        infoList.add(infoListCard)

        return infoList
    }

    /**
     * The switch labels are the keys save2TempStorge matches to map each switch back to a 1/0
     * field.
     */
    override fun getOriginSwitchDataList(): MutableList<SwitchModel> {
        //房间开关选项数据
        val switchList = mutableListOf<SwitchModel>()
        val s1 = SwitchModel("隔断间", model.isReformRoom())
        val s2 = SwitchModel("独立阳台", model.hasIndependentBalcony())
        val s3 = SwitchModel("独立卫生间", model.hasIndependentToilet())
        switchList.add(s1)
        switchList.add(s2)
        switchList.add(s3)

        return switchList
    }

    /**
     * Falls back to the generic select prompt when the model has no window type text.
     */
    override fun applyWindowTypeCache(): String {
        //窗户类型缓存
        return model.getWindowTypeText() ?: getText(R.string.house_select)
    }

    fun applyHousePackage() {
        //房屋配置数据
        val facilitiesList = model.facilitiesList
        // A facility is marked selected only when its attrValue appears in the model's list.
        for (bean in mFacilitiesDatas) {
            // status becomes false when model has no facilities list.
            bean.status = facilitiesList?.contains(bean.attrValue) == true
        }
    }

    override fun loadFacilitiesDatas() {
        applyHousePackage()
    }

    /**
     * An out-of-range option leaves mWindowType unchanged and returns the prompt. A null attrKey
     * sets 0, which checkValue later rejects.
     */
    override fun saveUserSelectWindowType(option1: Int, option2: Int, option3: Int): String {
        return if (option1 < mWindowDatas.size) {
            mWindowType = mWindowDatas[option1].attrKey?.toLong() ?: 0L
            notifyChanged()
            mWindowDatas[option1].attrValue ?: "请选择"
        } else {
            "请选择"
        }
    }

    /**
     * Saving first ensures the button state is computed from the latest form values.
     */
    override fun notifyChanged() {
        //重新保存数据
        save2TempStorge()

        //按钮开关通知
        mView?.enableButton(hasDataChanged())
    }

    /**
     * True if any working field differs from the baseline; the facility text is compared by the
     * model itself.
     */
    fun hasDataChanged(): Boolean {
        if (mRoomArea != model.roomArea
                || mRoomFaceKey != model.roomFaceKey
                || mRoomFace != model.roomFace
                || mLookTime != model.lookTime
                || mIsReformRoom != model.reformRoomInfo
                || mHasBalcony != model.balconyInfo
                || mHasToilet != model.toiletInfo
                || mWindowType != model.windowType
                || model.hasFacilitiesChanged(mFacilities!!))
            return true
        return false
    }

    /**
     * Scans every row by title. The area row is skipped while it still shows the input prompt, and
     * any other text must parse as a float.
     */
    fun save2TempStorge() {
        for (mutableList in mInputSourceData) {
            for (houseInfoBean in mutableList) {
                when (houseInfoBean.title) {
                    "单间面积" -> {
                        if (houseInfoBean.value != "请输入")
                            mRoomArea = houseInfoBean.value.toFloat()
                    }
                    "房间朝向" -> {
                        // Only a matching attrValue updates the key and text; with no match the
                        // previous values stay, and with several matches the last one wins.
                        mOrientationInfoList?.forEach {
                            if (it.attrValue == houseInfoBean.value) {
                                mRoomFaceKey = it.attrKey ?: ""
                                mRoomFace = it.attrValue ?: ""
                            }
                        }
                    }
                    "看房时间" -> {
                        mLookTypeInfoList?.forEach {
                            if (it.attrValue == houseInfoBean.value) {
                                mLookTime = it.attrKey?.toLong() ?: 0L
                            }
                        }
                    }
                    "卧室类型" -> {
                        mBedroomTypeInfoList?.forEach {
                            if (it.attrValue == houseInfoBean.value) {
                                mRoomType = it.attrKey?.toLong() ?: 0L
                            }
                        }
                    }
                }
            }
        }

        // Maps each switch to 1 when selected and 0 otherwise, so the fields match the model's
        // integer flags.
        for (switchModel in mSwitchList) {
            when (switchModel.switchText) {
                "隔断间" -> {
                    mIsReformRoom = if (switchModel.isSelected) 1 else 0
                }
                "独立阳台" -> {
                    mHasBalcony = if (switchModel.isSelected) 1 else 0
                }
                "独立卫生间" -> {
                    mHasToilet = if (switchModel.isSelected) 1 else 0
                }
            }
        }

        // Takes the facility selection straight from the view; it is null when no view is
        // attached.
        mFacilities = mView?.getHouseMatchData()
    }

    /**
     * Builds the request from the working fields; only the unit code comes from the model.
     */
    fun modifyRoomInfo() {
        val rentParams = RoomParams()
        //房屋编号
        rentParams.rentUnitCode = model.rentUnitCode
        //单间面积
        rentParams.area = mRoomArea
        //独立卫生间
        rentParams.independentToilet = mHasToilet
        //朝向
        rentParams.face = mRoomFaceKey
        //独立阳台
        rentParams.independentBalcony = mHasBalcony
        //看房时间
        rentParams.lookTime = mLookTime
        //隔断间
        rentParams.roomPartition = mIsReformRoom
        //窗户
        rentParams.window = mWindowType
        //房屋配置
        rentParams.facilities = getFacilitiesCode()

        // The room type is always sent as null, whatever mRoomType holds.
        rentParams.roomType = null

        // The request runs on the io scheduler and its callbacks on the main thread, so the view
        // calls below are made on the UI thread.
        ApiService.createService(HouseApiService::class.java).updateRoomParams(rentParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>() {
                    // The loading dialog opens on start and closes in onError and onComplete.
                    override fun onStart() {
                        super.onStart()
                        mView?.showLoadingDialog(true)
                    }

                    override fun onSuccess(result: BaseDataResponse<Any>) {
                        mView?.showToast(getText(R.string.edit_room_update_success))
                        // The baseline is updated before finishing, so the model matches what was
                        // sent.
                        updateLocalData()

                        //刷新
                        mFragment?.activity?.setResult(Activity.RESULT_OK)
                        //关闭
                        mFragment?.activity?.finish()

                    }

                    // A response with a non-OK status only shows the server's error message here.
                    override fun onStatusNotOk(result: BaseDataResponse<Any>) {
                        super.onStatusNotOk(result)
                        mView?.showToast(result.error_msg)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView?.showLoadingDialog(false)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        mView?.showLoadingDialog(false)
                    }

                })
    }

    /**
     * Copies the sent values into the baseline; the facility data is not copied.
     */
    fun updateLocalData() {
        model.roomArea = mRoomArea
        model.roomFaceKey = mRoomFaceKey
        model.roomFace = mRoomFace
        model.roomType = mRoomType
        model.lookTime = mLookTime
        model.reformRoomInfo = mIsReformRoom
        model.balconyInfo = mHasBalcony
        model.toiletInfo = mHasToilet
        model.windowType = mWindowType
    }

    /**
     * Joins the keys of the facilities whose value appears in mFacilities. Example: mFacilities
     * "A,B" with beans A→1, B→2, C→3 gives "1,2". The check is an exact match on each
     * comma-separated item.
     */
    fun getFacilitiesCode(): String {
        val str = mFacilities?.split(",")

        var result = ""

        for (bean in mFacilitiesDatas) {
            // An empty value would match an empty item.
            if (bean.attrValue.isNullOrEmpty()) {
                continue
            }
            if (str?.contains(bean.attrValue!!)!!)
                result = "${result}${bean.attrKey},"
        }

        // Drops the trailing comma; with no matches the result is an empty string.
        return result.removeSuffix(",")
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast. For example, an area
     * of 0 fails first even when the other fields are also empty.
     */
    fun checkValue(): Boolean {
        if (mRoomArea == 0f) {
            ToastUtil.toast(mFragment?.activity, "请输入单间面积")
            return false
        }
        if (mRoomFace.isEmpty()) {
            ToastUtil.toast(mFragment?.activity, "请选择房间朝向")
            return false
        }
        if (mLookTime == 0L) {
            ToastUtil.toast(mFragment?.activity, "请选择看房时间")
            return false
        }
        if (mWindowType == 0L) {
            ToastUtil.toast(mFragment?.activity, "请选择窗户类型")
            return false
        }
        if (mView?.getHouseMatchData()!!.isEmpty()) {
            ToastUtil.toast(mFragment?.activity, "请选择房屋配套")
            return false
        }

        // The room may equal the house area but not exceed it; with houseArea "80", a room area of
        // 90 is rejected and 80 passes.
        if (model.houseArea.toFloat() < mRoomArea) {
            ToastUtil.toast(mFragment?.activity, "单间面积不能大于房屋面积")
            return false
        }
        return true
    }

    override fun applyContactMeCache(): String = ""
}
