/*
 * Horizontal tab bar whose children must all be NavigationTabView; after the first layout pass it
 * collects them and sets a click listener on each. A click resets every tab, marks the clicked one
 * selected, tells mListener the index and stores it as mCurrentItem. Programmatic selection
 * performs a click to go through the same path, and the current index survives save and restore.
 */
package com.lorletec.matrixgs.libuikit.bottomtab

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.lorletec.matrixgs.R

/**
 * 自定义底部Tab
 */
class BottomNavigationView : LinearLayout {

    private val mTabViews: ArrayList<NavigationTabView> = ArrayList()

    /**
     * Guards init so children are collected and listeners attached only once.
     */
    private var mIsInit = false

    private var mChildCounts: Int = 0

    private var mCurrentItem = 0

    /**
     * Lets the first click through even on the current index: with mCurrentItem 0 at start, init's
     * click on tab 0 would otherwise be ignored.
     */
    private var mIsFirst = true

    private var mIsInClickAnim = false

    var mListener: OnBottomTabChangedListener? = null

    private val STATE_INSTANCE = "instance_state"

    private val STATE_ITEM = "state_item"


    constructor(context: Context?) : this(context,null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Posted because XML children are added after the constructor runs, so childCount is only
        // meaningful later.
        post { init() }
    }

    /**
     * 设置当前tab
     */
    fun setTabCurrentItem(tabIndex: Int) {
        // Before init mChildCounts is 0, so any index is only stored; e.g. setTabCurrentItem(2)
        // before layout selects tab 2 once init runs.
        if (tabIndex < mChildCounts && tabIndex > -1) {
            mTabViews[tabIndex].performClick()
        }else {
            mCurrentItem = tabIndex
        }
    }

    /**
     * 设置指定Tab的红点数量
     */
    fun setTabRedNum(tabIndex: Int, num: Int) {
        if (tabIndex < mChildCounts && tabIndex > -1) {
            mTabViews[tabIndex].setRedNum(num)
        }
    }

    /**
     * 延迟初始化
     */
    private fun init() {
        if (mIsInit) {
            return
        }
        mIsInit = true
        mChildCounts = childCount
        (0 until mChildCounts)
            .forEach { index ->
                if (getChildAt(index) !is NavigationTabView) {
                    throw IllegalArgumentException("BottomNavigationView的子View必须是NavigationTabView")
                }
                val tabView = getChildAt(index) as NavigationTabView
                mTabViews.add(tabView)
                tabView.setOnClickListener {
                    //点击当前Tab 并且不是第一次点击不做任何处理
                    if ((index == mCurrentItem) && !mIsFirst && (
                                    tabView.tag != this.context.getString(R.string.tag_publish_house))) {
                        return@setOnClickListener
                    }
                    //点击动画进行中不做处理
                    if (mIsInClickAnim) {
                        return@setOnClickListener
                    }
                    mIsFirst = false
                    val tab = mTabViews[index]
                    // The publish-house tab skips the reset, so the previously selected tab keeps
                    // its selected look while this one is marked selected too.
                    if (tab.tag != this.context.getString(R.string.tag_publish_house)) {
                        //重置所有Tab的状态
                        resetState()
                    }
                    mTabViews[index].setSelected()
                    mListener?.onTabSelected(index)
                    mCurrentItem = index
                }
            }
        setTabCurrentItem(mCurrentItem)
    }

    /**
     * 重置所有Tab状态
     *
     */
    private fun resetState() {
        (0 until mChildCounts).forEach {
            mTabViews[it].resetState()
        }
    }


    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState())
        bundle.putInt(STATE_ITEM, mCurrentItem)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            mCurrentItem = state.getInt(STATE_ITEM)
            // If init has not run yet only the index is kept; init then selects it through
            // setTabCurrentItem.
            if (mTabViews.isEmpty()) {
                super.onRestoreInstanceState((state.getParcelable<Parcelable>(STATE_INSTANCE)))
                return
            }
            resetState()
            // Marks the tab selected directly without a click, so mListener is not notified.
            mTabViews[mCurrentItem].setSelected()

            super.onRestoreInstanceState((state.getParcelable<Parcelable>(STATE_INSTANCE)))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Fails for positions outside the collected tabs, including any position before init.
     */
    fun getItemView(position: Int): View = mTabViews[position]

    fun getTabCurrentItem(): Int {
        return mCurrentItem
    }

}
