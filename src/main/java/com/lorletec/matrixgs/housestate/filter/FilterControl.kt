/*
 * Drives a four-tab filter bar for a house list: three single-choice tabs and one multi-section
 * tab whose choices are applied with a confirm button. initFilterView must run first, because it
 * creates the presenter and the lateinit cards, wires every click listener and hands each card a
 * backing list. The presenter answers through the FilterViewInterface callbacks, which refill
 * those same list instances in place and then refresh the cards. Each pick or confirm updates the
 * stored filter values and tab text, then reports all values together to the registered
 * OnFilterSelectedListener.
 */
package com.lorletec.matrixgs.housestate.filter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.housestate.adapter.OtherFilterContentAdapter
import com.lorletec.matrixgs.housestate.adapter.OtherFilterTitleAdapter
import com.lorletec.matrixgs.housestate.adapter.SingleFilterAdapter
import com.lorletec.matrixgs.housestate.cards.OtherFilterCard
import com.lorletec.matrixgs.housestate.cards.SingleFilterCard
import com.lorletec.matrixgs.housestate.emun.HouseStateConstValue
import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.housestate.presenter.FilterPresenterImp
import com.lorletec.matrixgs.housestate.presenter.FilterViewInterface
import com.lorletec.matrixgs.view.filterview.FilterView
import com.lorletec.matrixgs.view.filterview.Tab
import com.lorletec.matrixgs.view.filterview.TabType

/**
 * The filterView is also cast to ViewGroup to parent the cards, so the instance passed in must be
 * a ViewGroup or initFilterView throws ClassCastException.
 */
