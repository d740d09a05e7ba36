/*
 * A card that shows groups of HouseInfoBean entries as rows of tappable cells, with an optional
 * agency-fee field and a delete button. initViewWithData stores the groups, and createGrid
 * inflates one row per group and one cell per bean, keeping each cell with its bean in a GridBean
 * so refresh can redraw them all. Tapping a cell clears isSelect on every recorded bean, marks the
 * tapped one, tells the item-click listener and redraws. In dialog mode, "input" cells show an
 * EditText whose edits are written back into the bean's value. onViewCreated must run before
 * initViewWithData, because the lateinit views are only set there.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.GridBean
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.HouseInfoBean
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.util.EditInputFilter
import com.lorletec.matrixgs.util.UIUtils

/**
 * When needShowStatus is true, each cell also colours a status strip and its value text by
 * selection state.
 */
class CardInformationInput(context: Context?, val root: ViewGroup, private val needShowStatus: Boolean = false) : BaseCard(context, root) {

    private var mListener: InputItemClickListener? = null
    private var mRemoveListener: View.OnClickListener? = null
    /**
     * This list is shared with the caller through setCardList, and removeMyself takes this card
     * out of it.
     */
    private var mCardList: MutableList<CardInformationInput>? = null
    private var mInputLoseFocusListener: InputLoseFocusListener? = null
    /**
     * Each inner list becomes one row of cells. initViewWithData appends to this list and never
     * clears it.
     */
    val mData = mutableListOf<List<HouseInfoBean>>()
    /**
     * Holds every inflated cell paired with its bean. refresh and cell taps walk this list.
     */
    private lateinit var mGridItemList: ArrayList<GridBean>
    private lateinit var mTopBarView: RelativeLayout
    private var mIsFromDialog: Boolean = false
    private lateinit var mDeleteView: RelativeLayout
    private lateinit var mContainer: LinearLayout
    private lateinit var mAgencyFeeContainer: FrameLayout
    private var mAgencyFeeChangeListener: View.OnClickListener? = null
    private lateinit var etAgencyFee: EditText
    private lateinit var mRentalTypeTitle: TextView
    private lateinit var llGridContainer: LinearLayout

    override fun onViewCreated(view: View?) {
        initView(view)
    }

    private fun initView(view: View?) {
        // The !! throws if view is null. After it, view is smart-cast to non-null, so the later
        // lookups need no safe calls.
        mContainer = view?.findViewById<LinearLayout>(R.id.ll_container)!!
        mTopBarView = view.findViewById(R.id.rl_top_bar)
        // 删除按钮
        mDeleteView = view.findViewById(R.id.iv_delete)
        //中介费
        mAgencyFeeContainer = view.findViewById(R.id.fl_agency_fee)
        etAgencyFee = view.findViewById(R.id.et_content)
        // Assigning filters replaces any filters that the layout declared.
        etAgencyFee.filters = arrayOf<InputFilter>(EditInputFilter())
        mRentalTypeTitle = view.findViewById(R.id.tv_rental_type_title)
        //九宫格合集
        llGridContainer = view.findViewById(R.id.ll_grid)

        // Both setup methods use lateinit views, so they must run after the lookups above.
        setListener()
        deleteViewClick()

    }

