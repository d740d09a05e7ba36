/*
 * Shows the operation page for a whole-unit rental. It adds one EntireHouseInfoCardView to
 * mContainer, fills it from the base class's data callbacks, and turns the room-related hooks into
 * no-ops. It records the card's top after layout and combines it with the base class's rentalViewH
 * and otherViewH for two jobs: scrolling to a section when an indicator is tapped, and switching
 * the highlighted indicator as the scroll position changes. The isRentShow, isHouseShow and
 * isOtherShow flags make each indicator switch run once per band entered, not on every scroll
 * event.
 */
package com.lorletec.matrixgs.housestate.activity

import android.view.View
import com.lorletec.matrixgs.housestate.cards.EntireHouseInfoCardView
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.itf.OnRefreshHouseStatusListListener
import com.lorletec.matrixgs.housestate.model.HouseAndRoomInfo
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.CustomScrollView

/**
 * 整租房源操作页
 */
class EntireHouseStateDetailActivity : HouseStateDetailActivity() {

    /**
     * Top of the house card in its parent, in pixels; it stays 0 until onWindowFocusChanged runs,
     * or if the card has not been created.
     */
    protected var entireHouseViewH: Int = 0

    private var mEntireHouseInfo: EntireHouseInfoCardView? = null

    override fun initDatas(houseUnitCodeKey: String) {
        super.initDatas(houseUnitCodeKey)
    }


    /**
     * window获取焦点，此时view已完成布局，可取到实际位置
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val view = mEntireHouseInfo?.view
        // Runs on both focus gain and loss, so the value is refreshed each time; View.top is
        // measured from the card's parent, not from the screen.
        entireHouseViewH = view?.top ?: 0
    }

    /**
     * Each tap scrolls so that the section's recorded top sits dipToPx(40) below the viewport top.
     * For example, with rentalViewH = 800 and dipToPx(40) = 80, the scroll goes to y = 720.
     */
    override fun scrollToView() {
        mRentalIndicator.setOnClickListener({
            mScrollView.scrollTo(0,rentalViewH - UIUtils.dipToPx(40,this@EntireHouseStateDetailActivity))
        })
        mHouseIndicator.setOnClickListener({
            mScrollView.scrollTo(0,entireHouseViewH - UIUtils.dipToPx(40,this@EntireHouseStateDetailActivity))
        })
        mOtherIndicator.setOnClickListener({
            mScrollView.scrollTo(0,otherViewH - UIUtils.dipToPx(40,this@EntireHouseStateDetailActivity))
        })
    }

    override fun setScrollViewListener() {
        mScrollView.setCallbacks(object : CustomScrollView.Callbacks{
            // With T = dipToPx(50), rentalViewH = 1000, entireHouseViewH = 2000, otherViewH = 3000
            // and T = 100: scrollY 950 shows the bar with rental highlighted, 900 hides the bar,
            // 1500 highlights rental, 2500 highlights house, and 3200 shows the bar with other
            // highlighted. Values exactly on a boundary, such as 1000, 1900 or 2900, match no
            // branch and leave everything unchanged.
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                //Y轴改变 tab高度临界值
                if (scrollY > rentalViewH - UIUtils.dipToPx(50,this@EntireHouseStateDetailActivity) && scrollY < rentalViewH){
                    mIndicatorContainer.visibility = View.VISIBLE
                    if (isRentShow){
                        showRentalIndicator()
                        hideHouseIndicator()
                        hideOtherIndicator()
                        isRentShow = false
                        isHouseShow = true
                        isOtherShow = true
                    }

                }else if (scrollY <= rentalViewH - UIUtils.dipToPx(50,this@EntireHouseStateDetailActivity)){
                    mIndicatorContainer.visibility = View.GONE
                }else if (scrollY > rentalViewH && scrollY < entireHouseViewH - UIUtils.dipToPx(50,this@EntireHouseStateDetailActivity)){
                    if (isRentShow){
                        showRentalIndicator()
                        hideHouseIndicator()
                        hideOtherIndicator()
                        isRentShow = false
                        isHouseShow = true
                        isOtherShow = true
                    }

                }else if (scrollY > entireHouseViewH - UIUtils.dipToPx(50,this@EntireHouseStateDetailActivity) && scrollY < otherViewH - UIUtils.dipToPx(50,this@EntireHouseStateDetailActivity)){
                    if (isHouseShow){
                        showHouseIndicator()
                        hideRentalIndicator()
                        hideOtherIndicator()
                        isHouseShow = false
                        isOtherShow = true
                        isRentShow = true
                    }
                }else if (scrollY > otherViewH - UIUtils.dipToPx(50,this@EntireHouseStateDetailActivity)){
                    mIndicatorContainer.visibility = View.VISIBLE
                    if (isOtherShow){
                        showOtherIndicator()
                        hideRentalIndicator()
                        hideHouseIndicator()
                        isOtherShow = false
                        isRentShow = true
                        isHouseShow = true
                    }
                }
            }
        })
    }

    /**
     * The card is created and added only once; the two listeners are attached again on every call,
     * even when the card already exists.
     */
    override fun addHouseInfoCardView() {
        if (mEntireHouseInfo == null) {
            mEntireHouseInfo = EntireHouseInfoCardView(this@EntireHouseStateDetailActivity, mContainer)
            mContainer.addView(mEntireHouseInfo?.view)
        }
        setHouseEditListener()
        setHouseStatusRefreshListener()
    }

    override fun addRoomInfoCardView() {

    }

    private fun setHouseStatusRefreshListener() {
        mEntireHouseInfo?.setOnRefreshListener(object : OnRefreshHouseStatusListListener {
            override fun onRefresh() {
                // Only raises the inherited isRefresh flag; acting on it is left to the base
                // class.
                isRefresh = true
            }
        })
    }

    private fun setHouseEditListener() {
        mEntireHouseInfo?.setOnEditHouseClickListener(object : OnEditClickListener {
            override fun onEditClick() {
                // The && short-circuits, so checkManagerState is not called when checkEditState
                // fails.
                if (checkEditState() && checkManagerState()) {
                    HouseInfoEditActivity.startEditActivity(this@EntireHouseStateDetailActivity, 13, 13)
                }
            }
        })
    }

    override fun entireHouseAndRoomInfo(mHouseAndRoomInfo: HouseAndRoomInfo) {
        // This does nothing if addHouseInfoCardView has not created the card yet, because of the
        // ?.
        mEntireHouseInfo?.initViewWithData(mHouseAndRoomInfo)
    }

    override fun entireStateAndOpList(mHouseState: HouseStatusAndOpList) {
        mEntireHouseInfo?.initManagerAndTimeState(mHouseState)
    }

    /**
     * 重写方法隐藏，不显示
     */
    override fun hideRoomIndicator() {

    }

    /**
     * 重写方法隐藏，不显示
     */
    override fun showRoomIndicator() {

    }

    /**
     * 重写方法隐藏，不显示
     */
    override fun roomIndicator() {
    }

    /**
     * 重写方法隐藏，不显示
     */
    override fun addRoomListCardView() {

    }


}