class FilterControl(private val filterView: FilterView<Tab>,
                    private val activity: Activity?) : FilterViewInterface {
    /**
     * These cards are lateinit and are only assigned in initFilterView; calling any other method
     * that reaches them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var communityCard : SingleFilterCard
    private lateinit var rentTypeCard : SingleFilterCard
    private lateinit var houseStateCard : SingleFilterCard
    private lateinit var otherFilterCard : OtherFilterCard

    private var onFilterSelectedListener : OnFilterSelectedListener? = null

    /**
     * The option lists are handed to the cards by reference and are only ever cleared and
     * refilled, never reassigned, so the cards and this class keep sharing one instance each.
     */
    private val communityData = ArrayList<FilterItem>()
    private val rentTypeData = ArrayList<FilterItem>()
    private val houseStateData = ArrayList<FilterItem>()
    private val inputtedCommunityData = ArrayList<FilterItem>()
    private val houseLabelData = ArrayList<FilterItem>()
    private val addressAuthData = ArrayList<FilterItem>()
    private val otherFilterTitleData = ArrayList<OtherFilterTitleAdapter.OtherFilterTitle>()

    /**
     * Snapshots of the selected items in the three sections of the other-filter card, rebuilt on
     * each confirm by convertOtherFilterSelectedData.
     */
    private val otherFilterInputtedCommunityListValue = ArrayList<FilterItem>()
    private var otherFilterHouseLabelListValue = ArrayList<FilterItem>()
    private var otherFilterAddressAuthListValue = ArrayList<FilterItem>()
    /**
     * Tracks which section of the other-filter card is showing so that refreshes and tab reopening
     * load the matching list; 0 is the house label section.
     */
    private var otherFilterLastSelectedTitlePosition = 0

    /**
     * The current filter values sent to the listener; null means that filter has not been set yet.
     */
    private var communityFilterValue : Int? = null
    private var rentTypeFilterValue : Int? = null
    private var houseStateFilterValue : Int? = null
    private var otherFilterHouseLabelValue : Array<Int>? = null
    private var otherFilterAddressAuthValue : Array<Int>? = null
    private var otherFilterInputtedCommunityValue : Array<String>? = null

    private lateinit var presenter : FilterPresenterImp

    /**
     * Receives the full filter state after every change. The house label and address auth
     * arguments carry only the first selected key of their sections, not the whole selection.
     */
    interface OnFilterSelectedListener{
        fun onSelected(communityFilterValue : Int?,
                       rentTypeFilterValue : Int?,
                       houseStateFilterValue : Int?,
                       otherFilterInputtedCommunityValue : Array<String>?,
                       otherFilterHouseLabelValue : Int?,
                       otherFilterAddressAuthValue : Int?)
    }

    /**
     * The two presenter requests start before the cards exist; their results arrive through
     * getFilterItemSuccess and getInputtedCommunitySuccess, which refresh the cards.
     */
    fun initFilterView(){
        presenter = FilterPresenterImp(activity, this)
        presenter.getFilterItem()
        presenter.getInputtedCommunity()

        //init single card
        communityCard = SingleFilterCard(activity, filterView as ViewGroup)
        rentTypeCard = SingleFilterCard(activity, filterView as ViewGroup)
        houseStateCard = SingleFilterCard(activity, filterView as ViewGroup)

        //init other card
        otherFilterCard = OtherFilterCard(activity, filterView as ViewGroup)
        // The order of these titles has to match OtherFilterTabTitlePosition (0, 1, 2), because
        // click handlers compare the clicked index against those constants. Only the first title
        // starts selected, matching otherFilterLastSelectedTitlePosition = 0.
        otherFilterTitleData.add(OtherFilterTitleAdapter.OtherFilterTitle(OtherFilterTabTitle.TITLE_HOUSE_LABEL, true))
        otherFilterTitleData.add(OtherFilterTitleAdapter.OtherFilterTitle(OtherFilterTabTitle.TITLE_INPUTTED_COMMUNITY, false))
        otherFilterTitleData.add(OtherFilterTitleAdapter.OtherFilterTitle(OtherFilterTabTitle.TITLE_ADDRESS_AUTH, false))

        // Tab order has to match TabTitlePosition (0 to 3), since setTabText and the click handler
        // address tabs by index.
        val tabList = ArrayList<Tab>()
        tabList.add(Tab(TabType.TYPE_POPUP_VIEW, null, TabTitle.TAB_COMMUNITY, communityCard.view))
        tabList.add(Tab(TabType.TYPE_POPUP_VIEW, null, TabTitle.TAB_RENT_TYPE, rentTypeCard.view))
        tabList.add(Tab(TabType.TYPE_POPUP_VIEW, null, TabTitle.TAB_HOUSE_STATE, houseStateCard.view))
        tabList.add(Tab(TabType.TYPE_POPUP_VIEW, null, TabTitle.TAB_OTHER, otherFilterCard.view))
        filterView.initWithData(tabList)
        filterView.setOnTabItemClickListener(object : FilterView.OnTabItemClickListener{
            override fun onTabItemClick(position: Int) {
                // Reacts only when a popup is showing after the click, which is when a tab has
                // been opened. Any list that is still empty, for example after a failed load,
                // triggers a retry request instead of opening an empty card.
                if (filterView.isShowing())
                    when(position){
                        TabTitlePosition.TAB_COMMUNITY_POSITION ->
                            if (communityData.size == 0)
                                presenter.getFilterItem()

                        TabTitlePosition.TAB_RENT_TYPE_POSITION ->
                            if (rentTypeData.size == 0)
                                presenter.getFilterItem()

                        TabTitlePosition.TAB_HOUSE_STATE_POSITION ->
                            if (houseStateData.size == 0)
                                presenter.getFilterItem()

                        TabTitlePosition.TAB_OTHER_POSITION ->
                            when(otherFilterLastSelectedTitlePosition){
                                OtherFilterTabTitlePosition.TITLE_HOUSE_LABEl_POSITION ->
                                    if (houseLabelData.size == 0)
                                        presenter.getFilterItem()
                                    else
                                        otherFilterCard.refreshContent(houseLabelData)
                                OtherFilterTabTitlePosition.TITLE_INPUTTED_COMMUNITY_POSITION ->
                                    if (inputtedCommunityData.size == 0)
                                        presenter.getInputtedCommunity()
                                    else
                                        otherFilterCard.refreshContent(inputtedCommunityData)
                                OtherFilterTabTitlePosition.TITLE_ADDRESS_AUTH_POSITION ->
                                    if (addressAuthData.size == 0)
                                        presenter.getFilterItem()
                                    else
                                        otherFilterCard.refreshContent(addressAuthData)
                            }
                    }
            }

        })
        // Listener and data wiring runs after initWithData so the card views already belong to
        // their tabs.
        setOtherFilterTitleData()
        setOtherFilterCardOnConfirmClickListener()
        setOtherFilterContentData()
        setCommunitySortData()
        setRentTypeData()
        setHouseStateData()
    }

    private fun setCommunitySortData(){
        // Choosing an item stores its key as an Int and renames the tab. The key "1" item counts
        // as the default: choosing it, or an item whose key is not numeric, gives value 1, and the
        // tab goes back to the plain title constant.
        communityCard.initViewWithData(communityData, object : SingleFilterAdapter.OnItemClickListener{
            override fun onClick(v: View?, position: Int?, filterItem: FilterItem?) {
                DigUploadHelper.saveOnlyNameEvt("15742", "小区排序_${filterItem?.name}")
                // If the item or key is null or not a number, the value falls back to 1. For
                // example, key "3" gives 3, while key "x" gives 1.
                communityFilterValue = filterItem?.key?.toIntOrNull()?:1
                // For any key other than "1" the tab shows the item's name, falling back to the
                // default title if the name is null.
                val communityFilterText = if (filterItem?.key != "1") filterItem?.name?:TabTitle.TAB_COMMUNITY else TabTitle.TAB_COMMUNITY
                setTabText(communityFilterText, TabTitlePosition.TAB_COMMUNITY_POSITION)
                closePopupWindow()
                setFilterSelected()
            }
        })
    }

    private fun setRentTypeData(){
        rentTypeCard.initViewWithData(rentTypeData, object : SingleFilterAdapter.OnItemClickListener{
            override fun onClick(v: View?, position: Int?, filterItem: FilterItem?) {
                DigUploadHelper.saveOnlyNameEvt("15742", "租赁方式_${filterItem?.name}")
                // Same pattern as the community tab, with "110" as the default key and the
                // fallback value.
                rentTypeFilterValue = filterItem?.key?.toIntOrNull()?:110
                val rentTypeFilterText = if (filterItem?.key != "110") filterItem?.name?:TabTitle.TAB_RENT_TYPE else TabTitle.TAB_RENT_TYPE
                setTabText(rentTypeFilterText, TabTitlePosition.TAB_RENT_TYPE_POSITION)
                closePopupWindow()
                setFilterSelected()
            }
        })
    }

    private fun setHouseStateData(){
        houseStateCard.initViewWithData(houseStateData, object : SingleFilterAdapter.OnItemClickListener{
            override fun onClick(v: View?, position: Int?, filterItem: FilterItem?) {
                DigUploadHelper.saveOnlyNameEvt("15742", "上架状态_${filterItem?.name}")
                // Same pattern again, with "-1" as the default key. A non-numeric key stores -1.
                houseStateFilterValue = filterItem?.key?.toIntOrNull()?:-1
                val houseStateFilterText = if (filterItem?.key != "-1") filterItem?.name?:TabTitle.TAB_HOUSE_STATE else TabTitle.TAB_HOUSE_STATE
                setTabText(houseStateFilterText, TabTitlePosition.TAB_HOUSE_STATE_POSITION)
                closePopupWindow()
                setFilterSelected()
            }
        })
    }

    /**
     * Switching section first records the new position so that later async results refresh the
     * right list.
     */
    private fun setOtherFilterTitleData(){
        otherFilterCard.initViewWithTitleData(otherFilterTitleData, object : OtherFilterTitleAdapter.OnItemClickListener{
            override fun onItemClick(position: Int?, otherFilterTitle: OtherFilterTitleAdapter.OtherFilterTitle?) {
                otherFilterCard.setOtherFilterTitlePosition(position)
                otherFilterLastSelectedTitlePosition = position?:0
                when (position) {
                    OtherFilterTabTitlePosition.TITLE_HOUSE_LABEl_POSITION ->
                        if (houseLabelData.size == 0){
                            otherFilterCard.refreshContent(houseLabelData)
                            presenter.getFilterItem()
                        } else
                            otherFilterCard.refreshContent(houseLabelData)

                    OtherFilterTabTitlePosition.TITLE_INPUTTED_COMMUNITY_POSITION ->
                        if (inputtedCommunityData.size == 0){
                            otherFilterCard.refreshContent(inputtedCommunityData)
                            presenter.getInputtedCommunity()
                        } else
                            otherFilterCard.refreshContent(inputtedCommunityData)

                    OtherFilterTabTitlePosition.TITLE_ADDRESS_AUTH_POSITION ->
                        if (addressAuthData.size == 0){
                            otherFilterCard.refreshContent(addressAuthData)
                            presenter.getFilterItem()
                        } else
                            otherFilterCard.refreshContent(addressAuthData)
                }
            }
        })
    }
    private fun setOtherFilterContentData(){
        otherFilterCard.initViewWithContentData(houseLabelData, object : OtherFilterContentAdapter.OnItemClickListener {
            override fun onItemClick(position: Int?, titlePosition: Int?, otherFilterContent: FilterItem?) {
                DigUploadHelper.saveOnlyNameEvt("15742", "其他筛选_${otherFilterContent?.name}")
                when(titlePosition){
                    OtherFilterTabTitlePosition.TITLE_ADDRESS_AUTH_POSITION,
                    OtherFilterTabTitlePosition.TITLE_HOUSE_LABEl_POSITION ->{
                    }
                }
            }
        })
    }

    /**
     * On confirm, the section selections are converted into filter values, and the tab text is
     * chosen from the number of counted selections: 0 keeps the default title, 1 shows that item's
     * name, and more shows the prefix string followed by the count.
     */
    private fun setOtherFilterCardOnConfirmClickListener(){
        otherFilterCard.setOnConfirmClickListener(object : OtherFilterCard.OnConfirmClickListener{
            override fun onClick(v: View?) {
                val otherFilterSelectedSize = convertOtherFilterSelectedData()
                val tabTitle = when(otherFilterSelectedSize){
                    1 -> {
                        // With exactly one counted selection, the item's name is looked up in this
                        // order: first house label, then first address auth, then first inputted
                        // community. Items keyed "-1" are skipped because they are not counted.
                        val houseLabel = otherFilterHouseLabelListValue.getOrNull(0)
                        val addressAuth = otherFilterAddressAuthListValue.getOrNull(0)
                        if (houseLabel?.key != null && houseLabel.key != "-1"){
                            houseLabel.name?: TabTitle.TAB_OTHER
                        } else if (addressAuth?.key != null && addressAuth.key != "-1"){
                            addressAuth.name?: TabTitle.TAB_OTHER
                        } else {
                            // The first inputted community is used without checking for key "-1".
                            // If "-1" and one real community are both selected, the count is 1 but
                            // this name belongs to the "-1" item.
                            val other = otherFilterInputtedCommunityListValue.getOrNull(0)
                            other?.name?:TabTitle.TAB_OTHER
                        }
                    }
                    0 -> TabTitle.TAB_OTHER
                    else -> "筛选$otherFilterSelectedSize"
                }
                setTabText(tabTitle, TabTitlePosition.TAB_OTHER_POSITION)
                setFilterSelected()
                closePopupWindow()
            }
        })
    }

    /**
     * 转换其他筛选选中的值，返回选中的条件数
     * */
    private fun convertOtherFilterSelectedData():Int{
        // Rebuilds the three selected-item lists and their value arrays from the isSelected flags
        // on the backing lists. Items keyed "-1" are kept in the arrays but left out of the
        // returned count. Example: community keys "12" and "15" plus house label "-1" selected
        // gives a community array ["12","15"], a house label array [-1], a null address auth
        // array, and a count of 2.
        var otherFilterSelectedSize = 0
        otherFilterInputtedCommunityListValue.clear()
        inputtedCommunityData.forEach {
            if (it.isSelected == true){
                otherFilterInputtedCommunityListValue.add(it)
                if (it.key != "-1")
                    otherFilterSelectedSize++
            }
        }
        // No selection leaves the value null rather than an empty array. Callers treat null as
        // "not set".
        if (otherFilterInputtedCommunityListValue.isEmpty())
            otherFilterInputtedCommunityValue = null
        else{
            otherFilterInputtedCommunityValue = Array(otherFilterInputtedCommunityListValue.size){""}
            otherFilterInputtedCommunityListValue.forEachIndexed { index, item ->
                otherFilterInputtedCommunityValue?.let {
                    val key = item.key
                    // A null key is stored as the string "-1".
                    it[index] = key?:"-1"
                }
            }
        }


        otherFilterHouseLabelListValue.clear()
        houseLabelData.forEach {
            if (it.isSelected == true){
                otherFilterHouseLabelListValue.add(it)
                if (it.key != "-1")
                    otherFilterSelectedSize++
            }
        }
        if (otherFilterHouseLabelListValue.isEmpty())
            otherFilterHouseLabelValue = null
        else{
            otherFilterHouseLabelValue = Array(otherFilterHouseLabelListValue.size){-1}
            otherFilterHouseLabelListValue.forEachIndexed { index, item ->
                otherFilterHouseLabelValue?.let {
                    // Keys that are null or not numeric become -1 in the array.
                    val key = item.key?.toIntOrNull()?: -1
                    it[index] = key
                }
            }
        }

        otherFilterAddressAuthListValue.clear()
        addressAuthData.forEach {
            if (it.isSelected == true){
                otherFilterAddressAuthListValue.add(it)
                if (it.key != "-1")
                    otherFilterSelectedSize++
            }
        }
        if (otherFilterAddressAuthListValue.isEmpty())
            otherFilterAddressAuthValue = null
        else{
            otherFilterAddressAuthValue = Array(otherFilterAddressAuthListValue.size){-1}
            otherFilterAddressAuthListValue.forEachIndexed { index, item ->
                otherFilterAddressAuthValue?.let {
                    val key = item.key?.toIntOrNull()?: -1
                    it[index] = key
                }
            }
        }
        return otherFilterSelectedSize
    }

    /**
     * 地址记录参数
     * */
    private fun digAddressAuth(value: String) {
        // Sends one analytics event whose only property is the address_confirmed state passed in.
        val properties =  HashMap<String,String>()
        properties.put("address_confirmed", value)
        DigUploadHelper.saveWithMap("29970", properties)
    }
    /**
     * 回发被选中
     * */
    private fun setFilterSelected(){
        //记录地址认证筛选条件
        if (otherFilterAddressAuthValue?.getOrNull(0) == -1) {
            digAddressAuth("all");
        } else if (otherFilterAddressAuthValue?.getOrNull(0) == 0) {
            digAddressAuth("not_confirmed");
        } else if (otherFilterAddressAuthValue?.getOrNull(0) == 1) {
            digAddressAuth("is_confirmed");
        }
        // All six values are sent each time, so the listener always sees the complete current
        // state and not just the filter that changed.
        onFilterSelectedListener?.onSelected(
                communityFilterValue,
                rentTypeFilterValue,
                houseStateFilterValue,
                otherFilterInputtedCommunityValue,
                otherFilterHouseLabelValue?.getOrNull(0),
                otherFilterAddressAuthValue?.getOrNull(0))
    }


    fun setOnFilterSelectedListener(listener: OnFilterSelectedListener){
        this.onFilterSelectedListener = listener
    }

    private fun closePopupWindow(){
        filterView.closePopupWindow()
    }

    /**
     * Position uses the TabTitlePosition indices.
     */
    fun setTabText(text: String, position: Int){
        filterView.setTabText(text, position)
    }

    /**
     * 根据key设置tab值
     * @param position 0：小区排序；1：租赁方式；2：上架状态；3：其他筛选
     * */
    fun setTabTextByKey(position: Int, key: String) : Boolean{
        when(position){
            TabTitlePosition.TAB_COMMUNITY_POSITION -> {
            }
            TabTitlePosition.TAB_RENT_TYPE_POSITION ->{

            }
            TabTitlePosition.TAB_HOUSE_STATE_POSITION -> {
                val index = searchDataByKey(houseStateData, key)
                if (index != -1){
                    houseStateData.forEachIndexed{i, item ->
                        if (i == index){
                            item.isSelected = true
                            houseStateFilterValue = item.key?.toIntOrNull()?:-1
                        }else
                            item.isSelected = false
                    }
                    val name = houseStateData.getOrNull(index)?.name?: TabTitle.TAB_HOUSE_STATE
                    setTabText(name, TabTitlePosition.TAB_HOUSE_STATE_POSITION)
                    closePopupWindow()
                    houseStateCard.refreshData(houseStateData)
                }else {
                    // Example: calling setTabTextByKey(2, "3") before data loads stores 3 and
                    // returns false. The next getFilterItemSuccess then searches for "3", selects
                    // that item and renames the tab. A non-numeric key stores null.
                    houseStateFilterValue = key.toIntOrNull()
                }
            }
            TabTitlePosition.TAB_OTHER_POSITION -> {

            }
        }
        // The return value is true only when the house state tab already holds an item with this
        // key, so callers can tell whether the tab was updated now or deferred.
        return position == TabTitlePosition.TAB_HOUSE_STATE_POSITION && searchDataByKey(houseStateData, key) != -1
    }

    /**
     * Returns the index of the last item whose key equals the given key, or -1 if none matches or
     * the list is empty.
     */
    private fun searchDataByKey(list : List<FilterItem>, key: String) : Int{
        var position = -1
        list.forEachIndexed {index, it ->
            if (it.key == key)
                position = index
        }
        return position
    }

    object TabTitle{
        const val TAB_COMMUNITY = "小区排序"
        const val TAB_RENT_TYPE = "租赁方式"
        const val TAB_HOUSE_STATE = "上架状态"
        const val TAB_OTHER = "其他筛选"
    }

    object TabTitlePosition{
        const val TAB_COMMUNITY_POSITION = 0
        const val TAB_RENT_TYPE_POSITION = 1
        const val TAB_HOUSE_STATE_POSITION = 2
        const val TAB_OTHER_POSITION = 3
    }
    object OtherFilterTabTitle{
        const val TITLE_HOUSE_LABEL = "房源标签"
        const val TITLE_INPUTTED_COMMUNITY = "已录小区"
        const val TITLE_ADDRESS_AUTH = "地址认证"
    }

    object OtherFilterTabTitlePosition{
        const val TITLE_HOUSE_LABEl_POSITION = 0
        const val TITLE_INPUTTED_COMMUNITY_POSITION = 1
        const val TITLE_ADDRESS_AUTH_POSITION = 2
    }
    /**
     * FilterViewInterface
     * */
    override fun getFilterItemSuccess(singleFilterData: List<FilterContent>) {
        // inputtedCommunityData is not cleared here because a separate request fills it. The other
        // five lists are emptied in place so that the cards keep their references.
        communityData.clear()
        rentTypeData.clear()
        houseStateData.clear()
        houseLabelData.clear()
        addressAuthData.clear()
        singleFilterData.forEach{
            when(it.type){
                // On each reload the community and rent type selections are reset to their default
                // keys. The stored filter values are left unchanged, so a reload can show the
                // default as selected while an earlier value is still being reported.
                HouseStateConstValue.OPTION_TYPE_COMMUNITY_SORT -> {
                    it.searchButtonList?.forEach { communityItem ->
                        if (communityItem.key == "1")
                            communityItem.isSelected = true
                        communityData.add(communityItem)
                    }
                }
                HouseStateConstValue.OPTION_TYPE_RENT -> {
                    it.searchButtonList?.forEach { item ->
                        if (item.key == "110")
                            item.isSelected = true
                        rentTypeData.add(item)
                    }
                }
                // House state is the only section that keeps its stored value across reloads.
                // While houseStateFilterValue is null the search string is "null"; whenever no key
                // matches, the "-1" item is preselected instead.
                HouseStateConstValue.OPTION_TYPE_HOUSE_STATE -> it.searchButtonList?.let { list ->
                        val searchIndex = searchDataByKey(list, houseStateFilterValue.toString())
                        if (searchIndex != -1){
                            // The matched item is selected and its name is put on the tab, which
                            // completes a setTabTextByKey call that was made before the data
                            // arrived.
                            houseStateData.addAll(list)
                            val houseStateFilter = houseStateData.getOrNull(searchIndex)
                            houseStateFilter?.isSelected = true
                            val houseStateFilterText = houseStateFilter?.name?: TabTitle.TAB_HOUSE_STATE
                            setTabText(houseStateFilterText, TabTitlePosition.TAB_HOUSE_STATE_POSITION)
                        }else
                            list.forEach { item ->
                                if (item.key == "-1")
                                    item.isSelected = true
                                houseStateData.add(item)
                            }

                    }
                // House label and address auth items start with only the "-1" item selected.
                HouseStateConstValue.OPTION_TYPE_HOUSE_LABEL -> it.searchButtonList?.forEach { item ->
                    if (item.key == "-1")
                        item.isSelected = true
                    houseLabelData.add(item)
                }
                HouseStateConstValue.OPTION_TYPE_ADDRESS_AUTH -> it.searchButtonList?.forEach { item ->
                    if (item.key == "-1")
                        item.isSelected = true
                    addressAuthData.add(item)
                }
            }
        }
        // The cards are refreshed only after all sections are filled. The other-filter card shows
        // just the section that is currently open.
        communityCard.refreshData(communityData)
        rentTypeCard.refreshData(rentTypeData)
        houseStateCard.refreshData(houseStateData)
        refreshOtherFilterContent()
    }

    /**
     * On failure the lists keep whatever they held before, which may be empty after an earlier
     * clear, and the visible section is redrawn. Opening a tab whose list is empty makes a new
     * request.
     */
    override fun getFilterItemFail() {
        refreshOtherFilterContent()
    }

    /**
     * The incoming items replace the list, and the "-1" item is marked selected, giving the same
     * default as the other sections.
     */
    override fun getInputtedCommunitySuccess(otherFilterData: List<FilterItem>) {
        inputtedCommunityData.clear()
        otherFilterData.forEach {
            if (it.key == "-1")
                it.isSelected = true
            inputtedCommunityData.add(it)
        }
        refreshOtherFilterContent()
    }

    /**
     * Shows the list of whichever other-filter section was opened last, so async results never
     * overwrite a different section that is now on screen.
     */
    private fun refreshOtherFilterContent(){
        when(otherFilterLastSelectedTitlePosition){
            OtherFilterTabTitlePosition.TITLE_HOUSE_LABEl_POSITION -> otherFilterCard.refreshContent(houseLabelData)
            OtherFilterTabTitlePosition.TITLE_INPUTTED_COMMUNITY_POSITION -> otherFilterCard.refreshContent(inputtedCommunityData)
            OtherFilterTabTitlePosition.TITLE_ADDRESS_AUTH_POSITION -> otherFilterCard.refreshContent(addressAuthData)
        }
    }

    override fun getInputtedCommunityFail() {
        refreshOtherFilterContent()
    }

}
