/*
 * Runs a three-tab popup filter (house type, shelf state, manager state) for one apartment and
 * reports the chosen keys to a listener. initFilterView must run first, because it creates the
 * presenter and the three cards, and then getFilterItem(apartmentCode) resets the selection and
 * asks the presenter for options. The presenter answers through the contract callbacks, which
 * refill the backing lists in place, mark each "-1" item selected and refresh the cards. Tapping
 * an item stores its key, relabels its tab, closes the popup and passes all three current keys to
 * the listener at once.
 */
package com.lorletec.matrixgs.housestate.filter

import android.app.Activity
import android.view.View

import com.lorletec.matrixgs.housestate.adapter.SingleFilterAdapter
import com.lorletec.matrixgs.housestate.cards.SingleFilterCard
import com.lorletec.matrixgs.housestate.emun.HouseStateConstValue
import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.housestate.presenter.CentralizedFilterContract
import com.lorletec.matrixgs.housestate.presenter.CentralizedFilterPresenter
import com.lorletec.matrixgs.view.filterview.FilterView
import com.lorletec.matrixgs.view.filterview.Tab
import com.lorletec.matrixgs.view.filterview.TabType

/**
 * The presenter calls back into this class through the CentralizedFilterContract.View methods
 * below.
 */
class CentralizedFilterControl(private val filterView: FilterView<Tab>, private val activity: Activity?) : CentralizedFilterContract.View {

    /**
     * These lateinit fields are assigned only in initFilterView, so calling attachView or
     * getFilterItem before it throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: CentralizedFilterPresenter
    private lateinit var mHouseTypeCard: SingleFilterCard
    private lateinit var mHouseStateCard: SingleFilterCard
    private lateinit var mManagerStateCard: SingleFilterCard
    private var mListener: OnFilterItemSelectedListener? = null

    /**
     * Each list is the same instance given to its card in initViewWithData and refreshData, so it
     * is cleared and refilled rather than replaced.
     */
    private val mHouseTypeData = ArrayList<FilterItem>()
    private val mHouseStateData = ArrayList<FilterItem>()
    private val mManagerStateData = ArrayList<FilterItem>()
    /**
     * Each key is null until an item is tapped after the last reset, and the listener receives
     * null for any tab left untouched.
     */
    private var mHouseTypeFilterValue: String? = null
    private var mHouseStateFilterValue: String? = null
    private var mManagerStateFilterValue: String? = null
    /**
     * Until getFilterItem sets this, opening a tab never starts a load.
     */
    private var mApartmentCode: String? = null

    fun attachView() {
        mPresenter.attachView(this)
    }

    fun detachView() {
        mPresenter.detachView()
    }

    fun initFilterView() {
        mPresenter = CentralizedFilterPresenter()
        attachView()
        mHouseTypeCard = SingleFilterCard(activity, filterView)
        mHouseStateCard = SingleFilterCard(activity, filterView)
        mManagerStateCard = SingleFilterCard(activity, filterView)

        val list = ArrayList<Tab>()
        list.add(Tab(TabType.TYPE_POPUP_VIEW, null, TabTitle.TAB_HOUSE_TYPE, mHouseTypeCard.getView()))
        list.add(Tab(TabType.TYPE_POPUP_VIEW, null, TabTitle.TAB_HOUSE_STATE, mHouseStateCard.getView()))
        list.add(Tab(TabType.TYPE_POPUP_VIEW, null, TabTitle.TAB_MANAGER_STATE, mManagerStateCard.getView()))

        filterView.initWithData(list)
        // Loads on demand: opening a tab whose list is still empty sends the request again. Both
        // state tabs use the single getFilterItem call, which fills both lists.
        filterView.setOnTabItemClickListener(object : FilterView.OnTabItemClickListener {
            override fun onTabItemClick(position: Int) {
                if (filterView.isShowing() && mApartmentCode != null) {
                    when (position) {
                        TabTitlePosition.TAB_HOUSE_TYPE_POSITION -> {
                            if (mHouseTypeData.size == 0) {
                                mPresenter.getHouseTypeFilterItem(mApartmentCode ?: "")
                            }
                        }

                        TabTitlePosition.TAB_HOUSE_STATE_POSITION -> {
                            if (mHouseStateData.size == 0) {
                                mPresenter.getFilterItem()
                            }
                        }

                        TabTitlePosition.TAB_MANAGER_STATE_POSITION -> {
                            if (mManagerStateData.size == 0) {
                                mPresenter.getFilterItem()
                            }
                        }
                    }
                }
            }

        })
        // Binds each card to its backing list after the tabs exist, so later refreshData calls
        // only change what the list holds.
        setHouseTypeSortData()
        setHouseStateSortData()
        setManagerStateSortData()
    }

