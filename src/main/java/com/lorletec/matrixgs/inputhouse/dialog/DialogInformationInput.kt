/*
 * Shows a dialog fragment that walks the user through a grouped list of house-information items,
 * editing one item at a time with an option picker, a date picker or a text input. The list
 * arrives as an InfoList in the arguments, and CardInformationInput renders it. When the user taps
 * an item, the card calls onClick, which makes that item mItemData and picks the editor to show.
 * Each confirmed value is written back into the shared HouseInfoBean objects. Then toNextStep
 * recalculates dependent fields, moves the highlight to the item with the next num, reports the
 * value and refreshes the card. When isRental is set before creation, the deposit, monthly rent
 * and deposit-type items are linked so that changing one updates another.
 */
package com.lorletec.matrixgs.inputhouse.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.cards.CardDatePicker
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.util.DateUtil
import com.lorletec.matrixgs.view.pickerview.OptionsPickerView

import java.io.Serializable
import java.util.regex.Pattern

/**
 * Receives item taps from CardInformationInput through InputItemClickListener and routes them to
 * the matching editor.
 */
class DialogInformationInput : BaseDialogFragment(), CardInformationInput.InputItemClickListener {
    private var mConfirmClickListener: OnConfirmClickListener? = null
    private var mRentPeriodClickListener: OnRentPeriodClickListener? = null

    /**
     * Renders mData; refresh after each change redraws it from the mutated beans.
     */
    private lateinit var mInfoCard: CardInformationInput
    private lateinit var mRootView: LinearLayout
    private lateinit var mTvCancel: TextView
    private lateinit var mTvSure: TextView
    private lateinit var mDialogContainer: LinearLayout
    private lateinit var mEditButtonContainer: FrameLayout
    private lateinit var mTvInputTitle: TextView
    private lateinit var mPicker: OptionsPickerView<String, String, Any>
    /**
     * Groups of items, edited in place; code below addresses fixed positions such as [1][0] for
     * rent and [1][2] for the service fee, and [0][2] for the service type.
     */
    private lateinit var mData: List<List<HouseInfoBean>>
    private lateinit var mDatePickerCard: CardDatePicker
    /**
     * Item currently being edited, set only by onClick; the confirm button, picker callbacks and
     * the lose-focus callback all read it, so they assume a tap has happened first.
     */
    private lateinit var mItemData: HouseInfoBean

