/*
 * Collects a home's layout as counts of bedrooms, living rooms, kitchens and toilets, both as it
 * was originally and, optionally, as it is after rebuilding, and stores them in the shared
 * house-input cache. Each layout is built from the cache as a single row of four picker beans and
 * shown in its own card. Tapping a card opens a dialog on that card's rows, and confirming it
 * re-renders the card. A switch decides whether the rebuilt card is shown and whether its counts
 * are saved or cleared. On the bottom button, every selected count is written back to the cache
 * before the base handler runs.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.HouseTypeInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardHouseType
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput.InputItemClickListener
import com.lorletec.matrixgs.inputhouse.cards.CardSwitchView
import com.lorletec.matrixgs.inputhouse.cards.CardSwitchView.OnSwitchChangeListener
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.HouseInfoBean
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.InfoList
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.InputPickerData
import com.lorletec.matrixgs.inputhouse.emun.HouseConstValue
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil

/**
 * description: 户型
 */
open class HouseTypeInputFragment : BaseInputFragment(), OnSwitchChangeListener {
    private lateinit var mOriginalHouseType: CardHouseType
    private lateinit var mOriginData: List<List<HouseInfoBean>>

    /**
     * Rows for the rebuilt layout, read from the cache's transform fields; they are replaced
     * whenever the fragment is shown again.
     */
    private lateinit var mNewData: List<List<HouseInfoBean>>
    private lateinit var mNewHouseType: CardHouseType
    protected lateinit var mContainer: LinearLayout
    lateinit var mSwitchView: CardSwitchView
    /**
     * How many trailing children of mContainer the rebuilt card is inserted in front of; 0 appends
     * it at the end.
     */
    protected var mTagRebuild: Int = 0
    /**
     * One entry per count checked by updateCacheData, with false where the placeholder is still
     * present; it is cleared at the start of every check.
     */
    protected var mAllDateSelect = mutableListOf<Boolean>()
    /**
     * Whether the rebuilt layout is in use; it decides if updateCacheData saves the transform
     * counts or clears them.
     */
    var mTransformState: Boolean = true

    /**
     * The order matters: fetchData runs first, the container is found before the cards that attach
     * to it are built, and setTransformState runs before addViews creates the switch, so addViews
     * applies the state to the switch itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_input_house_type, container, false)

        fetchData()
        mContainer = view.findViewById(R.id.ll_container);
        llBottomContainer = view.findViewById(R.id.ll_bottom_container)
        setInputData()
        setTransformState()
        setBottomView()
        initHouseTypeView()
        addViews()
        return view
    }

    /**
     * fragment show隐藏回调
     * @param hidden true 隐藏时回调。 false fragment显示时回调
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On becoming visible, both cards are rebuilt from the cache so that edits made elsewhere
        // are shown.
        if (!hidden) {
            setInputData()
            mOriginalHouseType.initViewWithData("原始户型", mOriginData)
            mNewHouseType.initViewWithData("改造户型", mNewData)
            setTransformState()
        }
    }

    private fun setInputData() {
        mOriginData = getRoomType("old")
        mNewData = getRoomType("new")
    }

    protected open fun fetchData() {}

    protected open fun setTransformState() {
        // The default comes from the rent type: any type other than entire, or a missing address,
        // gives true.
        mTransformState = HouseInputCacheInstance.getInstance().mAddressInfo?.run {
            this.rentType != Const.RentType.RENT_TYPE_ENTIRE
        } ?: true
        // A cached value overrides that default unless it is Int.MAX_VALUE, which marks it as
        // unset. For example, entire rent with a cached 0 gives false, and a cached 1 gives true.
        if (HouseInputCacheInstance.getInstance().mHouseTypeInfo != null && HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformState != Int.MAX_VALUE) {
            mTransformState = HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformState == 1
        }
        // the switch card is only created later in addViews()
        if (this::mSwitchView.isInitialized) {
            mSwitchView.mSwitch?.let { it.isChecked = mTransformState }
        }
    }

    protected open fun setBottomView() {
        val nextStep = getString(R.string.next_step)
        this@HouseTypeInputFragment.initBottomView(nextStep)
    }

    /**
     * Both cards are built here, but only the original card is added in addViews; the rebuilt
     * card's view is inserted by the switch callback.
     */
    private fun initHouseTypeView() {
        mOriginalHouseType = CardHouseType(this@HouseTypeInputFragment.context, mContainer)
        mOriginalHouseType.setItemClickListener(object : InputItemClickListener {
            override fun onClick(dataSource: List<List<HouseInfoBean>>, bean: HouseInfoBean) {
                showInputDialog(mOriginalHouseType, dataSource)
            }
        })
        mOriginalHouseType.initViewWithData("原始户型", mOriginData)

        mNewHouseType = CardHouseType(this@HouseTypeInputFragment.context, mContainer)
        mNewHouseType.setItemClickListener(object : InputItemClickListener {
            override fun onClick(dataSource: List<List<HouseInfoBean>>, bean: HouseInfoBean) {
                showInputDialog(mNewHouseType, dataSource)
            }
        })
        mNewHouseType.initViewWithData("改造户型", mNewData)
    }