    private fun setHouseTypeSortData() {
        mHouseTypeCard.initViewWithData(mHouseTypeData, object : SingleFilterAdapter.OnItemClickListener {
            override fun onClick(v: View?, position: Int?, filterItem: FilterItem?) {
                mHouseTypeFilterValue = filterItem?.key
                // The "all" item (key "-1") puts back the default title. Any other item shows its
                // own name, and the default is also used when the item or its name is null. For
                // example, key "-1" gives "房型", while an item named "A" gives "A".
                val title = if (filterItem?.key == HouseStateConstValue.CENTRALIZED_OPTION_TYPE_HOUSE_TYPE_ALL.toString()) TabTitle.TAB_HOUSE_TYPE else filterItem?.name ?: TabTitle.TAB_HOUSE_TYPE
                setTabText(title, TabTitlePosition.TAB_HOUSE_TYPE_POSITION)
                closePopupWindow()
                // This runs after the popup closes and reports all three keys, so selections made
                // earlier on the other tabs are sent again too.
                setFilterSelected()
            }
        })
    }

    private fun setHouseStateSortData() {
        mHouseStateCard.initViewWithData(mHouseStateData, object : SingleFilterAdapter.OnItemClickListener {
            override fun onClick(v: View?, position: Int?, filterItem: FilterItem?) {
                mHouseStateFilterValue = filterItem?.key
                val title = if (filterItem?.key == HouseStateConstValue.CENTRALIZED_OPTION_TYPE_HOUSE_STATE_ALL.toString()) TabTitle.TAB_HOUSE_STATE else filterItem?.name ?: TabTitle.TAB_HOUSE_STATE
                setTabText(title, TabTitlePosition.TAB_HOUSE_STATE_POSITION)
                closePopupWindow()
                setFilterSelected()
            }
        })
    }

    private fun setManagerStateSortData() {
        mManagerStateCard.initViewWithData(mManagerStateData, object : SingleFilterAdapter.OnItemClickListener {
            override fun onClick(v: View?, position: Int?, filterItem: FilterItem?) {
                mManagerStateFilterValue = filterItem?.key
                val title = if (filterItem?.key == HouseStateConstValue.CENTRALIZED_OPTION_TYPE_MANAGER_STATUS_ALL.toString()) TabTitle.TAB_MANAGER_STATE else filterItem?.name ?: TabTitle.TAB_MANAGER_STATE
                setTabText(title, TabTitlePosition.TAB_MANAGER_STATE_POSITION)
                closePopupWindow()
                setFilterSelected()
            }
        })
    }

    private fun setFilterSelected() {
        mListener?.onFilterItemSelected(mHouseTypeFilterValue, mHouseStateFilterValue, mManagerStateFilterValue)
    }

    fun setTabText(text: String, position: Int) {
        filterView.setTabText(text, position)
    }

    /**
     * Switching apartments clears the chosen keys and tab titles before both requests go out. The
     * old house types disappear at once, but the state lists stay until the new response replaces
     * them.
     */
    fun getFilterItem(apartmentCode: String) {
        mApartmentCode = apartmentCode
        resetFilterValue()
        resetTabTitle()
        mPresenter.getHouseTypeFilterItem(mApartmentCode ?: "")
        mPresenter.getFilterItem()
    }

    private fun resetTabTitle() {
        setTabText(TabTitle.TAB_HOUSE_TYPE, TabTitlePosition.TAB_HOUSE_TYPE_POSITION)
        setTabText(TabTitle.TAB_HOUSE_STATE, TabTitlePosition.TAB_HOUSE_STATE_POSITION)
        setTabText(TabTitle.TAB_MANAGER_STATE, TabTitlePosition.TAB_MANAGER_STATE_POSITION)
    }


