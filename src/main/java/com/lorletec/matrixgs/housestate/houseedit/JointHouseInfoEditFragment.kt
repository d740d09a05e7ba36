/*
 * Edits a joint house's basic details, verification code and non-rent fees, starting from the
 * house detail cache and enabling save only when something differs from it. fetchData seeds the
 * house-type input cache from the cached house info before the presenter loads. addViews then
 * builds the basic-info card, the verification-code card and the fee card, with save disabled.
 * Edits in the basic-info and code cards go through valueChanged, which re-runs checkHasModify;
 * fee edits enable save directly. Pressing the bottom button copies card values into the string
 * fields, and save2Server sends them through HouseEditPresenter; editSuccess closes the activity
 * with RESULT_OK.
 */
package com.lorletec.matrixgs.housestate.houseedit

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.ExtraBaseLocalViewCache
import com.lorletec.matrixgs.home.bean.ExtraNewBaseLocalViewCache
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.houseedit.presenter.HouseEditPresenter
import com.lorletec.matrixgs.housestate.houseedit.presenter.ViewInterfaceHouseEdit
import com.lorletec.matrixgs.inputhouse.bean.FeeCategoryBean
import com.lorletec.matrixgs.inputhouse.bean.buildUpFeeBeanList
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardHouseVerificationView
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.OtherFeeInputCard
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.fragment.HouseTypeInputFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.util.UIUtils

/**
 * @description：房态基础信息编辑Fragment
 */
open class JointHouseInfoEditFragment : HouseTypeInputFragment(), ViewInterfaceHouseEdit {
    /**
     * Assigned in onCreate, so anything that uses it must run after onCreate; reading it earlier
     * throws.
     */
    protected lateinit var mPresenter: HouseEditPresenter
    /**
     * 基础信息卡片
     */
    protected var mBaseInfoCard: CardInformationInput? = null

    /**
     * 基础信息卡片
     */
    protected var mNewBaseInfoCard: CardInformationInput? = null

    /**
     * Built once by addHouseVerificationCard; save2Server reads the code to send from this card,
     * not from mAuthCode.
     */
    protected var mHouseVerificationCardView: CardHouseVerificationView? = null

    /**
     * The cached room's fee group whose upLevelType is 1, found in addWegeCard; it stays null when
     * none matches, and it is turned into the fee list sent on save.
     */
    var feeCategoryBean: FeeCategoryBean? = null

    /**
     * Set by any change in the fee card and never cleared here, so after the first fee edit save
     * stays enabled even if every other field goes back to its cached value.
     */
    private var mFeeChanged = false

    /**
     * 楼层缓存数据
     */
    protected var mFloorValue = ""

    /**
     * Current verification code: it starts as the cached code or "" and then follows the edit
     * text; isAuthCodeChange compares it with the cached code.
     */
    protected var mAuthCode = ""

    /**
     * 楼层数据
     */
    protected var mFloorStr = ""

    /**
     * 整屋面积
     */
    protected var mHouseAreaStr = ""

    /**
     * 户型结构
     */
    protected var mHouseStructureStr = ""

    /**
     * 供暖方式
     */
    protected var mHeatingStr = ""
    /**
     * 用水类型
     */
    protected var mWaterStr = ""
    /**
     * 用电类型
     */
    protected var mElectStr = ""

    /**
     * 燃气
     */
    protected var mGasStr = ""

    /**
     * 电梯
     */
    protected var mElevatorStr = ""

