/*
 * Card for entering a room's name, floor, business state and orientation: it fills these from
 * cached page data and hands the user's choices back through getters. onViewCreated binds the
 * views, starts one async fetch for the orientation (2031) and business-state (1051) enums, builds
 * the floor list and attaches click listeners that open picker dialogs. initViewWithData later
 * supplies the page data and presenter. mFloor, mManageState, mFaceKey and the status flags on
 * mFaceType are written both by the cache and by the dialogs, and the getters read them; because
 * the enum fetch and initViewWithData can finish in either order, applyFaceCache runs from both.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.CentralizedRoomInfo
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.housestate.presenter.HouseInputRentalFeePresenter
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.dialog.HouseOrientationDialog
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.emun.HouseConstValue
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils

/**
 * function:集中式房间信息：房间名称、楼层、经营现状、朝向
 *
 */
open class CardCentrailzedRoomInfoView(
    context: Context?,
    root: ViewGroup,
) : BaseCard(context, root) {

    /**
     * Cached room data from initViewWithData; it stays null until then, and applyCache treats null
     * the same as empty fields.
     */
    private var mPageData: CentralizedRoomInfo? = null
    /**
     * Null until initViewWithData, so losing focus before then skips the duplicate check.
     */
    private var mPresenter: HouseInputRentalFeePresenter? =
        null  //检查房间号是否重复
    private var mEditRoomName: EditText? = null
    //房间楼层
    private var mFloorLayout: LinearLayout? = null
    private var mFloorValue: TextView? = null
    //经营现状
    private var mBusinessState: LinearLayout? = null
    private var mBusinessStateValue: TextView? = null

    //朝向
    private var mHouseOrientationLayout: LinearLayout? = null
    private var mOrientationValue: TextView? = null

    //楼层存储数据的
    private var mFloorList: ArrayList<String>? = null
    /**
     * Signed floor number, negative for underground floors; null or 0 means no floor chosen and is
     * shown as "请选择".
     */
    private var mFloor: Int? = null
    /**
     * Filled from the 1051 enum; mStateStringList holds the same entries' attrValue at the same
     * indices, so a picker index selects from both.
     */
    private val mStateList = mutableListOf<OfflineReasonInfo>()
    private var mStateStringList = arrayListOf<String>()
    /**
     * Set only by applyCache or the orientation dialog's callback, never recomputed from the
     * status flags in mFaceType.
     */
    private var mFaceKey: String = "" //朝向的enum key 集合

    /**
     * Orientation entries from the 2031 enum; an entry whose status flag is true counts as
     * selected in refreshFaceUI and getFaceValue.
     */
    private val mFaceType: ArrayList<EnumBean> = arrayListOf()
    /**
     * Set from the cache with status true, or from the picker; stays null if neither has set it.
     */
    private var mManageState:OfflineReasonInfo? = null  //经营现状

    /**
     * Returns the same list instance, so a subclass that changes it changes what the dialog and
     * getters see.
     */
    protected fun getMFaceType(): ArrayList<EnumBean> {
        return mFaceType
    }

    override fun onBindLayoutId(): Int {
        return R.layout.centrailzed_room_card_view
    }

    /**
     * The enum fetch started by initData is async, so the state and orientation lists can still be
     * empty when a listener opens a dialog.
     */
    override fun onViewCreated(itemView: View?) {
        initUI(itemView)
        initData()
        editRoomInfo()
        setListener()
    }

    /**
     * Call after the view exists. applyFaceCache marks any orientation entries that have already
     * arrived, and applyCache then overwrites mFloor, mManageState and mFaceKey with the page data
     * values.
     */
    fun initViewWithData(
        pageData: CentralizedRoomInfo?,
        presenter: HouseInputRentalFeePresenter,
    ) {
        mPageData = pageData
        mPresenter = presenter
        applyFaceCache()
        applyCache()  //一定要在最后
    }

    private fun initUI(itemView: View?) {
        mEditRoomName = itemView?.findViewById(R.id.et_centrailzed_room_name)
        mFloorLayout =
            itemView?.findViewById(R.id.ll_floor)
        mFloorValue = itemView?.findViewById(R.id.tv_floor_value)
        mBusinessState = itemView?.findViewById(R.id.ll_business_state)
        mBusinessStateValue = itemView?.findViewById(R.id.tv_manager_state_value)
        mHouseOrientationLayout = itemView?.findViewById(R.id.ll_house_orientation)
        mOrientationValue = itemView?.findViewById(R.id.tv_orientation_value)
    }

    private fun applyCache() {

        //房间名称
        if (mPageData != null && !mPageData?.name.isNullOrEmpty()) {
            // The name is only set when non-empty; otherwise the field keeps its text and just
            // gets the hint.
            mEditRoomName?.setText(mPageData?.name ?: "请输入")
        } else {
            mEditRoomName?.hint = "请输入"
        }

        //经营现状
        var manageStatusDesc = if (mPageData?.manageStatusDesc == null || mPageData?.manageStatusDesc == "null") "请选择" else mPageData?.manageStatusDesc
        mBusinessStateValue?.text = manageStatusDesc ?: "请选择"

        //房间朝向
        if (!mPageData?.face.isNullOrEmpty()) {
            var orientation = ""
            mPageData?.roomFaceValue?.forEach {
                orientation = "$orientation$it,"
            }
            mOrientationValue?.text = orientation.removeSuffix(",")
        } else {
            mOrientationValue?.text = "请选择"
        }

        //房间楼层
        mFloor = mPageData?.floor
        mFloorValue?.text = getFloorDesc()

        //经营现状
        if (mPageData?.manageStatus != null) {
            // Only built when manageStatus is present; otherwise any earlier mManageState is kept.
            mManageState =
                OfflineReasonInfo(
                    mPageData?.manageStatus.toString(),
                    mPageData?.manageStatusDesc.toString(),
                    true
                )
        }
        mFaceKey = mPageData?.face ?: ""

    }

    private fun initData() {
        getHouseOrientationEnum()
        //按总楼层数生成楼层列表，未知时默认 20 层
        var totalFloor = HouseInputCacheInstance.getInstance().mTotalFloorNum
        mFloorList = HouseConstValue.getNewFloorNum(totalFloor ?: 20)
    }

    private fun editRoomInfo() {
        editRoomName()
        editRoomFloor()
        editManagerState()
        eidtRoomOrientation()
    }

    private fun setListener() {

        mEditRoomName?.onFocusChangeListener  =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    // Runs each time the field loses focus, with the trimmed text, which may be
                    // empty.
                    mPresenter?.checkRoomNameIsDuplicate(getRoomNameKey())
                }
            }
    }

    /**
     * Clears only the room name; floor, business state and orientation keep their values.
     */
    fun resetEdittextValue() {
        mEditRoomName?.setText("")
        mEditRoomName?.hint = "请输入"
    }


    private fun editRoomName() {
    }

    /**
     * 选择房间楼层
     */
    private fun editRoomFloor() {
        mFloorLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the analytics bridge returns 1 the click is consumed and no dialog opens;
                // the same guard is used by all three pickers.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                showSelectFloorDialog()
            }
        })
    }

    /**
     * 经营现状
     */
    private fun editManagerState() {
        mBusinessState?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                showSelectManagerDialog()
            }
        })
    }

    /**
     * 房间朝向
     */
    private fun eidtRoomOrientation() {
        mHouseOrientationLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                showSelectRoomOrientationDialog()
            }
        })
    }

    /**
     * The picker gets the state strings plus the current attrValue as preselection; option1
     * indexes both parallel lists.
     */
    private fun showSelectManagerDialog() {
        var manageStateDialog: PickViewDialog = PickViewDialog()
        val bundle = Bundle()
        manageStateDialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
            override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                super.onConfirmClickListener(option1, option2, option3)

                // The text only changes for an in-range index, but mManageState is assigned in
                // every case and becomes null if option1 is past the end.
                if (option1 < (mStateStringList?.size ?: 0)) {
                    mBusinessStateValue?.setText(mStateStringList?.get(option1))
                }

                mManageState = mStateList.getOrNull(option1)
                manageStateDialog.dismiss()
            }
        })


        bundle.putSerializable("pick_view_data", mStateStringList)
        bundle.putSerializable("pick_view_selected_value", mManageState?.attrValue)

        DialogUtil.showDialogFragment(
            manageStateDialog,
            bundle,
            context as FragmentActivity
        )
    }

    /**
     * Picker over mFloorList; confirming converts the chosen string back to a signed number.
     */
    private fun showSelectFloorDialog() {
        var floorDialog = PickViewDialog()
        val bundle = Bundle()

        floorDialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
            override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                super.onConfirmClickListener(option1, option2, option3)

                //从楼层数据里面取t具体的楼层数字
                mFloor = getFloorNum(option1)
                mFloorValue?.setText(mFloorList?.getOrNull(option1))
                floorDialog.dismiss()
            }
        })

        bundle.putSerializable("pick_view_data", mFloorList)
        bundle.putSerializable("pick_view_selected_value", getFloorSelectedValue())

        DialogUtil.showDialogFragment(
            floorDialog,
            bundle,
            context as FragmentActivity
        )

    }

    /**
     * "地下2层" becomes "-2层", then "-2", then -2, and "5层" becomes 5; a missing index or unparsable
     * text gives 0, which getFloorDesc renders as "请选择".
     */
    private fun getFloorNum(option1: Int): Int {
        return mFloorList?.getOrNull(option1)?.replace("地下", "-")?.replace("层", "")?.toIntOrNull() ?: 0
    }

    /**
     * Inverse of getFloorNum: -3 gives "地下3层" and 7 gives "7层".
     */
    private fun getFloorDesc(): String {
        if (mFloor == null ||mFloor == 0) {
            return "请选择"
        } else if (mFloor!! < 0 ) {
            return "地下" + Math.abs(mFloor!!) + "层"
        } else {
            return "" + mFloor + "层"
        }
    }

    /**
     * With no floor chosen, the picker opens on "1层" instead of the placeholder text.
     */
    private fun getFloorSelectedValue(): String {
        if (getFloorDesc() == "请选择") {
            return "1层"
        }
        return getFloorDesc()
    }

    private fun showSelectRoomOrientationDialog() {
        // An empty list means the enum request has not returned, or added no 2031 entries.
        if (mFaceType.isNullOrEmpty()) {
            ToastUtil.toast(UIUtils.getContext(), "数据正在获取中")
        } else {
            var dialog = HouseOrientationDialog()
            var bundle: Bundle = Bundle()
            bundle.putSerializable("item_data", mFaceType)
            dialog.setOnSureClickListener(object : HouseOrientationDialog.OnBtnClickListener {
                // Stores the dialog's key; the displayed text is rebuilt from the status flags in
                // mFaceType, not from face.
                override fun onClick(face: String) {
                    mFaceKey = face
                    refreshFaceUI()
                }
            })
            DialogUtil.showDialogFragment(
                dialog,
                bundle,
                context as FragmentActivity
            )
        }

    }

    /**
     * Joins selected entries in enum order, e.g. 东 and 南 selected gives "东,南"; with none selected
     * it shows "请选择".
     */
    private fun refreshFaceUI() {
        var orientation = ""
        mFaceType.forEach {
            if (it.status) {
                orientation = "$orientation${it.attrValue},"
            }
        }

        if (orientation.length > 0) {
            mOrientationValue?.text = orientation.removeSuffix(",")
        } else {
            mOrientationValue?.text = "请选择"
        }

    }

    /**
     * 获取房间朝向，和经营现状的enum
     */
    private fun getHouseOrientationEnum() {

        // One request covers both codes. Results are appended to the lists rather than replacing
        // them, and other type codes are ignored.
        CommonApiUtil.getDescTypeList(
            "2031,1051",  //朝向与经营现状的码值类型
            object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {

                override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                    (result.data as Iterable<DescTypeBean>).forEach {
                        when (it.typeCode) {
                            // Marks cached orientations here, because the page data may already be
                            // set before this response arrives.
                            2031 -> {
                                it.descTypeEntityList.forEach {
                                    mFaceType?.add(it)
                                }
                                //根据缓存的朝向值勾选已选项（按字符串比较）
                                applyFaceCache()
                            }

                            1051 -> {
                                //初始化了经营现状的数据
                                it.descTypeEntityList.forEach {
                                    var subState = OfflineReasonInfo(
                                        it.attrKey,
                                        it.attrValue,
                                        false
                                    )
                                    mStateList.add(subState)
                                }
                                // Rebuilds nothing; it appends the string of every current state
                                // entry to mStateStringList.
                                convert2StringList()

                            }
                        }
                    }
                }
            })

    }

    /**
     * 如果有缓存，这里做一下缓存处理,
     */
    private fun applyFaceCache() {
        // Only marks entries once both mPageData and the 2031 entries are present, matching
        // entries by display text.
        if (!mPageData?.roomFaceValue.isNullOrEmpty()) {
            // Only sets flags to true and never clears them, so earlier selections survive a
            // second run.
            mFaceType.forEach { bean ->
                mPageData?.roomFaceValue?.forEach { value ->
                    if (bean.attrValue == value) {
                        bean.status = true
                    }
                }
            }
        }

    }

    /**
     * 经营现状value 转成 字符串集合
     */
    private fun convert2StringList() {
        // Keeps index alignment with mStateList, with a null attrValue stored as "".
        mStateList.forEach {
            mStateStringList?.add(it.attrValue ?: "")
        }

    }

    /**
     * The trimmed current text, which is "" when the field is empty; the same value is sent for
     * the duplicate check.
     */
    fun getRoomNameKey(): String {
        return mEditRoomName?.getText().toString().trim()
    }

    /**
     * Returns a new list of the attrValue of each selected entry, in enum order.
     */
    fun getFaceValue(): ArrayList<String> {
        val currentFace = ArrayList<String>()
        mFaceType?.forEach {
            if (it.status) {
                currentFace?.add(it.attrValue ?: "")
            }
        }
        return currentFace
    }

    /**
     * May be null or 0 when no floor has been chosen.
     */
    fun getFloor(): Int? {
        return mFloor
    }

    fun getManageState(): OfflineReasonInfo? {
        return mManageState
    }

    /**
     * Returns the key as last set by applyCache or the orientation dialog.
     */
    fun getRoomFace(): String {
        return mFaceKey
    }


}