    private var isRental = false
    /**
     * Only filled by setRentalItemData when isRental is true at onCreate; otherwise these stay
     * null and setDepositFee does nothing.
     */
    private var mRentalFeeItem: HouseInfoBean? = null
    private var mDepositFeeItem: HouseInfoBean? = null
    private var mDepositTypeItem: HouseInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_AdjustResize)
        val serializable = arguments?.getSerializable(DATA_KEY)
        mData = (serializable as InfoList).list
        // Restores the flag after recreation, since a value passed through setIsRental is not kept
        // by the framework; without a saved state the current value is kept.
        isRental = savedInstanceState?.getBoolean(IS_RENTAL_KEY, isRental) ?: isRental
        // Must run after mData is loaded and isRental is known, because it looks the rental items
        // up by title.
        setRentalItemData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_RENTAL_KEY, isRental)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.card_dialog_information_input, container, false)
        mRootView = view.findViewById(R.id.ll_container)
        mEditButtonContainer = view.findViewById(R.id.fl_button_container)
        mTvCancel = view.findViewById(R.id.tv_cancel)
        mTvSure = view.findViewById(R.id.tv_sure)
        mTvInputTitle = view.findViewById(R.id.tv_title)
        mDialogContainer = view.findViewById(R.id.ll_dialog_container)

        // The picker is attached to mRootView and hides its cancel button; dismissal instead goes
        // through the cancel listener set in setListener.
        mPicker = OptionsPickerView(context)
        mPicker.setRootView(mRootView)
        mPicker.hideCancelButton()

        mDatePickerCard = CardDatePicker(context, mDialogContainer)
        mDatePickerCard.initViewWithData()

        mInfoCard = CardInformationInput(context, mRootView, true)
        mInfoCard.setOnItemClickListener(this)
        // Losing focus on a text input reports the current item's title and value without
        // advancing to the next item.
        mInfoCard.setInputLoseFocusListener(object : CardInformationInput.InputLoseFocusListener {
            override fun loseFocus() {
                mConfirmClickListener?.onClick(mItemData.title, mItemData.value)
            }
        })
        mRootView.addView(mInfoCard.view)
        mInfoCard.initViewWithData(mData, false, true)
        mDialogContainer.addView(mDatePickerCard.view)
        setListener()
        return view
    }

    /**
     * Configures the picker for the tapped item: a non-null twoList gives two columns, with the
     * previous choice restored from the stored value; otherwise one column is used, and a
     * placeholder or "0" is turned into "1" as the preselected value. updatePickerStatus then
     * decides which editor is actually visible.
     */
    override fun onClick(dataSource: List<List<HouseInfoBean>>, bean: HouseInfoBean) {
        mItemData = bean
        mPicker.setTitle(bean.title)
        if (bean.pickerData.twoList != null) {
            mPicker.setPicker(bean.pickerData.oneList, bean.pickerData.twoList, false)
            setItemSelectValue()
        } else {
            mPicker.setPicker(bean.pickerData.oneList)
            mPicker.setSelectValue(setValueNotO(bean.value))
        }
        updatePickerStatus()
    }

    private fun setListener() {
        mTvCancel.setOnClickListener {
            this@DialogInformationInput.dismiss()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT,
                0
            )
            imm.hideSoftInputFromWindow(
                view?.windowToken,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        }
        // Confirm is used by the input and date editors: a date item takes the formatted picker
        // date, and a change to service_fee or rent_type recomputes the derived fee text shown on
        // item [1][2].
        mTvSure.setOnClickListener {
            if (mItemData.type == "date") {
                mItemData.value = mDatePickerCard.getFormatDate()
            }
            if (mItemData.key == "service_fee" || mItemData.key == "rent_type"){
                mData.getOrNull(1)?.getOrNull(2)?.resultValue = getServiceFeeResult()
            }
            toNextStep()
        }
        mPicker.setOnOptionsCancelListener(object : OptionsPickerView.OnOptionsCancelListener {
            override fun dismissDialog() {
                this@DialogInformationInput.dismiss()
                hideSoftKeyboard()
            }
        })
        // Two-column keys validate or combine both columns before advancing; a rejected floor or
        // rent period shows a toast and leaves the value and selection unchanged.
        mPicker.setOnOptionsSelectListener(object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(option1: Int, option2: Int, option3: Int) {
                if (mItemData.pickerData.oneList.size <= 0) return
                when (mItemData.key) {
                    "floor" -> {
                        floorCheck(option1 = option1, option2 = option2)
                    }
                    "rent_period" -> {
                        rentPeriodCheck(option1 = option1, option2 = option2)
                    }
                    "service_type" -> {
                        setServiceFeeItem(option1, option2)
                        toNextStep()
                    }
                    "house_type" -> {
                        // Out-of-range indices give an empty value here instead of an exception,
                        // unlike the else branch.
                        mItemData.value = mItemData.pickerData.oneList.getOrNull(option1) ?: ""
                        toNextStep()
                    }
                    else -> {
                        mItemData.value = mItemData.pickerData.oneList[option1]
                        toNextStep()
                    }
                }
            }
        })
        // Taps that reach the outer container close the dialog; the state-loss variant is used so
        // the dismiss does not fail after state has been saved.
        mDialogContainer.setOnClickListener {
            this@DialogInformationInput.dismissAllowingStateLoss()
        }
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.mConfirmClickListener = listener
    }

    /**
     * Maps placeholder values to "1" so the single-column picker opens on a real option, for
     * example "0" becomes "1" and "12" stays "12".
     */
    private fun setValueNotO(value: String): String {
        return if (value == "0" || value == "请选择") {
            "1"
        } else {
            value
        }
    }

    /**
     * Chooses one editor per item type: "input" shows the button bar and title, "date" shows the
     * date card preloaded from the parsed value, and every other type shows only the option picker
     * with the keyboard hidden.
     */
    private fun updatePickerStatus() {
        if (mItemData.type == "input") {
            mEditButtonContainer.visibility = View.VISIBLE
            mPicker.dismiss()
            mDatePickerCard.view.visibility = View.GONE
            mTvInputTitle.text = mItemData.title
        } else if (mItemData.type == "date") {
            mPicker.dismiss()
            mEditButtonContainer.visibility = View.VISIBLE
            mDatePickerCard.view.visibility = View.VISIBLE
            mDatePickerCard.setData(DateUtil.getDateFromString(mItemData.value))
            hideSoftKeyboard()
        } else {
            mDatePickerCard.view.visibility = View.GONE
            mEditButtonContainer.visibility = View.GONE
            hideSoftKeyboard()
            mPicker.show()
        }
    }

    /**
     * Converts a stored value back into picker labels, reversing the formats written by the select
     * handlers. For example, rent_period "6个月~1年" becomes "最短6个月" and "最长1年". Floor "5层/12层"
     * becomes "5层" and "共12层", with "0层" replaced by "1层". Values without the separator are left
     * unselected.
     */
    private fun setItemSelectValue() {
        when (mItemData.key) {
            "rent_period" -> {
                if (!isDefaultValue(mItemData.value)) {
                    if (mItemData.value.contains("~")) {
                        mPicker.setSelectValue(
                            "最短" + mItemData.value.split("~")[0],
                            "最长" + mItemData.value.split("~")[1]
                        )
                    }
                }
            }
            "floor" -> {
                if (isDefaultValue(mItemData.value)) {
                    mPicker.setSelectValue("1层")
                } else {
                    if (mItemData.value.contains("/")) {
                        mPicker.setSelectValue(
                            if (mItemData.value.split("/")[0] != "0层") {
                                mItemData.value.split("/")[0]
                            } else {
                                "1层"
                            },
                            "共${mItemData.value.split("/")[1]}"
                        )
                    }
                }
            }
            "service_type" -> {
                if (!isDefaultValue(mItemData.value)) {
                    if (mItemData.value.contains("按固定金额")){
                        mPicker.setSelectValue("按固定金额",mItemData.value.replace("按固定金额",""))
                    }else if(mItemData.value.contains("按月租比例")){
                        mPicker.setSelectValue("按月租比例",mItemData.value.replace("按月租比例",""))
                    }
                }
            }
        }
    }

    /**
     * Both placeholder strings mark an item as not yet filled, here and in toNextStep.
     */
    private fun isDefaultValue(value: String): Boolean {
        return value == "请选择" || value == "请输入"
    }


    /**
     * Keeps only the digits of the string, for example "12个月" becomes "12".
     */
    private fun getIntFromStr(str: String): String {
        val p = Pattern.compile("[^0-9]")
        val m = p.matcher(str)
        return m.replaceAll("").trim()
    }

    /**
     * Strips the unit prefixes and suffix so the floor can be compared with the total. For
     * example, "5层" with "共12层" gives 5 ≤ 12, which stores "5层/12层". The same choice with "共3层" is
     * rejected.
     */
    private fun floorCheck(option1: Int, option2: Int) {
        val floor = mItemData.pickerData.oneList[option1].replace("层", "").toInt()
        val total = mItemData.pickerData.twoList!!.first()[option2].replace("共", "")
            .replace("层", "").toInt()
        if (floor <= total) {
            mItemData.value = mItemData.pickerData.oneList[option1] + "/" + mItemData.pickerData.twoList!![0][option2].replace(
                "共",
                ""
            )
            toNextStep()
        } else {
            ToastUtil.toast(context, "楼层不能大于总楼层数")
        }
    }

    /**
     * Stores the value as short~long without the "最短"/"最长" prefixes, then also notifies
     * mRentPeriodClickListener with the raw indices.
     */
    private fun rentPeriodCheck(option1: Int, option2: Int) {
        val shortPeriod = mItemData.pickerData.oneList[option1].replace("最短", "")
        val longPeriod = mItemData.pickerData.twoList?.first()?.get(option2)?.replace(
            "最长",
            ""
        ).toString()
        if (checkPeriod(shortPeriod, longPeriod)) {
            mItemData.value = shortPeriod + "~" + longPeriod
            toNextStep()
            mRentPeriodClickListener?.onClick(option1, option2)
        } else {
            ToastUtil.toast(context, "最短租期不能大于最长租期")
        }
    }

    private fun checkPeriod(shortPeriod: String, longPeriod: String): Boolean {
        return getMonthNum(shortPeriod) <= getMonthNum(longPeriod)
    }

    /**
     * Normalises a period to months so that short and long can be compared. For example, "6个月"
     * gives 6, "2年" gives 24 and "不限" gives 999, which sorts after any realistic period. Text
     * matching none of these gives 0.
     */
    private fun getMonthNum(period: String): Int {
        var result = 0
        if (period.contains("月")) {
            result = Integer.parseInt(getIntFromStr(period))
        } else if (period.contains("年")) {
            result = Integer.parseInt(getIntFromStr(period)) * 12
        } else if (period.contains("不限")) {
            result = 999
        }
        return result
    }

    /**
     * A fixed-amount service type yields no derived text. Otherwise rent × ratio ÷ 100 is rounded
     * to whole units, for example rent "3000" and ratio "5" give "¥150". If either value is not
     * numeric, the result is empty.
     */
    private fun getServiceFeeResult():String{
        if (mData.getOrNull(0)?.getOrNull(2)?.value?.contains("按固定金额") == true){
                return ""
        }
        val rentValue = mData.getOrNull(1)?.getOrNull(0)?.value?.toDoubleOrNull()
        val ratio = mData.getOrNull(1)?.getOrNull(2)?.value?.toDoubleOrNull()
        return if (rentValue != null && ratio != null){
            "¥"+String.format("%.0f", rentValue * ratio / 100)
        }else{
            ""
        }
    }

    private fun toNextStep() {
        // 根据月租金和押金方式更新押金
        setDepositFee()
        // The form counts as finished only when no item in any group still holds a placeholder;
        // the dialog then closes, but the steps below still run so the last value is reported.
        var isFinish = true
        for (item in mData) {
            for (inputItem in item) {
                if (inputItem.value == "请输入" || inputItem.value == "请选择") {
                    isFinish = false
                }
            }
        }
        if (isFinish) {
            hideSoftKeyboard()
            dismiss()
        }
        val num = mItemData.num

        // Advances the highlight to every item whose num is one more than the current one; items
        // are expected to be numbered in fill order.
        for (item in mData) {
            for (i in item) {
                if (i.num == num + 1) {
                    i.isSelect = true
                }
            }
        }
        // Also closes the dialog when the current num is 5 and exceeds the number of groups.
        for (data in mData) {
            if (num > mData.size) {
                if (num == 5) {
                    hideSoftKeyboard()
                    dismiss()
                }
            }
        }
        // Clears the current highlight last, so an item that is its own successor still ends up
        // unselected.
        mItemData.isSelect = false
        mConfirmClickListener?.onClick(mItemData.title, mItemData.value)
        mInfoCard.refresh()
    }


    fun setRentPeriodClickListener(listener: OnRentPeriodClickListener) {
        this.mRentPeriodClickListener = listener
    }

    interface OnConfirmClickListener {
        fun onClick(name: String?, value: String)
    }

    private fun hideSoftKeyboard() {
        val currentFocus = activity?.currentFocus
        if (currentFocus != null) {
            val inputManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                currentFocus.windowToken,
                0
            )
        }
    }

    /**
     * Has an effect only when called before onCreate, since the rental items are resolved there.
     */
    fun setIsRental(isRental: Boolean) {
        this.isRental = isRental
    }

    /**
     * Links the rental items by exact title, so renaming those titles in the data breaks the
     * deposit calculation.
     */
    private fun setRentalItemData() {
        if (!isRental) return
        mData.map { item ->
            item.map { it ->
                when(it.title){
                    "押金"->{
                        mDepositFeeItem = it
                    }
                    "月租金"->{
                        mRentalFeeItem = it
                    }
                    "押金方式"->{
                        mDepositTypeItem = it
                    }
                }
            }
        }
    }

    /**
     * Converts the deposit type to a number of months. Any other value, including the custom
     * deposit set by setDepositFee, gives -1, which turns automatic calculation off.
     */
    private fun getDepositTime():Int{
        return when(mDepositTypeItem?.value){
            "一个月" ->{
                1
            }
            "两个月" ->{
                2
            }
            "三个月" ->{
                3
            }
            "无须押金"->{
                0
            }
            else -> {
               -1
            }
        }
    }

    private fun needCalculateDepositFee():Boolean{
        return getDepositTime() != -1
    }

    /**
     * Recalculates the deposit as rent × months when either the rent or the deposit type changes.
     * For example, "2500" with "两个月" stores "5000.0". A non-numeric rent counts as 0.0.
     */
    private fun setDepositFee() {
        when(mItemData.key){
            "rent_type" -> {
                // 租金发生改变且押金方式不是自定义押金则重新计算押金
                if (needCalculateDepositFee()){
                    mDepositFeeItem?.let {
                        val price = mRentalFeeItem?.value?.toDoubleOrNull() ?: 0.0
                        it.value = (price * getDepositTime()).toString()
                    }
                }
            }
            "deposit_type" -> {
                // 押金方式改变后重新计算押金
                if (needCalculateDepositFee()){
                    mDepositFeeItem?.let {
                        val price = mRentalFeeItem?.value?.toDoubleOrNull() ?: 0.0
                        it.value = (price * getDepositTime()).toString()
                    }
                }
            }
            "deposit_fee" -> {
                // 押金与按押金方式计算的值不一致时，押金方式改为自定义押金
                val depositFeeValue = mDepositFeeItem?.value
                val depositFeeCalculated = (mRentalFeeItem?.value?.toDoubleOrNull() ?: 0.0) * getDepositTime()
                // The comparison is numeric, so an entered "3000" matches a calculated 3000.0. With
                // -1 months the product is negative, so any value differs.
                if (depositFeeValue?.toDoubleOrNull() != depositFeeCalculated){
                    // Switching to the custom type makes getDepositTime return -1, so later rent
                    // changes no longer overwrite the deposit entered by hand.
                    mDepositTypeItem?.value = "自定义押金"
                }
            }
        }
    }

    /**
     * Stores the two column labels joined together, which setItemSelectValue later splits apart
     * again. It also resets item [1][2]: its value is cleared and its title, unit, limit and
     * decimal places are reconfigured for either a fixed amount or a percentage of rent.
     */
    private fun setServiceFeeItem(option1: Int, option2: Int){
        mItemData.value = mItemData.pickerData.oneList[option1] +
                mItemData.pickerData.twoList?.getOrNull(0)?.getOrNull(option2)
        mData.getOrNull(1)?.getOrNull(2)?.value = ""
        if (mItemData.value.contains("按固定金额")){
            mData.getOrNull(1)?.getOrNull(2)?.title = "服务费"
            mData.getOrNull(1)?.getOrNull(2)?.unit = "元"
            mData.getOrNull(1)?.getOrNull(2)?.resultValue = ""
            mData.getOrNull(1)?.getOrNull(2)?.maxValue = 999999.9
            mData.getOrNull(1)?.getOrNull(2)?.pointLength = 2
        }else if(mItemData.value.contains("按月租比例")){
            mData.getOrNull(1)?.getOrNull(2)?.title = "服务费比例"
            mData.getOrNull(1)?.getOrNull(2)?.unit = "%"
            mData.getOrNull(1)?.getOrNull(2)?.resultValue = getServiceFeeResult()
            mData.getOrNull(1)?.getOrNull(2)?.maxValue = 100.0
            mData.getOrNull(1)?.getOrNull(2)?.pointLength = 1
        }
    }

    /**
     * A single form entry. key selects the handling logic, title is shown and used for rental
     * lookups, and value holds display text or a placeholder. num orders the fill sequence, and
     * type chooses between the select, input and date editors. It is Serializable so the whole
     * list can travel in the fragment arguments.
     */
    data class HouseInfoBean(
        var key: String,
        var title: String,
        var value: String,
        var pickerData: InputPickerData = InputPickerData(arrayListOf(), null),
        val num: Int = 0,
        var isSelect: Boolean = false,
        var type: String = "select",
        var unit: String = "",
        val isLimit: Boolean = false,
        val minValue: Double = 0.0,
        var maxValue: Double = 999999.0,
        var pointLength: Int = 2,
        var resultValue:String = ""
    ) : Serializable

    /**
     * oneList is the first picker column; when twoList is present, only its first inner list is
     * used as the second column.
     */
    data class InputPickerData(val oneList: ArrayList<String>, val twoList: ArrayList<ArrayList<String>>? = null) :
        Serializable

    data class InfoList(val list: List<List<HouseInfoBean>>) : Serializable

    interface OnRentPeriodClickListener {
        fun onClick(option1: Int, option2: Int)
    }

    companion object {
        /**
         * Callers put an InfoList under this key in the arguments before showing the dialog;
         * onCreate casts it and fails if it is missing or of another type.
         */
        const val DATA_KEY = "data"
        private const val IS_RENTAL_KEY = "is_rental"
    }
}