    private fun setListener() {
        etAgencyFee.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This fires on every change, including setText calls from setAgencyFeeValue, and
                // passes a null View.
                mAgencyFeeChangeListener?.onClick(null)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * 删除当前这份输入框
     */
    private fun deleteViewClick() {
        mDeleteView.setOnClickListener {
            removeMyself()
            // The remove listener runs while the collapse animation is still playing. At that
            // point the card is already out of mCardList, but its view is still in root.
            mRemoveListener?.onClick(null)
        }
    }

    fun removeMyself() {
        // The view only leaves root when the 500 ms animation ends.
        hideViewAnimator()
        mCardList?.remove(this)
    }

    fun setOnRemoveListener(listener: View.OnClickListener) {
        this.mRemoveListener = listener
    }

    private fun hideViewAnimator() {
        // Scaling Y from 1 to 0 collapses the card vertically before it is detached.
        var animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
        animator.duration = 500
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                root.removeView(view)
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationStart(p0: Animator?) {

            }
        })
        animator.start()
    }


    fun initViewWithData(list: List<List<HouseInfoBean>>, hasAgencyFee: Boolean = false, isFormDialog: Boolean = false) {
        // A fresh list is created here, so cells recorded by an earlier call are dropped, while
        // mData keeps the earlier groups.
        mGridItemList = ArrayList()
        if (hasAgencyFee) mAgencyFeeContainer.visibility = View.VISIBLE else mAgencyFeeContainer.visibility = View.GONE
        this.mIsFromDialog = isFormDialog
        mData.addAll(list)
        createGrid()
    }

    // refresh Ui
    fun refresh() {
        // This only redraws cells that createGrid recorded. Beans added to mData later are not
        // shown.
        for (bean in mGridItemList) {
            refreshGridItem(bean.view, bean.data)
        }
    }

    /**
     * Binds one cell to its bean, and every view lookup tolerates a null view. The click handler
     * set at the end calls this method again for every cell.
     */
    private fun refreshGridItem(view: View?, that: HouseInfoBean) {
        val llTvContent = view?.findViewById<LinearLayout>(R.id.ll_tv_content)
        val value = view?.findViewById<TextView>(R.id.tv_content)
        val title = view?.findViewById<TextView>(R.id.tv_title)
        val etInput = view?.findViewById<EditText>(R.id.et_input)
        val unit = view?.findViewById<TextView>(R.id.tv_unit_top)
        val color = view?.findViewById<TextView>(R.id.tv_unit_bottom)
        val resultValue = view?.findViewById<TextView>(R.id.tv_result_value)
        title?.text = that.title
        value?.text = that.value
        // The placeholders "请输入" and "请选择" are never copied into the EditText, so it stays empty
        // and shows its hint.
        if (that.value != "请输入" && that.value != "请选择" && etInput != null) {
            etInput.setText(that.value)
        }
        if (mIsFromDialog) {
            if (that.type == "input") {
                // set the editText listener
                setEdittextListener(etInput, that, view)
                etInput?.visibility = View.VISIBLE
                llTvContent?.visibility = View.GONE
                // A selected input cell takes focus. If isLimit is set, it also gets a filter
                // built from maxValue and pointLength.
                if (that.isSelect) { // 选中模式
                    etInput?.let {
                        it.isFocusable = true
                        it.isFocusableInTouchMode = true
                        it.requestFocus()
                        if (that.isLimit) {
                            it.filters = arrayOf<InputFilter>(EditInputFilter(that.maxValue, that.pointLength))
                        }
                    }
                    // Redrawing a selected cell notifies the listener too. A tap therefore reaches
                    // the listener from the click handler and again from this redraw.
                    mListener?.onClick(mData, that)
                    if (!TextUtils.isEmpty(that.unit)) {
                        color?.visibility = View.VISIBLE
                        color?.text = that.unit
                        color?.setTextColor(ContextCompat.getColor(context, R.color.mainColor))
                    }
                } else {
                    etInput?.let {
                        it.isFocusable = false
                        it.clearFocus()
                    }
                    if (!TextUtils.isEmpty(that.unit)) {
                        // The unit is only hidden when it is non-empty. With an empty unit, its
                        // visibility is left as it was.
                        color?.visibility = View.GONE
                    }
                }
            } else { // else is Textview
                // Non-input cells hide the EditText and show the text row instead.
                etInput?.let {
                    it.clearFocus()
                    it.isFocusable = false
                    it.visibility = View.GONE
                }
                llTvContent?.visibility = View.VISIBLE
                if (that.isSelect) { // select model
                    mListener?.onClick(mData, that)
                }
            }
        } else {
            llTvContent?.visibility = View.VISIBLE
            if (value?.text == "请选择" || value?.text == "请输入") { // hide the unit
                // INVISIBLE keeps the unit's space, so the layout does not shift once a real value
                // replaces the placeholder.
                unit?.visibility = View.INVISIBLE
                value.setTextColor(ContextCompat.getColor(context, R.color.color_cccccc))
            } else {
                // An empty unit leaves the unit view unchanged.
                if (!TextUtils.isEmpty(that.unit)) {
                    unit?.visibility = View.VISIBLE
                    unit?.text = that.unit
                }
                value?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }
        }


        // The result line appears only when resultValue is non-empty, for example "" hides it.
        if (that.resultValue.isNotEmpty()) {
            resultValue?.visibility = View.VISIBLE
            resultValue?.text = that.resultValue
        } else {
            resultValue?.visibility = View.GONE
        }

        // This block runs after the colours above and overrides them. A selected cell's value
        // always turns mainColor here.
        if (needShowStatus) {
            val statusView = view?.findViewById<View>(R.id.view_select_status)
            if (that.isSelect) {
                statusView?.setBackgroundColor(ContextCompat.getColor(context, R.color.mainColor))
                value?.setTextColor(ContextCompat.getColor(context, R.color.mainColor))
            } else {
                statusView?.setBackgroundColor(ContextCompat.getColor(context, R.color.gs_divider))
                if (value?.text == "请选择" || value?.text == "请输入") {
                    value?.setTextColor(ContextCompat.getColor(context, R.color.color_cccccc))
                } else {
                    value?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                }
            }
        }
        // Every cell is redrawn deselected first, including the tapped one. Only then is the
        // tapped bean marked and redrawn, so exactly one recorded bean stays selected.
        view?.setOnClickListener {
            // reset lastData
            for (bean in mGridItemList) {
                bean.data.isSelect = false
                refreshGridItem(bean.view, bean.data)
            }
            // set current
            that.isSelect = true
            mListener?.onClick(mData, that)
            refreshGridItem(view, that)
        }
    }

    private fun setEdittextListener(etInput: EditText?, that: HouseInfoBean, view: View?) {
        etInput?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            val imm: InputMethodManager =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The soft keyboard is toggled on every focus change, whether focus is gained or lost.
            imm.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    0
            )
            if (hasFocus) {
                etInput?.setTextColor(ContextCompat.getColor(context, R.color.color_00B890))
                // Moves the cursor to the end of the existing text.
                etInput?.setSelection(etInput.text.length)
            } else {
                etInput?.setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
                mInputLoseFocusListener?.loseFocus()
            }
            // For an unselected bean, the keyboard is hidden again with root's window token,
            // undoing the toggle above.
            if (!that.isSelect) {
                imm.hideSoftInputFromWindow(root.windowToken, 0)
            }
        }
        etInput?.setOnClickListener {
            // Taps on the field are forwarded to the cell, so the cell gets selected through its
            // own click handler.
            view?.performClick()
        }
        etInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(etInput.text)) {
                    // Clearing the field stores the placeholder, so later redraws treat the value
                    // as unset.
                    that.value = "请输入"
                } else {
                    that.value = etInput.text.toString().replace("请输入", "")
                    // Text that is not numeric counts as 0.0. With isLimit set and minValue 1.0,
                    // input "0.5" or "abc" is stored as "1.0". Only the bean changes, and the
                    // EditText keeps what was typed.
                    var currentValue = that.value.toDoubleOrNull() ?: 0.0
                    if (that.isLimit and (currentValue < that.minValue)) {
                        that.value = that.minValue.toString()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * For each group, one item_infomation row is inflated, and each bean adds a cell followed by a
     * vertical divider. A group of 3 beans yields 3 cells and 3 dividers.
     */
    private fun createGrid() {
        for (list in mData) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_infomation, null)
            val tableLayout: LinearLayout? = inflate?.findViewById(R.id.ll_container)
            for (that in list) {
                // Inflating against tableLayout with attach false gives the cell layout params
                // from that parent.
                val gridItem = LayoutInflater.from(context).inflate(R.layout.item_infomation_detail, tableLayout, false)
                gridItem?.let {
                    // The cell is recorded before its first redraw, because the click handler set
                    // during that redraw iterates mGridItemList.
                    mGridItemList.add(GridBean(it, that))
                    refreshGridItem(it, that)
                    tableLayout?.addView(it)
                    val divider = LayoutInflater.from(context).inflate(R.layout.layout_divider_vertical, tableLayout, false)
                    tableLayout?.addView(divider)
                }
            }
            llGridContainer.addView(inflate)
        }
    }


    /**
     * No method hides the delete button again.
     */
    fun showDelete() {
        mDeleteView.visibility = View.VISIBLE
    }

    fun showAgencyFee() {
        mAgencyFeeContainer.visibility = View.VISIBLE
    }

    fun hideAgencyFee() {
        mAgencyFeeContainer.visibility = View.GONE
    }

    fun showTopMargin() {
        // Sets an 8 dp top margin on the container, converted to pixels.
        UIUtils.setMargins(mContainer, 0, UIUtils.dipToPx(8, context), 0, 0)
    }


    interface InputItemClickListener {
        /**
         * The listener receives the whole data set along with the bean that is selected.
         */
        fun onClick(dataSource: List<List<HouseInfoBean>>, that: HouseInfoBean)
    }

    fun setOnItemClickListener(listener: InputItemClickListener?) {
        this.mListener = listener
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_information_input
    }

    fun setCardList(cardList: MutableList<CardInformationInput>?) {
        this.mCardList = cardList
    }

    fun showTopBarView(isShow: Boolean) {
        // Passing false leaves the top bar's visibility unchanged.
        if (isShow)
            mTopBarView.visibility = View.VISIBLE
    }

    fun setRentalTypeTitle(rentalTypeTitle: String) {
        mRentalTypeTitle.text = rentalTypeTitle
    }

    fun setAgencyFeeValue(value: String?) {
        // Null, empty, "0.0" and "-1.0" all mean no fee. The hint is set and any existing text is
        // kept.
        if (value.isNullOrEmpty() || value == "0.0" || value == "-1.0") {
            etAgencyFee.hint = context.getString(R.string.input_amount)
            return
        }
        // setText triggers the TextWatcher, so the agency-fee change listener fires.
        etAgencyFee.setText(value)
    }

    fun getAgencyFeeValue() = etAgencyFee.text.toString().trim()

    fun setAgencyFeeChangeListener(listener: View.OnClickListener) {
        this.mAgencyFeeChangeListener = listener
    }

    fun setInputLoseFocusListener(listener: InputLoseFocusListener) {
        this.mInputLoseFocusListener = listener
    }

    interface InputLoseFocusListener {
        /**
         * Called whenever an input cell's EditText loses focus.
         */
        fun loseFocus()
    }
}