    /**
     * 车位
     */
    protected var mParkStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter takes this fragment as its ViewInterfaceHouseEdit.
        mPresenter = HouseEditPresenter(this)
        mTagRebuild = 3
    }

    override fun fetchData() {
        super.fetchData()
        // Seeds the input cache before the presenter fetches, so the house-type inputs start from
        // the cached house's room counts and transform state.
        setCacheData()
        mPresenter.fetchData()
    }

    override fun initBottomView(textRight: String, textLeft: String) {
        // Ignores the passed right label and always shows the fixed save text.
        super.initBottomView("保存", textLeft)
    }

    override fun addViews() {
        super.addViews()
        addBasicInfoView()
        addHouseVerificationCard()
        addWegeCard()
        // Starts disabled; it becomes enabled only when valueChanged finds a difference or a fee
        // changes.
        bottomCard?.btnRight?.isEnabled = false
    }


    /**
     * 添加基础信息
     */
    private fun addBasicInfoView() {
        mBaseInfoCard = CardInformationInput(context!!, mContainer)
        // Baseline floor text: floor 5 of 18 gives "5层/18层", and with no cached house info it
        // becomes "null层/null层". checkHasModify compares the card's floor row with this string,
        // and save2Server parses the same format.
        mFloorValue = "${HouseDetailCacheInstance.getInstance().mHouseInfo?.floor}层/" +
                "${HouseDetailCacheInstance.getInstance().mHouseInfo?.totalFloors}层"
        mBaseInfoCard?.apply {
            // Each value is interpolated into a string, so a missing structure or area becomes the
            // text "null"; orientation falls back to the placeholder when the face list is empty
            // or missing.
            initViewWithData(
                mPresenter.getInputSourceData(
                    ExtraBaseLocalViewCache(
                        "${HouseDetailCacheInstance.getInstance().mHouseInfo?.houseStructureStr}",
                        "${HouseDetailCacheInstance.getInstance().mHouseInfo?.faceList?.firstOrNull()?.value
                                ?: "请选择"}",
                        "${mFloorValue}",
                        "${HouseDetailCacheInstance.getInstance().mHouseInfo?.houseArea}"
                    )
                )
            )
        }
        mBaseInfoCard?.showTopBarView(true)
        mBaseInfoCard?.setRentalTypeTitle("基础信息")
        UIUtils.setMargins(mBaseInfoCard?.view, 0, UIUtils.dipToPx(8, context), 0, 0)
        // Any row tap opens the same selection dialog over the card's whole data source; on
        // confirm the card redraws and valueChanged rechecks for edits.
        mBaseInfoCard?.setOnItemClickListener(object : CardInformationInput.InputItemClickListener {
            override fun onClick(
                dataSource: List<List<DialogInformationInput.HouseInfoBean>>,
                bean: DialogInformationInput.HouseInfoBean
            ) {
                val bundle = Bundle()
                bundle.putSerializable(
                    "data",
                    DialogInformationInput.InfoList(dataSource)
                )
                val baseInfoDialog = DialogInformationInput()
                baseInfoDialog.setOnConfirmClickListener(object :
                    DialogInformationInput.OnConfirmClickListener {
                    override fun onClick(startStr: String?, endStr: String) {
                        mBaseInfoCard?.refresh()
                        valueChanged()
                    }
                })
                DialogUtil.showDialogFragment(baseInfoDialog, bundle, activity)
            }
        })
        mContainer.addView(mBaseInfoCard?.view)
    }


    /**
     * 房源核验码
     */
    private fun addHouseVerificationCard() {
        // Guards against adding a second code card if this runs again.
        if (mHouseVerificationCardView == null) {
            mHouseVerificationCardView = CardHouseVerificationView(context, mContainer)
            mHouseVerificationCardView?.setLeftTitle("房源核验码")
            mHouseVerificationCardView?.initViewWithData(
                HouseDetailCacheInstance.getInstance().mHouseInfo?.authCode
            )
            // Baseline for edits: a null cached code counts as empty, matching how
            // isAuthCodeChange treats the cached value.
            mAuthCode = HouseDetailCacheInstance.getInstance().mHouseInfo?.authCode ?: ""
            mHouseVerificationCardView?.view?.findViewById<EditText>(R.id.et_house_verification_code)
                ?.apply {
                    addTextChangedListener(object : TextWatcher {
                        // Every text change copies the card's value into mAuthCode and rechecks
                        // whether save should be enabled.
                        override fun afterTextChanged(s: Editable?) {
                            mAuthCode = mHouseVerificationCardView?.getAuthCodeValue().toString()
                            valueChanged()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }
                    })
                }
            mContainer.addView(mHouseVerificationCardView?.view)
        }
    }


    private fun addWegeCard() {
        HouseDetailCacheInstance.getInstance().mRoomInfo?.apply {
            // Overwrites on every match, so when several fee groups have upLevelType 1 the last
            // one wins.
            rentConfigVos?.forEach {
                if (it.upLevelType == 1) {//除租金外其他费用
                    feeCategoryBean = it
                }
            }
        }
        val otherFeeInputCard = OtherFeeInputCard(context, mContainer)
        // The add and remove buttons are hidden, so only the existing fee entries can be edited.
        otherFeeInputCard.initData(feeCategoryBean, isShowRemoveFeeButton = false, isShowAddFeeButton = false)
        otherFeeInputCard.setChangedListener {
            // Enables save directly and records the fee change, so a later valueChanged keeps
            // save enabled.
            mFeeChanged = true
            bottomCard?.btnRight?.isEnabled = true
        }
        mContainer.addView(otherFeeInputCard.view)
    }

    /**
     * 添加基础信息
     */
    private fun newAddBasicInfoView() {

        // A second card for heating, electricity, elevator, gas, water and parking; while it is
        // null, checkHasModify skips those fields.
        mNewBaseInfoCard = CardInformationInput(context!!, mContainer)
        val houseInfoData = HouseDetailCacheInstance.getInstance().mHouseInfo

        // Writes the placeholder into the shared cached house info, not a copy, so checkHasModify
        // later treats a row still showing the placeholder as unchanged.
        if (houseInfoData?.electricityTypeStr == null) houseInfoData?.electricityTypeStr =
            "请选择"
        if (houseInfoData?.heatingStr == null) houseInfoData?.heatingStr =
            "请选择"
        if (houseInfoData?.gasTypeStr == null) houseInfoData?.gasTypeStr =
            "请选择"
        if (houseInfoData?.parkingStr == null) houseInfoData?.parkingStr =
            "请选择"
        if (houseInfoData?.waterTypeStr == null) houseInfoData?.waterTypeStr =
            "请选择"
        if (houseInfoData?.elevatorTypeStr == null) houseInfoData?.elevatorTypeStr =
            "请选择"

        mNewBaseInfoCard?.apply {
            initViewWithData(
                mPresenter.getNewBasicInputSourceData(
                    ExtraNewBaseLocalViewCache(
                        "${houseInfoData?.heatingStr
                            ?: "请选择"}",//供暖方式
                        "${houseInfoData?.electricityTypeStr
                            ?: "请选择"}",//用电类型
                        "${houseInfoData?.elevatorTypeStr
                            ?: "请选择"}",//电梯
                        "${houseInfoData?.gasTypeStr
                            ?: "请选择"}",//燃气
                        "${houseInfoData?.waterTypeStr
                            ?: "请选择"}",//用水类型
                        "${houseInfoData?.parkingStr
                            ?: "请选择"}"//车位
                    )
                )
            )
        }
        mNewBaseInfoCard?.setOnItemClickListener(object : CardInformationInput.InputItemClickListener {
            override fun onClick(
                dataSource: List<List<DialogInformationInput.HouseInfoBean>>,
                bean: DialogInformationInput.HouseInfoBean
            ) {
                val bundle = Bundle()
                bundle.putSerializable(
                    "data",
                    DialogInformationInput.InfoList(dataSource)
                )
                val detailInfoDialog = DialogInformationInput()
                detailInfoDialog.setOnConfirmClickListener(object :
                    DialogInformationInput.OnConfirmClickListener {
                    override fun onClick(startStr: String?, endStr: String) {
                        mNewBaseInfoCard?.refresh()
                        valueChanged()
                    }
                })
                DialogUtil.showDialogFragment(detailInfoDialog, bundle, activity)
            }
        })
        mContainer.addView(mNewBaseInfoCard?.view)
    }


    /**
     * 获取基础数据
     */
    protected fun getBaseInfoData() {
        // Rows are matched by title; rows with other titles are ignored, and a field whose title
        // is absent keeps its previous value.
        mBaseInfoCard?.mData?.forEach {
            it.forEach { info ->
                when (info.title) {
                    "楼层" -> mFloorStr = info.value
                    "户型结构" -> mHouseStructureStr = info.value
                    "整屋面积" -> mHouseAreaStr = info.value
                }
            }
        }
    }


    /**
     * 获取基础数据
     */
    protected fun getNewBaseInfoData() {
        // Same title matching for the utility card; when that card is null these fields keep their
        // values, "" by default.
        mNewBaseInfoCard?.mData?.forEach {
            it.forEach { info ->
                when (info.title) {
                    "供暖类型" -> mHeatingStr = info.value
                    "用电类型" -> mElectStr = info.value
                    "用水类型" -> mWaterStr = info.value
                    "电梯" -> mElevatorStr = info.value
                    "燃气" -> mGasStr = info.value
                    "车位" -> mParkStr = info.value
                }
            }
        }
    }


    /**
     * 设置cache数据
     */
    protected open fun setCacheData() {
        // Rebuilds the house-type input cache, then copies the cached house's transform state and
        // room counts into it, with 0 for anything missing.
        HouseInputCacheInstance.getInstance().initHouseTypeInfo()
        val houseInfo = HouseDetailCacheInstance.getInstance().mHouseInfo
        val houseInfoTypeCacheData = HouseInputCacheInstance.getInstance().mHouseTypeInfo
        houseInfoTypeCacheData?.apply {
            transformState = houseInfo?.transformState ?: 0
            roomNum = houseInfo?.roomNum ?: 0
            hallNum = houseInfo?.hallNum ?: 0
            kitchenNum = houseInfo?.kitchenNum ?: 0
            toiletNum = houseInfo?.toiletNum ?: 0
            transformRoomNum = houseInfo?.transformRoomNum ?: 0
            transformHallNum = houseInfo?.transformHallNum ?: 0
            transformKitchenNum = houseInfo?.transformKitchenNum ?: 0
            transformToiletNum = houseInfo?.transformToiletNum ?: 0

        }
    }


    /**
     * Returns true at the first difference from the cached house info. It checks, in order,
     * transform state, room counts, transformed counts (only while transforming), card fields and
     * then the verification code.
     */
    protected open fun checkHasModify(): Boolean {
        val mCacheData = HouseInputCacheInstance.getInstance().mHouseTypeInfo
        // Parsed as (transformState == 1) != mTransformState: a cached state of 1 with the toggle
        // now off returns true before updateCacheData runs.
        if (mCacheData?.transformState == 1 != mTransformState) {
            return true
        }
        // The counts are compared only after updateCacheData runs, and the cache is fetched again
        // afterwards for those comparisons.
        updateCacheData()
        val mCacheData1 = HouseInputCacheInstance.getInstance().mHouseTypeInfo
        val houseInfo = HouseDetailCacheInstance.getInstance().mHouseInfo
        if(mCacheData1?.roomNum != houseInfo?.roomNum){
            return true
        }
        if(mCacheData1?.hallNum != houseInfo?.hallNum){
            return true
        }
        if(mCacheData1?.kitchenNum != houseInfo?.kitchenNum){
            return true
        }
        if(mCacheData1?.toiletNum != houseInfo?.toiletNum){
            return true
        }
        if (mTransformState) {
            if(mCacheData1?.transformRoomNum != houseInfo?.transformRoomNum){
                return true
            }
            if(mCacheData1?.transformHallNum != houseInfo?.transformHallNum){
                return true
            }
            if(mCacheData1?.transformKitchenNum != houseInfo?.transformKitchenNum){
                return true
            }
            if(mCacheData1?.transformToiletNum != houseInfo?.transformToiletNum){
                return true
            }
        }
        // Refreshes the string fields from the cards so the comparisons below see the current
        // selections.
        getBaseInfoData()
        getNewBaseInfoData()
        // Both sides are text; a missing cached structure or area is "null" on both sides because
        // the card started with that same text, so an untouched row still matches.
        if ("${houseInfo?.houseStructureStr}" != mHouseStructureStr) return true
        if ("$mFloorValue" != mFloorStr) return true
        if ("${houseInfo?.houseArea}" != "$mHouseAreaStr") return true


        // The utility fields are compared only when their card is shown; without it they stay "".
        if (mNewBaseInfoCard != null) {
            if ("${houseInfo?.electricityTypeStr}" != mElectStr) return true
            if ("${houseInfo?.elevatorTypeStr}" != mElevatorStr) return true
            if ("${houseInfo?.gasTypeStr}" != mGasStr) return true
            if ("${houseInfo?.waterTypeStr}" != mWaterStr) return true
            if ("${houseInfo?.heatingStr}" != mHeatingStr) return true
            if ("${houseInfo?.parkingStr}" != mParkStr) return true
        }


        return isAuthCodeChange()
    }

    private fun isAuthCodeChange(): Boolean {
        var authCode = HouseDetailCacheInstance.getInstance().mHouseInfo?.authCode
        // Null and empty cached codes both count as "", so an empty field on a house with no code
        // reports no change.
        if (authCode.isNullOrEmpty()) authCode = ""
        return mAuthCode != authCode
    }

    private fun updateBtnEnable() {
        // Either a difference from the cache or an earlier fee edit enables save.
        bottomCard?.btnRight?.isEnabled = checkHasModify() || mFeeChanged
    }

    override fun valueChanged() {
        // Runs the parent's handling first, then recomputes the save button.
        super.valueChanged()
        updateBtnEnable()
    }

    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        // Collects the current inputs the same way checkHasModify does, then saves only if
        // mAllDateSelect holds no false entry; otherwise nothing is sent.
        updateCacheData()
        getBaseInfoData()
        getNewBaseInfoData()
        if (!mAllDateSelect.contains(false)) {
            save2Server()
        }
    }


    private fun save2Server() {
        // Expects mFloorStr as "floor层/total层", e.g. "5层/18层" gives floor 5 and total 18; a house
        // without floors ("null层/null层") asks for them instead of saving.
        val mFloor = mFloorStr.split("/")[0].replace("层", "").toIntOrNull()
        val mFloors = mFloorStr.split("/").getOrNull(1)?.replace("层", "")?.toIntOrNull()
        if (mFloor == null || mFloors == null) {
            ToastUtil.toast(context, "请选择楼层")
            return
        }
        val loadingDialog = LoadingDialog(context)
        // The argument order is structure, total floors, area, then floor. The verification code
        // is read from the card at save time, and the fee list is built from feeCategoryBean,
        // which may be null.
        mPresenter.saveJointHouseInfo(
            loadingDialog,
            mHouseStructureStr,//户型结构
            mFloors, //总楼层
            mHouseAreaStr,
            mFloor,//楼层
            mHeatingStr,//供暖方式
            mElectStr,//用电
            mWaterStr,//用水
            mElevatorStr,//是否带电梯
            mGasStr,//是否带燃气
            mParkStr, // 车位
            mHouseVerificationCardView?.getAuthCodeValue().toString(),
            feeCategoryBean.buildUpFeeBeanList()
        )
    }


    override fun editSuccess() {
        ToastUtil.toast(context, getString(R.string.edit_room_update_success))
        // Reports RESULT_OK to the launching activity before finishing.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun getEnumDataSuccess() {
    }


}
