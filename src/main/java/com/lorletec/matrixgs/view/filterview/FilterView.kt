/*
 * Builds a filter bar: a horizontal strip of equal-width tabs, an optional underline below it, and
 * then a frame holding a dim mask and one popup child per tab. The constructor reads styled
 * attributes and then calls initView, which builds this fixed skeleton; tabs exist only after
 * initWithData fills the strip and popup frame from ITab items. initWithData keeps each tab's
 * index equal to its index in mTabTextViews, in mTabIndicatorViews and among the popup frame's
 * children. Each tab click runs switchTab, which sets mCurrentShowingPosition, recolours tabs
 * through refreshTab, and then opens, switches or closes the popup based on the previous selection
 * and the TabType. The public setters restyle existing tab views in place and store the new value
 * for later rebuilds.
 */
package com.lorletec.matrixgs.view.filterview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.RearFirstLinearLayout

// 筛选条
class FilterView<T : ITab> : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    /**
     * The field initializers declared further down run before this body, so every value assigned
     * here replaces its default; attributes not read here (selected icon, ellipsizing, text
     * margins, popup animations) keep their defaults.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.FilterView)
        // Dimension attributes come back in pixels; each fallback is a dp default converted
        // through UIUtils.dipToPx, e.g. DEFAULT_TAB_HEIGHT 40 becomes the px value for 40dp.
        mTabHeight = array.getDimensionPixelSize(R.styleable.FilterView_tabHeight, UIUtils.dipToPx(DEFAULT_TAB_HEIGHT, context))
        mBackground = array.getColor(R.styleable.FilterView_bg, DEFAULT_BACKGROUND_COLOR)
        mTextSelectedColor = array.getColor(R.styleable.FilterView_t_selectedColor, DEFAULT_TEXT_SELECTED_COLOR)
        mTextUnSelectedColor = array.getColor(R.styleable.FilterView_t_unSelectedColor, DEFAULT_TEXT_UNSELECTED_COLOR)
        // Stored in pixels; createText and setTabTextSize apply it with COMPLEX_UNIT_PX, so the
        // size is not scaled a second time.
        mTextSize = array.getDimensionPixelSize(R.styleable.FilterView_t_textSize, UIUtils.dipToPx(DEFAULT_TEXT_SIZE, context))
        mIndicatorExist = array.getBoolean(R.styleable.FilterView_i_indicatorExist, DEFAULT_INDICATOR_EXIST)
        // Only the unselected icon can be set from XML; mIndicatorSelectedIcon always stays
        // DEFAULT_INDICATOR_SELECTED_ICON.
        mIndicatorUnSelectedIcon = array.getResourceId(R.styleable.FilterView_i_indicatorUnSelectedIcon, DEFAULT_INDICATOR_UNSELECTED_ICON)
        mIndicatorWidth = array.getDimensionPixelSize(R.styleable.FilterView_i_indicatorWidth, UIUtils.dipToPx(DEFAULT_INDICATOR_WIDTH, context))
        mIndicatorHeight = array.getDimensionPixelSize(R.styleable.FilterView_i_indicatorHeight, UIUtils.dipToPx(DEFAULT_INDICATOR_HEIGHT, context))
        mIndicatorLayoutMarginStart = array.getDimensionPixelSize(R.styleable.FilterView_i_indicatorLayoutMarginStart, UIUtils.dipToPx(DEFAULT_INDICATOR_LAYOUT_MARGIN_START, context))
        mIndicatorLayoutMarginEnd = array.getDimensionPixelSize(R.styleable.FilterView_i_indicatorLayoutMarginEnd, UIUtils.dipToPx(DEFAULT_INDICATOR_LAYOUT_MARGIN_END, context))
        mIndicatorLayoutMarginTop = array.getDimensionPixelSize(R.styleable.FilterView_i_indicatorLayoutMarginTop, UIUtils.dipToPx(DEFAULT_INDICATOR_LAYOUT_MARGIN_TOP, context))
        mIndicatorLayoutMarginBottom = array.getDimensionPixelSize(R.styleable.FilterView_i_indicatorLayoutMarginBottom, UIUtils.dipToPx(DEFAULT_INDICATOR_LAYOUT_MARGIN_BOTTOM, context))
        mDividerLayoutMarginTop = array.getDimensionPixelSize(R.styleable.FilterView_d_dividerLayoutMarginTop, UIUtils.dipToPx(DEFAULT_DIVIDER_LAYOUT_MARGIN_TOP, context))
        mDividerLayoutMarginBottom = array.getDimensionPixelSize(R.styleable.FilterView_d_dividerLayoutMarginBottom, UIUtils.dipToPx(DEFAULT_DIVIDER_LAYOUT_MARGIN_BOTTOM, context))
        mDividerLayoutMarginStart = array.getDimensionPixelSize(R.styleable.FilterView_d_dividerLayoutMarginStart, UIUtils.dipToPx(DEFAULT_DIVIDER_LAYOUT_MARGIN_START, context))
        mDividerLayoutMarginEnd = array.getDimensionPixelSize(R.styleable.FilterView_d_dividerLayoutMarginEnd, UIUtils.dipToPx(DEFAULT_DIVIDER_LAYOUT_MARGIN_END, context))
        mDividerExist = array.getBoolean(R.styleable.FilterView_d_dividerExist, DEFAULT_DIVIDER_EXIST)
        mDividerColor = array.getColor(R.styleable.FilterView_d_dividerColor, DEFAULT_DIVIDER_COLOR)
        mDividerWidth = array.getDimensionPixelSize(R.styleable.FilterView_d_dividerWidth, UIUtils.dipToPx(DEFAULT_DIVIDER_WIDTH, context))
        mUnderLineExist = array.getBoolean(R.styleable.FilterView_u_underLineExist, DEFAULT_UNDER_LINE_EXIST)
        mUnderLineColor = array.getColor(R.styleable.FilterView_u_underLineColor, DEFAULT_UNDER_LINE_COLOR)
        mUnderLineHeight = array.getDimensionPixelSize(R.styleable.FilterView_u_underLineHeight, UIUtils.dipToPx(DEFAULT_UNDER_LINE_HEIGHT, context))
        mMaskColor = array.getColor(R.styleable.FilterView_pw_maskColor, DEFAULT_MASK_COLOR)
        // Recycled only after the last read, because the TypedArray may not be used once it has
        // been returned.
        array.recycle()
        // Runs last because initView reads mTabHeight, mBackground, the underline settings and
        // mMaskColor assigned above.
        initView()
    }

    companion object {
        /**
         * Size and spacing constants are dp values and the constructor converts them; colour
         * constants are ARGB ints.
         */
        const val DEFAULT_TEXT_SIZE = 12
        const val DEFAULT_TAB_HEIGHT = 40

        /**
         * A literal such as 0xFFffffff exceeds Int.MAX_VALUE, so Kotlin types it as Long, and
         * toInt() keeps the same 32 bits as an ARGB Int.
         */
        const val DEFAULT_BACKGROUND_COLOR = 0xFFffffff.toInt()
        const val DEFAULT_TEXT_SELECTED_COLOR = 0xFF00b890.toInt()
        const val DEFAULT_TEXT_UNSELECTED_COLOR = 0xFF969696.toInt()
        /**
         * Not const because an enum value cannot be a compile-time constant.
         */
        val DEFAULT_TEXT_ELLIPSIZE = TextUtils.TruncateAt.END
        const val DEFAULT_TEXT_BE_ELLIPSIZED = true
        const val DEFAULT_TEXT_LAYOUT_MARGIN_START = 0
        const val DEFAULT_TEXT_LAYOUT_MARGIN_END = 0

        const val DEFAULT_INDICATOR_EXIST = true
        const val DEFAULT_INDICATOR_SELECTED_ICON = R.drawable.icon_filter_selected
        const val DEFAULT_INDICATOR_UNSELECTED_ICON = R.drawable.icon_filter_unselected
        const val DEFAULT_INDICATOR_WIDTH = 8
        const val DEFAULT_INDICATOR_HEIGHT = 8
        const val DEFAULT_INDICATOR_LAYOUT_MARGIN_START = 5
        const val DEFAULT_INDICATOR_LAYOUT_MARGIN_END = 0
        const val DEFAULT_INDICATOR_LAYOUT_MARGIN_TOP = 0
        const val DEFAULT_INDICATOR_LAYOUT_MARGIN_BOTTOM = 0

        const val DEFAULT_DIVIDER_LAYOUT_MARGIN_TOP = 12
        const val DEFAULT_DIVIDER_LAYOUT_MARGIN_BOTTOM = 12
        const val DEFAULT_DIVIDER_LAYOUT_MARGIN_START = 0
        const val DEFAULT_DIVIDER_LAYOUT_MARGIN_END = 0
        const val DEFAULT_DIVIDER_EXIST = true
        const val DEFAULT_DIVIDER_WIDTH = 1
        const val DEFAULT_DIVIDER_COLOR = 0xFFf5f7fa.toInt()

        const val DEFAULT_UNDER_LINE_EXIST = true
        const val DEFAULT_UNDER_LINE_COLOR = 0xFFf5f7fa.toInt()
        const val DEFAULT_UNDER_LINE_HEIGHT = 1

        const val DEFAULT_MASK_COLOR = 0x99000000.toInt()
        const val DEFAULT_POPUP_WINDOW_ANIM_IN = R.anim.push_top_in
        const val DEFAULT_POPUP_WINDOW_ANIM_OUT = R.anim.push_top_out

        /**
         * view的tag
         */
        const val TAB_TAG_POSITION = 0x03000000
        /**
         * Used with TAB_TAG_POSITION as keys for View.setTag(int, Object): each tab stores its
         * index under one and its tab type under the other. The platform rejects keys whose top
         * byte is below 2, and both of these keys pass that check.
         */
        const val TAB_TAG_TYPE = 0x04000000
    }

    private var mTabHeight: Int = DEFAULT_TAB_HEIGHT
    private var mBackground: Int = DEFAULT_BACKGROUND_COLOR

    private var mTextSelectedColor: Int = DEFAULT_TEXT_SELECTED_COLOR
    private var mTextUnSelectedColor: Int = DEFAULT_TEXT_UNSELECTED_COLOR
    /**
     * Placeholder only; the constructor always overwrites it with a pixel size.
     */
    private var mTextSize: Int = 12
    private var mTextBeEllipsized = DEFAULT_TEXT_BE_ELLIPSIZED
    private var mTextEllipsize = DEFAULT_TEXT_ELLIPSIZE
    private var mTextLayoutMarginStart = DEFAULT_TEXT_LAYOUT_MARGIN_START
    private var mTextLayoutMarginEnd = DEFAULT_TEXT_LAYOUT_MARGIN_END

    private var mIndicatorExist = DEFAULT_INDICATOR_EXIST
    private var mIndicatorSelectedIcon: Int = DEFAULT_INDICATOR_SELECTED_ICON
    private var mIndicatorUnSelectedIcon: Int = DEFAULT_INDICATOR_UNSELECTED_ICON
    private var mIndicatorLayoutMarginStart = DEFAULT_INDICATOR_LAYOUT_MARGIN_START
    private var mIndicatorLayoutMarginEnd = DEFAULT_INDICATOR_LAYOUT_MARGIN_END
    private var mIndicatorLayoutMarginTop = DEFAULT_INDICATOR_LAYOUT_MARGIN_TOP
    private var mIndicatorLayoutMarginBottom = DEFAULT_INDICATOR_LAYOUT_MARGIN_BOTTOM
    private var mIndicatorWidth = DEFAULT_INDICATOR_WIDTH
    private var mIndicatorHeight = DEFAULT_INDICATOR_HEIGHT

    private var mDividerExist = DEFAULT_DIVIDER_EXIST
    private var mDividerLayoutMarginTop = DEFAULT_DIVIDER_LAYOUT_MARGIN_TOP
    private var mDividerLayoutMarginEnd = DEFAULT_DIVIDER_LAYOUT_MARGIN_END
    private var mDividerLayoutMarginBottom = DEFAULT_DIVIDER_LAYOUT_MARGIN_BOTTOM
    private var mDividerLayoutMarginStart = DEFAULT_DIVIDER_LAYOUT_MARGIN_START
    private var mDividerWidth = DEFAULT_DIVIDER_WIDTH
    private var mDividerColor = DEFAULT_DIVIDER_COLOR

    private var mUnderLineExist: Boolean = DEFAULT_UNDER_LINE_EXIST
    private var mUnderLineColor = DEFAULT_UNDER_LINE_COLOR
    private var mUnderLineHeight = DEFAULT_UNDER_LINE_HEIGHT

    private var mMaskColor = DEFAULT_MASK_COLOR
    private var mPopupWindowAnimIn = DEFAULT_POPUP_WINDOW_ANIM_IN
    private var mPopupWindowAnimOut = DEFAULT_POPUP_WINDOW_ANIM_OUT


    /**
     * -1 means no tab is selected; any other value indexes mTabs, mTabTextViews,
     * mTabIndicatorViews and the children of mPopupView together.
     */
    private var mCurrentShowingPosition = -1
    private val mTabs = ArrayList<T>()

    /**
     * These four are assigned in initView, which the constructor calls, so they are set before any
     * public method can run.
     */
    private lateinit var mTabContentView: LinearLayout
    private lateinit var mPopupContentView: FrameLayout
    private lateinit var mMaskView: View
    private lateinit var mPopupView: FrameLayout

    private var onTabItemClickListener: OnTabItemClickListener? = null

    /**
     * Child order in this vertical layout is fixed: tab strip at 0, underline at 1 when enabled,
     * then the popup container.
     */
    private fun initView() {
        orientation = VERTICAL

        mTabContentView = LinearLayout(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, mTabHeight)
        mTabContentView.layoutParams = lp
        mTabContentView.orientation = HORIZONTAL
        mTabContentView.setBackgroundColor(mBackground)
        addView(mTabContentView, 0)

        if (mUnderLineExist) {
            val underLineView = View(context)
            val underLineLp = LayoutParams(LayoutParams.MATCH_PARENT, mUnderLineHeight)
            underLineView.layoutParams = underLineLp
            underLineView.setBackgroundColor(mUnderLineColor)
            addView(underLineView, 1)
        }

        mPopupContentView = FrameLayout(context)
        // Mask and popup frame are stacked in this FrameLayout, so the popup draws over the mask,
        // which fills the space beneath it.
        val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mPopupContentView.layoutParams = layoutParams

        mMaskView = View(context)
        val maskLayoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mMaskView.layoutParams = maskLayoutParams
        mMaskView.setBackgroundColor(mMaskColor)
        // Tapping the dimmed area closes the popup with the default needRefreshTab, which also
        // deselects the tab.
        mMaskView.setOnClickListener { closePopupWindow() }
        mMaskView.visibility = View.GONE
        mPopupContentView.addView(mMaskView, 0)

        mPopupView = FrameLayout(context)
        mPopupView.visibility = View.GONE
        mPopupContentView.addView(mPopupView, 1)

        // The index depends on whether the underline took slot 1, so that the popup container
        // always comes last.
        addView(mPopupContentView, if (mUnderLineExist) 2 else 1)
    }

    /**
     * Rebuilds tabs and popups from scratch. mCurrentShowingPosition is reset to -1, so every
     * rebuilt tab is drawn with the unselected colour and icon.
     */
    fun initWithData(tabs: List<T>) {
        mTabs.clear()
        mTabs.addAll(tabs)
        mCurrentShowingPosition = -1

        mMaskView.visibility = View.GONE
        mPopupView.visibility = View.GONE

        addTab()
        addPopupView()
    }

    /**
     * Clears the text and indicator lists along with the strip so their indices restart at 0 in
     * step with the rebuilt tabs.
     */
    private fun addTab() {
        mTabContentView.removeAllViews()
        mTabTextViews.clear()
        mTabIndicatorViews.clear()

        mTabs.forEachIndexed { index, _ ->
            addTabView(index)
        }
    }

    /**
     * Adds one child per tab in tab order, so getChildAt(position) returns that tab's popup.
     */
    private fun addPopupView() {
        mPopupView.removeAllViews()
        mPopupViews.clear()

        mTabs.forEach { it -> mPopupViews.add(it.getPopupView()) }

        mPopupViews.forEachIndexed { index, view ->
            view?.apply {
                // Each popup starts hidden; showPopupWindow and switchPopupWindow reveal one child
                // at a time.
                this.visibility = View.GONE
            }
            if (null != view) {
                mPopupView.addView(view, index)
            } else {
                // A tab with no popup view gets an empty TextView, so the popups of later tabs
                // keep their indices; for example, if tab 1 returns null, tab 2's popup still sits
                // at child 2.
                mPopupView.addView(TextView(context), index)
            }
        }
    }

    /**
     * TABView逻辑:
     * 两种类型的TAB:
     * 1、指定了TabView视图(自定义)
     * 2、通过字符串创建
     */
    private val mTabViews = ArrayList<LinearLayout>()
    /**
     * These two lists hold exactly one entry per tab, with the same index as mTabs, which
     * refreshTab and the range checks in closePopupWindow and switchPopupWindow depend on.
     */
    private val mTabTextViews = ArrayList<TextView>()
    private val mTabIndicatorViews = ArrayList<ImageView>()
    private val mDividerViews = ArrayList<View>()
    /**
     * Holds the raw getPopupView results, nulls included; addPopupView turns each null into a
     * placeholder child.
     */
    private val mPopupViews = ArrayList<View?>()
    /**
     * Builds one tab cell. A tab with no custom view gets a text label and an indicator icon; a
     * tab with a custom view is given that view as it is.
     */
    private fun addTabView(index: Int) {
        if (null == mTabs.getOrNull(index)?.getTabView()) {
            var tab = RelativeLayout(context)
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            val lp = LinearLayout.LayoutParams(0, mTabHeight, 1f)
            tab.layoutParams = lp
            tab.setTag(TAB_TAG_POSITION, index)
            tab.setTag(TAB_TAG_TYPE, mTabs.getOrNull(index)?.getTabType())
            // Every tab except the last carries a divider on its end edge, so dividers appear only
            // between tabs.
            if (index != mTabs.size - 1 && mDividerExist) {
                val divider = createDivider()
                tab.addView(divider)
            }
            tab.addView(createTabContentView().apply {
                val text = createText(index)
                mTabTextViews.add(text)
                addView(text)

                val indicator = crateIndicator(index)
                mTabIndicatorViews.add(indicator)
                // Even a hidden indicator is added to the list so indices stay aligned with mTabs.
                if (mIndicatorExist) {
                    indicator.visibility = View.VISIBLE
                } else {
                    indicator.visibility = GONE
                }
                addView(indicator)
            })

            tab.setOnClickListener { it ->
                switchTab(mCurrentShowingPosition, it.getTag(TAB_TAG_POSITION) as? Int ?: 0)
                this.onTabItemClickListener?.onTabItemClick(it.getTag(TAB_TAG_POSITION) as? Int ?: 0)
            }
            mTabContentView.addView(tab)
        } else {
            var tab = RelativeLayout(context)
            val lp = LinearLayout.LayoutParams(0, mTabHeight, 1f)
            tab.layoutParams = lp
            tab.setTag(TAB_TAG_POSITION, index)
            tab.setTag(TAB_TAG_TYPE, mTabs.getOrNull(index)?.getTabType())
            if (index != mTabs.size - 1 && mDividerExist) {
                val divider = createDivider()
                tab.addView(divider)
            }
            val tabView: View? = mTabs.getOrNull(index)?.getTabView()
            if (null != tabView) {
                tab.addView(tabView)
            } else {
                tab.addView(View(context))
            }

            // Uses the captured index directly instead of the position tag.
            tab.setOnClickListener {
                switchTab(mCurrentShowingPosition, index)
                onTabItemClickListener?.onTabItemClick(index)
            }
            mTabContentView.addView(tab)
            // Custom-view tabs get detached placeholder views, so index alignment holds, but
            // setTabText and the recolouring in refreshTab have no visible effect on these tabs.
            mTabTextViews.add(TextView(context)) // 占位符
            mTabIndicatorViews.add(ImageView(context)) // 占位符
        }
    }

    /**
     * The divider is aligned to the parent's end; with the 12dp default top and bottom margins it
     * is shorter than the tab.
     */
    private fun createDivider(): View {
        val divider = View(context)
        val lp = RelativeLayout.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            setMargins(mDividerLayoutMarginStart, mDividerLayoutMarginTop, mDividerLayoutMarginEnd, mDividerLayoutMarginBottom)
        }
        divider.layoutParams = lp
        divider.setBackgroundColor(mDividerColor)
        return divider
    }

    /**
     * Horizontal margins are 8dp on each side, and the content is centred in the tab cell.
     */
    private fun createTabContentView(): RearFirstLinearLayout {
        val tabContentView = RearFirstLinearLayout(context)
        tabContentView.orientation = LinearLayout.HORIZONTAL
        val lp = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            setMargins(UIUtils.dipToPx(8, context), 0, UIUtils.dipToPx(8, context), 0)
        }
        tabContentView.layoutParams = lp
        tabContentView.gravity = Gravity.CENTER_VERTICAL
        return tabContentView
    }

    /**
     * Colour is chosen from the current selection; after initWithData the position is -1, so every
     * label starts with the unselected colour.
     */
    private fun createText(index: Int): TextView {
        val text = TextView(context)
        text.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val tabItem = mTabs.getOrNull(index)
        text.text = tabItem?.getTabText()
        text.maxLines = 1
        // maxLines 1 with ellipsize END shortens long titles; e.g. a label wider than its tab ends
        // in an ellipsis.
        if (mTextBeEllipsized) {
            text.ellipsize = mTextEllipsize
        }

        if (index == mCurrentShowingPosition) {
            text.setTextColor(mTextSelectedColor)
        } else {
            text.setTextColor(mTextUnSelectedColor)
        }
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        return text
    }

    /**
     * Picks the selected or unselected icon the same way createText picks a colour, and sizes the
     * icon from the indicator dimensions.
     */
    private fun crateIndicator(position: Int): ImageView {
        val indicator = ImageView(context)
        if (position == mCurrentShowingPosition) {
            indicator.setImageResource(mIndicatorSelectedIcon)
        } else {
            indicator.setImageResource(mIndicatorUnSelectedIcon)
        }
        val lp = LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight)
        lp.setMargins(mIndicatorLayoutMarginStart, mIndicatorLayoutMarginTop, mIndicatorLayoutMarginEnd, mIndicatorLayoutMarginBottom)
        indicator.layoutParams = lp
        return indicator
    }

    /**
     * For example, with nothing open, tapping tab 1 (last -1) shows popup 1; then tapping tab 2
     * hides child 1 and shows child 2; tapping tab 2 again closes the popup and resets the
     * position to -1.
     */
    private fun switchTab(lastSelectedPosition: Int, currentSelectedPosition: Int) {
        mCurrentShowingPosition = currentSelectedPosition
        refreshTab(lastSelectedPosition, currentSelectedPosition)

        // A TYPE_OTHER tab opens no popup. Tapping it a second time calls closePopupWindow(true),
        // which deselects it. Tapping it from another tab passes false, so it stays highlighted
        // and mCurrentShowingPosition keeps its index.
        if (TabType.TYPE_OTHER == mTabs.getOrNull(currentSelectedPosition)?.getTabType()) { // 其他类型的TabType
            mPopupView.getChildAt(lastSelectedPosition)?.visibility = View.GONE
            closePopupWindow(lastSelectedPosition == currentSelectedPosition)
            return
        }

        if (currentSelectedPosition == lastSelectedPosition) {
            closePopupWindow()
        } else {
            // When last is -1, refreshTab had nothing to deselect (getOrNull(-1) is null), and the
            // popup container is hidden, so it must be shown, not switched.
            if (lastSelectedPosition == -1) { // 第一次show
                showPopupWindow(currentSelectedPosition)
                return
            } else if (TabType.TYPE_OTHER == mTabs.getOrNull(lastSelectedPosition)?.getTabType()) { // 上一个tab点击的是其他类型的
                showPopupWindow(currentSelectedPosition)
                return
            }
            // Both tabs open popups and the container is already visible, so only the child
            // visibilities change.
            switchPopupWindow(lastSelectedPosition, currentSelectedPosition)
        }
    }

    /**
     * Negative or out-of-range positions are ignored because getOrNull returns null; the
     * same-position case only deselects.
     */
    private fun refreshTab(lastSelectedPosition: Int, currentSelectedPosition: Int) {
        if (lastSelectedPosition == currentSelectedPosition) { // 关闭当前选中tab
            mTabTextViews.getOrNull(lastSelectedPosition)?.setTextColor(mTextUnSelectedColor)
            mTabIndicatorViews.getOrNull(lastSelectedPosition)?.setImageResource(mIndicatorUnSelectedIcon)
        } else { // 切换tab
            mTabTextViews.getOrNull(lastSelectedPosition)?.setTextColor(mTextUnSelectedColor)
            mTabTextViews.getOrNull(currentSelectedPosition)?.setTextColor(mTextSelectedColor)
            mTabIndicatorViews.getOrNull(lastSelectedPosition)?.setImageResource(mIndicatorUnSelectedIcon)
            mTabIndicatorViews.getOrNull(currentSelectedPosition)?.setImageResource(mIndicatorSelectedIcon)
        }
    }

    /**
     * Makes the mask and frame visible, attaches the in-animation to the frame and reveals the
     * chosen child; the other children stay hidden from addPopupView or earlier switches.
     */
    private fun showPopupWindow(currentSelectedPosition: Int) {
        mMaskView.visibility = View.VISIBLE
        mPopupView.visibility = View.VISIBLE
        mPopupView.animation = AnimationUtils.loadAnimation(context, mPopupWindowAnimIn)
        mPopupView.getChildAt(currentSelectedPosition)?.visibility = View.VISIBLE
    }

    /**
     * When needRefreshTab is false, the selected tab keeps its colour, its icon and
     * mCurrentShowingPosition; only the popup and mask are hidden.
     */
    public fun closePopupWindow(needRefreshTab: Boolean = true) {
        if (needRefreshTab) {
            refreshTab(mCurrentShowingPosition, mCurrentShowingPosition)
        }
        // The bound is the tab count, because mTabTextViews has one entry per tab and the popup
        // frame has one child per tab.
        if (mCurrentShowingPosition >= 0 && mCurrentShowingPosition < mTabTextViews.size) {
            mPopupView.getChildAt(mCurrentShowingPosition).visibility = View.GONE
        }

        if (needRefreshTab) {
            mCurrentShowingPosition = -1
        }
        mMaskView.visibility = View.GONE
        mPopupView.visibility = View.GONE
    }

    /**
     * Leaves the mask and container as they are and plays no animation; out-of-range positions are
     * skipped.
     */
    private fun switchPopupWindow(lastShowingPosition: Int, currentShowingPosition: Int) {
        if (lastShowingPosition >= 0 && lastShowingPosition < mTabTextViews.size) {
            mPopupView.getChildAt(lastShowingPosition)?.visibility = View.GONE
        }

        if (currentShowingPosition >= 0 && currentShowingPosition < mTabTextViews.size) {
            mPopupView.getChildAt(currentShowingPosition)?.visibility = View.VISIBLE
        }
    }

    /**
     * True while any position is selected, which includes a TYPE_OTHER tab kept selected after
     * closePopupWindow(false).
     */
    public fun isShowing() = mCurrentShowingPosition != -1

    /**
     * Out-of-range positions are ignored.
     */
    public fun setTabText(text: String, position: Int) {
        mTabTextViews.getOrNull(position)?.text = text
    }

    /**
     * The size is in pixels. It applies to every label, placeholders included, and is stored for
     * tabs built later.
     */
    public fun setTabTextSize(newTextSize: Int) {
        if (newTextSize != mTextSize) {
            mTabTextViews.forEach { tv -> tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize.toFloat()) }
            mTextSize = newTextSize
        }
    }

    /**
     * Recolours only the label at position, yet stores the colour as the shared unselected colour,
     * which refreshTab and createText then use for all tabs. Nothing happens if the colour is
     * unchanged or the position is out of range.
     */
    public fun setTabTextUnSelectedColor(newTextUnSelectedColor: Int, position: Int) {
        if (mTextUnSelectedColor != newTextUnSelectedColor && (position >= 0 && position < mTabTextViews.size)) {
            mTabTextViews[position].setTextColor(newTextUnSelectedColor)
            mTextUnSelectedColor = newTextUnSelectedColor
        }
    }

    /**
     * Skips the currently selected label so that it keeps the selected colour until refreshTab
     * deselects it.
     */
    public fun setTabTextUnSelectedColor(newTextUnSelectedColor: Int) {
        if (mTextUnSelectedColor != newTextUnSelectedColor) {
            mTabTextViews.forEachIndexed { index, textView ->
                if (index != mCurrentShowingPosition) {
                    textView.setTextColor(newTextUnSelectedColor)
                }
            }
            mTextUnSelectedColor = newTextUnSelectedColor
        }
    }

    /**
     * Indexing directly is within range because any value other than -1 was set from a tab index
     * of the current tabs.
     */
    public fun setTabTextSelectedColor(newTextSelectedColor: Int) {
        if (mTextSelectedColor != newTextSelectedColor) {
            if (mCurrentShowingPosition != -1) {
                mTabTextViews[mCurrentShowingPosition].setTextColor(newTextSelectedColor)
            }
            mTextSelectedColor = newTextSelectedColor
        }
    }

    public fun setOnTabItemClickListener(listener: OnTabItemClickListener) {
        this.onTabItemClickListener = listener
    }

    /**
     * Called after switchTab has run for the click, with the tapped tab's position.
     */
    interface OnTabItemClickListener {
        fun onTabItemClick(position: Int)
    }
}
