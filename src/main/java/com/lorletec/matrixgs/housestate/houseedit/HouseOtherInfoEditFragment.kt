/*
 * Reuses the shared other-info input form to edit the other info of an existing house.
 * setInstanceData copies the detail cache's current values into the input cache that the form
 * displays. Each form change runs valueChanged, which enables the save button only while
 * checkHasModify finds a field that differs from the detail cache. Pressing save stores the form
 * into the input cache, validates it and sends one update request. On success it shows a toast and
 * finishes the activity with RESULT_OK.
 */
package com.lorletec.matrixgs.housestate.houseedit

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.home.bean.UpdateHouseOtherBean
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.fragment.OtherInfoFragment
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HouseOtherInfoEditFragment : OtherInfoFragment() {

    override fun initBottomView(textRight: String, textLeft: String) {
        // The passed texts are ignored: the right button always gets this fixed label and the left
        // one stays empty.
        super.initBottomView("保存", "")
    }

    override fun setInstanceData() {
        super.setInstanceData()
        HouseInputCacheInstance.getInstance().initOtherInfo()

        mIsFromEdit = true

        // A null detail value is shown as the "请选择" placeholder, which checkHasModify also uses
        // when it compares.
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.decorationValue =
                HouseDetailCacheInstance.getInstance().mOtherInfo?.decorationStr ?: "请选择"
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.parkingValue =
                HouseDetailCacheInstance.getInstance().mOtherInfo?.parkingStr ?: "请选择"

        // Only the first entry of houseTraitList is carried over; any later traits are not shown.
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.houseTraitValue =
                HouseDetailCacheInstance.getInstance().mOtherInfo?.houseTraitList?.firstOrNull()?.value ?: "请选择"
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.description =
                HouseDetailCacheInstance.getInstance().mOtherInfo?.description
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo =
                HouseDetailCacheInstance.getInstance().mOtherInfo?.extInfo
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute =
                HouseDetailCacheInstance.getInstance().mOtherInfo?.picAdditionAtribute
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList =
                HouseDetailCacheInstance.getInstance().mOtherInfo?.qualificationPicList
        val traitKeys = HouseDetailCacheInstance.getInstance().mOtherInfo?.tenantRequestList
        var keys = ""
        // Builds a comma-terminated key string. Keys "3" and "5" give "3,5,", and a null item adds
        // "null,".
        traitKeys?.forEach {
            keys += it?.key + ","
        }
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.tenantRequest = keys
        val qpList = HouseDetailCacheInstance.getInstance().mOtherInfo?.qualificationPicList
        // Pic type 1 goes to the room deed list, type 2 to the renter paper list
        qpList?.forEach {
            // Only pic types 1 and 2 are put in the display lists; pictures of any other type stay
            // only in qualificationPicList.
            when (it.picType) {
                1L -> {
                    HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.roomDeedPicList?.add(it)
                }
                2L -> {
                    HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.renterPaperPicList?.add(it)
                }
            }
        }
    }

    override fun valueChanged() {
        super.valueChanged()
        updateBtnEnable()
    }

    override fun addViews(llContainer: LinearLayout) {
        super.addViews(llContainer)
        // Save starts disabled and stays so until updateBtnEnable finds a difference.
        bottomCard?.btnRight?.isEnabled = false
        llContainer.removeView(publicAreaPicView.view)
        // Clicks on the renter requirement card do not otherwise reach valueChanged, so they call
        // it here to refresh the save button.
        renterRequireCardView.setItemClickListener {
            valueChanged()
        }
    }

    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        // The selections are copied into the input cache before validation, so both the check and
        // the request use what the form currently shows; a failed check sends nothing.
        setSelectValue()
        saveData2Instance()
        if (!checkEditValue()) {
            return
        }
        // houseCode and rentUnitCode come from the detail cache; every other field comes from the
        // edited input cache.
        val data = ApiService.createService(HouseApiService::class.java).updateDistributedHouseOtherInfo(UpdateHouseOtherBean(
                HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseCode,
                HouseDetailCacheInstance.getInstance().mCurrentRoom?.rentUnitCode,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.parking,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.tenantRequest,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.houseTrait,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.description,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.decoration,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute))
        // The request runs on the IO scheduler and the callback runs on the main thread, with a
        // LoadingDialog passed to CallbackWrapper as its load view.
        data.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>(
                        LoadingDialog(context) as BaseLoadView, mNetPresenter) {
                    override fun onSuccess(result: BaseDataResponse<Any>) {
                        ToastUtil.toast(this@HouseOtherInfoEditFragment.context, getString(R.string.edit_room_update_success))
                        // RESULT_OK tells the calling activity that the update was saved.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                })
    }

    private fun updateBtnEnable() {
        bottomCard?.btnRight?.isEnabled = checkHasModify()
    }

    /**
     * Fields are checked in order (decoration, parking, trait, description, tenant requests), and
     * it returns true at the first difference.
     */
    private fun checkHasModify(): Boolean {
        // The selected values are refreshed first so the comparison sees the form's current state.
        setSelectValue()
        val decoration = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.decorationValue
        val otherDecoration = HouseDetailCacheInstance.getInstance().mOtherInfo?.decorationStr
        // A null detail value is compared as the "请选择" placeholder that setInstanceData
        // writes for it, so it does not count as a change.
        if (!decoration.equals(otherDecoration ?: "请选择")) {
            return true
        }
        val parking = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.parkingValue
        val otherParking = HouseDetailCacheInstance.getInstance().mOtherInfo?.parkingStr
        if (!parking.equals(otherParking ?: "请选择")) {
            return true
        }
        val traitStr = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.houseTraitValue
        val otherTraitStr = HouseDetailCacheInstance.getInstance().mOtherInfo?.houseTraitList?.getOrNull(0)?.value
        if (!traitStr.equals(otherTraitStr ?: "请选择")) {
            return true
        }
        val desc = HouseDetailCacheInstance.getInstance().mOtherInfo?.description
        // A null description and an empty one are not equal, so clearing a null description counts
        // as a change.
        if (desc != HouseInputCacheInstance.getInstance().mExtraOtherInfo?.description) {
            return true
        }
        // For tenant requests with keys 3 and 5 the old list is ["3","5"]. The new string "3,5,"
        // splits into ["3","5",""], and the empty part is dropped. The lists are compared in
        // order, so the same keys in a different order count as a change.
        val requireList = ArrayList<String>()
        HouseDetailCacheInstance.getInstance().mOtherInfo?.tenantRequestList?.forEach {
            requireList.add("${it?.key}")
        }
        val newRequireList = ArrayList<String>()
        getTenantRequest().split(",").forEach {
            if (it.isNotEmpty()) {
                newRequireList.add(it)
            }
        }
        if (requireList != newRequireList) {
            return true
        }
        return false
    }
}