    /**
     * Only the house-type list is emptied here, because only getHouseTypeFilterItem takes the
     * apartment code.
     */
    private fun resetFilterValue() {
        mHouseTypeFilterValue = null
        mHouseStateFilterValue = null
        mManagerStateFilterValue = null
        mHouseTypeData.clear()
        mHouseTypeCard.refreshData(mHouseTypeData)
    }

    private fun closePopupWindow() {
        filterView.closePopupWindow()
    }

    /**
     * Sorts the response by type. Type 1 goes to shelf state and type 2 to manager state; other
     * types are ignored, and null or empty button lists add nothing. Items with key "-1" are set
     * to selected, while other items keep the isSelected value they arrived with.
     */
    override fun getFilterItemSuccess(filterData: List<FilterContent>) {
        mHouseStateData.clear()
        mManagerStateData.clear()
        filterData.forEach {
            when (it.type) {
                HouseStateConstValue.CENTRALIZED_OPTION_TYPE_HOUSE_STATE -> {
                    val searchButtonList = it.searchButtonList
                    if (!searchButtonList.isNullOrEmpty()) {
                        searchButtonList.forEach {
                            if (it.key == HouseStateConstValue.CENTRALIZED_OPTION_TYPE_HOUSE_STATE_ALL.toString()) {
                                it.isSelected = true
                            }
                            mHouseStateData.add(it)
                        }
                    }
                }
                HouseStateConstValue.CENTRALIZED_OPTION_TYPE_MANAGER_STATE -> {
                    val searchButtonList = it.searchButtonList
                    if (!searchButtonList.isNullOrEmpty()) {
                        searchButtonList.forEach {
                            if (it.key == HouseStateConstValue.CENTRALIZED_OPTION_TYPE_MANAGER_STATUS_ALL.toString()) {
                                it.isSelected = true
                            }
                            mManagerStateData.add(it)
                        }
                    }
                }
            }
        }
        // Both cards are refreshed even when the response filled neither list.
        mHouseStateCard.refreshData(mHouseStateData)
        mManagerStateCard.refreshData(mManagerStateData)
    }

    /**
     * Replaces the house-type options and preselects the "-1" item in the same way as the state
     * lists.
     */
    override fun getHouseTypeFilterItemSuccess(filterData: List<FilterItem>) {
        mHouseTypeData.clear()
        filterData.forEach {
            if (it.key == HouseStateConstValue.CENTRALIZED_OPTION_TYPE_HOUSE_TYPE_ALL.toString()) {
                it.isSelected = true
            }
            mHouseTypeData.add(it)
        }
        mHouseTypeCard.refreshData(mHouseTypeData)
    }

    /**
     * Leaving the list empty means the next time the house-type tab opens it asks again.
     */
    override fun getHouseTypeFilterItemFail() {
        mHouseTypeData.clear()
        mHouseTypeCard.refreshData(mHouseTypeData)
    }

    /**
     * Both state lists stay as they were, and if they are empty, opening either state tab retries
     * the request.
     */
    override fun getFilterItemFail() {

    }

    override fun getActivityContent(): Activity? {
        return activity
    }

    fun setOnFilterSelectedListener(listener: OnFilterItemSelectedListener) {
        mListener = listener
    }

    /**
     * The listener gets the raw item keys, not their display names.
     */
    interface OnFilterItemSelectedListener {
        fun onFilterItemSelected(houseTypeFilterValue: String?, houseStateFilterValue: String?, managerStateFilterValue: String?)
    }

    /**
     * These indexes must follow the order the tabs are added in initFilterView.
     */
    object TabTitlePosition {
        const val TAB_HOUSE_TYPE_POSITION = 0//房型
        const val TAB_HOUSE_STATE_POSITION = 1//上架状态
        const val TAB_MANAGER_STATE_POSITION = 2//经营状态
    }

    /**
     * These are the default tab labels, put back on reset and when an "all" item is chosen.
     */
    object TabTitle {
        const val TAB_HOUSE_TYPE = "房型"
        const val TAB_HOUSE_STATE = "上架状态"
        const val TAB_MANAGER_STATE = "经营状态"
    }
}