    /**
     * Adds the switch first, then the original layout card, then whatever a subclass adds through
     * addBusinessState.
     */
    protected open fun addViews() {
        addSwitchView(mContainer)
        mContainer.addView(mOriginalHouseType.view)
        addBusinessState(mContainer)
        mSwitchView.mSwitch?.let { it.isChecked = mTransformState }
    }

    protected open fun addBusinessState(container: LinearLayout) {}

    /**
     * The card's rows are passed to the dialog under the key "data". After a confirm, the card
     * re-renders from its data and subclasses are notified through valueChanged.
     */
    private fun showInputDialog(card: CardHouseType, dataSource: List<List<HouseInfoBean>>) {
        val bundle = Bundle()
        val infoList = InfoList(dataSource)
        bundle.putSerializable("data", infoList)
        val dialog = DialogInformationInput()
        dialog.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener {
            override fun onClick(name: String?, value: String) {
                card.refreshData()
                valueChanged()
            }
        })
        DialogUtil.showDialogFragment(dialog, bundle, activity)
    }

    protected open fun valueChanged() {}

    private fun addSwitchView(root: ViewGroup) {
        mSwitchView = CardSwitchView(this.context, root)
        mSwitchView.setOnSwichListener(this)
        mContainer.addView(mSwitchView.view)
    }

    /**
     * Inserts the rebuilt card at childCount minus mTagRebuild. With 4 children and mTagRebuild 1
     * it lands at index 3, just before the last view. Unchecking removes it.
     */
    override fun setOnCheckedChangeListener(isChecked: Boolean) {
        mTransformState = isChecked
        if (isChecked) {
            mContainer.addView(mNewHouseType.view, mContainer.childCount - mTagRebuild)
        } else {
            mContainer.removeView(mNewHouseType.view)
        }
        valueChanged()
        DigUploadHelper.saveOnlyEvt("13279")
    }

    /**
     * These titles label the picker rows and are also matched in setRoomOriginValue and
     * setRoomNewValue, so changing one changes both.
     */
    val BED_ROOM = "卧室"
    val HALL = "客厅"
    val KITCHEN = "厨房"
    val TOILE = "卫生间"
    /**
     * "old" reads the base counts. "new" reads the transform counts only when the cached state is
     * 1; in every other case all four rows show the placeholder "请选择".
     */
    private fun getRoomType(type: String): MutableList<MutableList<HouseInfoBean>> {
        val list = mutableListOf<MutableList<HouseInfoBean>>()

        val bedRoom: String
        val hall: String
        val kitchen: String
        val toilet: String
        val cacheInfo = HouseInputCacheInstance.getInstance().mHouseTypeInfo
        if (type == "old") {
            bedRoom = cacheInfo?.roomNum.toStringOrDefault()
            hall = cacheInfo?.hallNum.toStringOrDefault()
            kitchen = cacheInfo?.kitchenNum.toStringOrDefault()
            toilet = cacheInfo?.toiletNum.toStringOrDefault()
        } else if (type == "new" && cacheInfo?.transformState == 1) {
            bedRoom = cacheInfo?.transformRoomNum.toStringOrDefault()
            hall = cacheInfo?.transformHallNum.toStringOrDefault()
            kitchen = cacheInfo?.transformKitchenNum.toStringOrDefault()
            toilet = cacheInfo?.transformToiletNum.toStringOrDefault()
        } else {
            bedRoom = "请选择"
            hall = "请选择"
            kitchen = "请选择"
            toilet = "请选择"
        }

        val roomList = mutableListOf<HouseInfoBean>()
        // The bedroom row uses a different picker list from the other three rows. The last
        // argument is the row's position from 0 to 3.
        roomList.add(HouseInfoBean("house_type", BED_ROOM, bedRoom, InputPickerData(HouseConstValue.getNum1To20()), 0))
        roomList.add(HouseInfoBean("house_type", HALL, hall, InputPickerData(HouseConstValue.getNum0To9()), 1))
        roomList.add(HouseInfoBean("house_type", KITCHEN, kitchen, InputPickerData(HouseConstValue.getNum0To9()), 2))
        roomList.add(HouseInfoBean("house_type", TOILE, toilet, InputPickerData(HouseConstValue.getNum0To9()), 3))
        list.add(roomList)
        return list
    }

    /**
     * Validates first; the base handler and the event upload run only if no recorded count is
     * still the placeholder. When the cache has no house-type info, nothing is recorded and the
     * check passes.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        updateCacheData()
        if (!mAllDateSelect.contains(false)) {
            super.onClick(type, tvl, tvr)
            if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                DigUploadHelper.saveOnlyNameEvt("13280", "整租手动录入页户型页")
            } else {
                DigUploadHelper.saveOnlyNameEvt("13280", "整租-户型页")
            }
        }
    }

    /**
     * Writes the counts into the cached HouseTypeInfo in place. Each missing count shows its own
     * toast and records false in mAllDateSelect.
     */
    protected fun updateCacheData() {
        mAllDateSelect.clear()
        val houseTypeInfo = HouseInputCacheInstance.getInstance().mHouseTypeInfo
        if (houseTypeInfo == null) {
            return
        }

        val transformState: Int
        if (mTransformState) {
            //保存原始户型
            for (list in mOriginData) {
                for (that in list) {
                    setRoomOriginValue(houseTypeInfo, that)
                }
            }
            //保存改造后户型
            for (list in mNewData) {
                for (that in list) {
                    setRoomNewValue(houseTypeInfo, that)
                }
            }
            transformState = 1
        } else {
            //保存原始户型
            for (list in mOriginData) {
                for (that in list) {
                    setRoomOriginValue(houseTypeInfo, that)
                }
            }
            //由于未改造，所以需要清除改造后的数据缓存
            clearNewStructure(houseTypeInfo)
            transformState = 0
        }
        // Stored as 1 or 0. This is the value read by setTransformState and getRoomType when the
        // page is built again.
        houseTypeInfo.transformState = transformState
    }

    private fun setRoomOriginValue(cache: HouseTypeInfo?, that: HouseInfoBean) {
        // Only beans whose title matches one of the four room titles are checked; any other bean
        // is skipped and not recorded. A value that passes checkValue must be a plain integer,
        // because toInt throws on any other text.
        when (that.title) {
            BED_ROOM -> if (checkValue(that.value)) cache?.roomNum = that.value.toInt() else pleaseSelectValue(BED_ROOM)
            HALL -> if (checkValue(that.value)) cache?.hallNum = that.value.toInt() else pleaseSelectValue(HALL)
            KITCHEN -> if (checkValue(that.value)) cache?.kitchenNum = that.value.toInt() else pleaseSelectValue(KITCHEN)
            TOILE -> if (checkValue(that.value)) cache?.toiletNum = that.value.toInt() else pleaseSelectValue(TOILE)
        }
    }

    private fun setRoomNewValue(cache: HouseTypeInfo?, that: HouseInfoBean) {
        when (that.title) {
            TOILE -> if (checkValue(that.value)) cache?.transformToiletNum = that.value.toInt() else pleaseSelectValue(TOILE)
            KITCHEN -> if (checkValue(that.value)) cache?.transformKitchenNum = that.value.toInt() else pleaseSelectValue(KITCHEN)
            HALL -> if (checkValue(that.value)) cache?.transformHallNum = that.value.toInt() else pleaseSelectValue(HALL)
            BED_ROOM -> if (checkValue(that.value)) cache?.transformRoomNum = that.value.toInt() else pleaseSelectValue(BED_ROOM)
        }

    }

    /**
     * Sets the four transform counts to null. getRoomType turns null back into the placeholder.
     */
    private fun clearNewStructure(cache: HouseTypeInfo?) {
        cache?.transformToiletNum = null
        cache?.transformKitchenNum = null
        cache?.transformHallNum = null
        cache?.transformRoomNum = null
    }

    /**
     * Besides answering, this records the result in mAllDateSelect, which onClick relies on to
     * block the next step.
     */
    private fun checkValue(value: String): Boolean {
        mAllDateSelect.add(value != "请选择")
        return value != "请选择"
    }

    private fun pleaseSelectValue(value: String) {
        ToastUtil.toast(context, "请选择${value}的个数")
    }

    /**
     * Both null and Int.MAX_VALUE mean not chosen and become the placeholder; for example 3
     * becomes "3".
     */
    private fun Int?.toStringOrDefault(): String {
        return if (this == null || this == Int.MAX_VALUE) {
            "请选择"
        } else {
            this.toString()
        }
    }
}
