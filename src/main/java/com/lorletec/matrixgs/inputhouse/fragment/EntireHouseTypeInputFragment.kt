/*
 * Collects the management status on the house type input page and saves the entered data as a
 * draft before moving on. On creation it fetches the status options from the server. It keeps them
 * as objects and as a parallel list of labels, and resolves the default label to its key. The
 * status card opens a picker over the labels, and a confirmed pick updates the card text, the key
 * and the label together. A bottom-button press validates the input and writes the status into the
 * shared input cache singleton. It then builds a draft from that cache, stores it, loads it back
 * into the singleton and navigates.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.DraftCache
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardSingleOption
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EntireHouseTypeInputFragment : HouseTypeInputFragment() {

    /**
     * Options from the server in response order; indexes match mStateStringList because each
     * option adds exactly one label there.
     */
    private val mStateList = ArrayList<OfflineReasonInfo>()
    /**
     * A value of -1 means no status has been resolved yet, and checkManageState then refuses to
     * save; getStateValue gives 0 when no label matches.
     */
    var mManageState = -1L
    /**
     * Label shown on the card and handed to the picker as the selected value; it starts as a
     * default label that getBusinessState resolves to a key.
     */
    var mManageStr: String? = "待出租"
    var mStateStringList: ArrayList<String>? = null

    init {
        mStateStringList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is asynchronous, so until it succeeds the picker list is empty and
        // mManageState stays -1.
        getBusinessState()
        mTagRebuild += 1
    }

    override fun addBusinessState(container: LinearLayout) {
        val option = CardSingleOption(context, container)
        option.initViewWithData(getString(R.string.house_manager_status))
        option.getView()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A return value of 1 from the analytics bridge ends handling of this click.
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return

                    val dialog = PickViewDialog()
                    val b = Bundle()
                    dialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
                        override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                            super.onConfirmClickListener(option1, option2, option3)
                            // getOrNull keeps an index outside the list from throwing; it yields
                            // null text and, through getStateValue, state 0 unless an option's
                            // value is null.
                            option.mContent?.text = mStateStringList?.getOrNull(option1)
                            mManageState = getStateValue(mStateStringList?.getOrNull(option1))
                            mManageStr = mStateStringList?.getOrNull(option1)
                            dialog.dismiss()
                        }
                    })
                    // The picker receives the labels and the current label under these keys.
                    b.putSerializable("pick_view_data", mStateStringList)
                    b.putSerializable("pick_view_selected_value", mManageStr)
                    DialogUtil.showDialogFragment(dialog, b, context as FragmentActivity)
                }
            })
        container.addView(option.getView())

        // Shows the current label, which stays the default until the user picks.
        option.mContent?.text = mManageStr
    }

    //底部按钮
    override fun setBottomView() {
        val tvl = getString(R.string.save_and_goto_draft)
        val tvr = getString(R.string.save_and_input_other_one)
        initBottomView(tvl, tvr)
    }

    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        // Emptied first; saving goes ahead only if, after updateCacheData, the list holds no false
        // entry and a status is chosen.
        mAllDateSelect.clear()
        updateCacheData()

        if (!mAllDateSelect.contains(false) && checkManageState()) {
            // The empty name is passed on to createDraftCode.
            save2Draft("", mManageState)
            if (HouseInputCacheHelper.needShowSuccessSaveDraftDialog()) {
                DialogUtil.showGSDialog(activity,
                        getString(R.string.base_information_save_success),
                        getString(R.string.base_information_save_success_content),
                        getString(R.string.i_know),
                        object : GSDialog.OnDialogBtnClick {
                            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                dialog.dismiss()
                                // The counter grows only when the user taps the dialog button, and
                                // navigation waits for that tap.
                                HouseInputCacheHelper.putSuccessSaveDraftCount(HouseInputCacheHelper.getSuccessSaveDraftCount() + 1)
                                doBottomClick(type)
                            }
                        }, null, null)
            } else {
                doBottomClick(type)
            }
            // Logged right after the save, without waiting for the dialog to close.
            DigUploadHelper.saveOnlyNameEvt("13280", "整租-户型页")
        }
    }

    private fun checkManageState(): Boolean {
        if (mManageState == -1L) {
            ToastUtil.toast(context, "请选择经营状态")
            return false
        }
        return true
    }

    private fun getBusinessState() {
        ApiService.createService(HouseApiService::class.java)
            .getDescType(1051)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<List<OfflineReasonInfo>>>() {
                override fun onSuccess(result: BaseDataResponse<List<OfflineReasonInfo>>) {
                    mStateList.addAll(result.data)
                    convert2StringList()
                    // Resolves the current label: if it matches an option whose key is "3", the
                    // state becomes 3; with no match it becomes 0, which passes checkManageState.
                    mManageState = getStateValue(mManageStr)
                }

                // Only logs the error; the option lists stay empty and mManageState stays -1, so
                // saving is refused.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.e("error",e.toString())
                    e.printStackTrace()
                }
            })
    }

    private fun convert2StringList() {
        for (info in mStateList) {
            // A null value becomes an empty string, so every option still takes one slot and
            // indexes stay aligned.
            mStateStringList?.add(info.attrValue ?: "")
        }
    }

    // 经营状态名称对应的 key，以最后一个匹配项为准，找不到时返回 0
    fun getStateValue(str: String?): Long {
        var value = 0L
        for (info in mStateList) {
            if (str == info.attrValue) {
                // A key that is null or not a number gives 0.
                value = info.attrKey?.toLongOrNull() ?: 0L
            }
        }
        return value
    }

    private fun save2Draft(houseName: String, managerState: Long) {
        // The same status goes to room info as an Int and to house type info as a Long.
        HouseInputCacheInstance.getInstance().mRoomInfo?.manageStatus = managerState.toInt()
        HouseInputCacheInstance.getInstance().mHouseTypeInfo?.manageStatus = managerState

        val houseListInfo = HouseListInfo()
        // The title joins the rent type label, the unit name and the house number with hyphens.
        houseListInfo.houseTitle = ((if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) "整租" else "合租")
                + "-" + HouseInputCacheInstance.getInstance().mAddressInfo?.houseUnitName
                + "-" + HouseInputCacheInstance.getInstance().mAddressInfo?.houseNo
                ).toString()
        houseListInfo.buildingName = HouseInputCacheInstance.getInstance().mAddressInfo?.buildingName.toString()
        houseListInfo.sectionTitle = HouseInputCacheInstance.getInstance().mAddressInfo?.bizcircleName.toString() + "-" + HouseInputCacheInstance.getInstance().mAddressInfo?.resblockName
        houseListInfo.districtId = HouseInputCacheInstance.getInstance().mAddressInfo?.hdicDistrictId ?: 0L
        houseListInfo.resblockId = HouseInputCacheInstance.getInstance().mAddressInfo?.hdicResblockId.toString()
        houseListInfo.id = HouseInputCacheInstance.getInstance().mAddressInfo?.hdicHouseId ?: null
        houseListInfo.manageStatusDesc = mManageStr ?: ""
        houseListInfo.draftCode = HouseInputCacheInstance.getInstance().createDraftCode(houseName)
        // Bundles the singleton's seven cache sections into the draft.
        houseListInfo.draftCache = DraftCache(HouseInputCacheInstance.getInstance().mAddressInfo,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo,
                HouseInputCacheInstance.getInstance().mRoomInfo,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo,
                HouseInputCacheInstance.getInstance().mExtraRentalInfo,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo)

        // The draft is added to the list first, and saveDraft2Cache then loads it back into the
        // singleton.
        HouseInputCacheHelper.addHouseStateDraft2List(houseListInfo)
        saveDraft2Cache(houseListInfo)
    }

    private fun saveDraft2Cache(houseBean: HouseListInfo) {
        HouseInputCacheInstance.getInstance().mDraftItemData = houseBean
        HouseInputCacheInstance.getInstance().mDraftCode = houseBean.draftCode
        // Writes the draft's cache and its centralized cache back into the singleton, after the
        // draft item and code are set.
        HouseInputCacheInstance.getInstance().applyCache2Instance(houseBean.draftCache, houseBean.centralizedDraftCache)
    }


    private fun doBottomClick(type: Int) {
        // Type 1 opens a route by scheme and type 2 starts the base info activity; both then
        // finish this activity, and any other type does nothing.
        if (type == 1) {
            SchemeRouteUtil.open(activity, "gaungsha://house/normal/entire")
            activity?.finish()
        } else if (type == 2) {
            val intent = Intent(activity, InputHouseBaseInfoActivity::class.java)
            intent.putExtra("input_key", 20)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }
}
