/*
 * Shows a paged list of houses grouped under sticky section headers, with pull-to-refresh,
 * load-more on scroll-up, and empty and error views; subclasses decide how data is fetched.
 * onCreateView builds the presenter, reads the page type, sets up the views, the scroll listener,
 * the adapter and the decoration, and only then calls fetchDataWhenBoot. Results come back through
 * getHouseListSuccess or getHouseListDataFailure, where the presenter fills mList (the rows) and
 * stickList (one SectionInfo per row, looked up by the decoration by position). isLoading stops
 * requests from overlapping, and isLoadAllData stops paging. EventBus delivers row deletions and
 * status changes to updateList, which edits both lists in lockstep.
 */
package com.lorletec.matrixgs.housestate.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.activity.HomeActivity
import com.lorletec.matrixgs.housestate.adapter.HouseStateAdapter
import com.lorletec.matrixgs.housestate.decoration.GroupListener
import com.lorletec.matrixgs.housestate.decoration.StickyDecoration
import com.lorletec.matrixgs.housestate.model.HouseBuildingInfo
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.SectionInfo
import com.lorletec.matrixgs.housestate.presenter.HouseStatePresenter
import com.lorletec.matrixgs.housestate.presenter.HouseStatePresenterImp
import com.lorletec.matrixgs.housestate.presenter.HouseViewInterface
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.util.UIUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses supply the page type, the title bar and the actual fetch calls. isLoading is set to
 * true before onRecyclerRefresh or onRecyclerLoadingMore runs and is cleared only by the success
 * or failure callback, so a subclass must end with one of them.
 */
abstract class AbstractHouseStateFragment : BaseMatrixFragment(), HouseViewInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read here only for the search analytics upload.
     */
    protected var mKeyWord = ""

    protected lateinit var mAdapter: HouseStateAdapter
    protected lateinit var mPresenter: HouseStatePresenter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEmptyView: LinearLayout //空布局
    protected lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var decoration: StickyDecoration
    //分组list
    private var stickList: MutableList<SectionInfo>? = null
    /**
     * The adapter holds this same list, so changing it and then calling a notify method updates
     * the screen. updateList treats HouseBuildingInfo entries as header rows and HouseListInfo
     * entries as houses.
     */
    private var mList: MutableList<Any>? = null
    protected var isLoading = false
    /**
     * Reset to 1 on refresh; nothing in this class advances it.
     */
    protected var currentPage = 1
    //是否已经加载所有数据
    private var isLoadAllData = false
    /**
     * Set from getPageType before initViews runs, because initViews, the adapter and the empty
     * view all branch on it.
     */
    private var pageType = 0//页面类型0-集中页面，1-搜索页面，2-草稿箱

    /**
     * Ids collected from delete events and handed to the presenter on every conversion.
     */
    protected var mDeletedHouseList = mutableListOf<Long>() //删除的房源
    /**
     * A page with fewer than 30 items marks the end. For example, 12 items sets isLoadAllData;
     * exactly 30 allows one more request, and an empty reply to that request then sets the flag.
     */
    private val pageSize = 30

    object PageType {
        const val PAGE_TYPE_HOUSE_STATE = 0
        const val PAGE_TYPE_SEARCH = 1
        const val PAGE_TYPE_DRAFT = 2
    }


    /**
     * The order matters: initViews creates mList before setStickDecoration gives it to the
     * adapter, and fetching comes last because its callbacks use the adapter and the decoration.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_house_state, container, false)
        mPresenter = HouseStatePresenterImp(this as HouseViewInterface, activity)
        pageType = getPageType()
        addTitleBar(view, container)
        initViews(view)
        setListener()
        setStickDecoration()
        fetchDataWhenBoot()
        return view
    }

    /**
     * Registered here and unregistered in onDestroy, so updateList can also run while no view
     * exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    abstract fun getPageType(): Int //由各个子Fragment赋值
    abstract fun onRecyclerRefresh()
    abstract fun onRecyclerLoadingMore()
    abstract fun fetchDataWhenBoot()
    abstract fun addTitleBar(view: View, container: ViewGroup?)

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Open for overriding, but the lateinit views and both lists are set here, so an override must
     * call super.
     */
    protected open fun initViews(rootView: View) {

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimary),
                ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimaryDark)
        )
        mRefreshLayout.setOnRefreshListener(this)

        //非集中页面，下拉刷新无效
        if (pageType != PageType.PAGE_TYPE_HOUSE_STATE) { //PAGE_TYPE_SEARCH PAGE_TYPE_DRAFT
            mRefreshLayout.isEnabled = false
        } else {
            mRefreshLayout.isEnabled = true
        }

        mRecyclerView = rootView.findViewById(R.id.rv_list)
        mEmptyView = rootView.findViewById(R.id.ll_empty_view)
        mEmptyView.visibility = View.GONE
        // Recreated here, and the adapter built afterwards shares this instance.
        mList = ArrayList<Any>()
        stickList = ArrayList<SectionInfo>()
    }

    /**
     * Triggers load-more when scrolling stops at the very last row after an upward drag.
     */
    private fun setListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {//上滑时加载更多
            // Holds the sign of the latest scroll delta, read when scrolling goes idle.
            private var isSlidingUpward = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = mRecyclerView.layoutManager as LinearLayoutManager
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的item position
                    val lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = manager.itemCount
                    // Example: with 31 rows, the last fully visible position must be 30. The same
                    // condition with isLoadAllData set shows a toast instead of loading.
                    if (lastVisibleItemPosition == totalItemCount - 1 && isSlidingUpward && !isLoading) {
                        if (!isLoadAllData) {

                            // Set before the call, so further idle events cannot start a second
                            // request while this one is in flight.
                            isLoading = true
                            onRecyclerLoadingMore()
                        } else {
                            ToastUtil.toast(activity, getString(R.string.no_more_data))
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 大于0表示正在向上滑动，小于等于0表示停止或向下滑动
                isSlidingUpward = dy > 0
            }
        })
    }

    private fun setStickDecoration() {
        // The draft flag is set right after construction, before the adapter is attached to the
        // RecyclerView.
        mAdapter = HouseStateAdapter(activity, mList)
        //PAGE_TYPE_DRAFT
        mAdapter.isDraft = (pageType == PageType.PAGE_TYPE_DRAFT)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        setItemDecoration()
    }

    /**
     * Removes the last existing decoration first, so repeated calls replace the sticky header
     * instead of stacking them.
     */
    private fun setItemDecoration() {
        //设置ItemDecoration
        if (mRecyclerView.itemDecorationCount > 0) {
            mRecyclerView.removeItemDecorationAt(mRecyclerView.itemDecorationCount - 1)
        }
        // The decoration asks for the section of each position, so stickList must stay aligned
        // index by index with mList.
        val listener = object : GroupListener {
            override fun getGroupName(position: Int): SectionInfo? {
                //获取组名
                return if (stickList != null) {
                    stickList!![position]
                } else {
                    null
                }
            }
        }
        decoration = StickyDecoration.Builder
                .init(listener)
                .setGroupBackground(ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.gray_F7F7F7))
                .setGroupHeight(UIUtils.dipToPx(50, context)) //设置高度
                .setTextSideMargin(UIUtils.dipToPx(20, context))
                .setGroupTextSize(UIUtils.dipToPx(14, context)) //设置字号
                .setGroupTextColor(ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.textPrimary)) //设置字体颜色
                .build()
        mRecyclerView.addItemDecoration(decoration)
    }

    override fun onRefresh() {
        refresh()
    }

    /**
     * Ignored while a request is running. Otherwise it resets paging and the end flag and clears
     * the decoration's cache before the subclass reloads.
     */
    protected fun refresh() {
        if (!isLoading) {
            resetPage()
            decoration.clearCash()
            isLoading = true
            isLoadAllData = false
            onRecyclerRefresh()
        }
    }

    /**
     * A first page or refresh clears the old rows first. An empty result then shows the empty view
     * and, when asked, switches HomeActivity to page index 0.
     */
    override fun getHouseListSuccess(list: List<HouseListInfo>, isFromLoadMore: Boolean, needToSwitchCentralizedHouseStatePage: Boolean) {
        if (!isFromLoadMore) {
            clearResultData()
            if (list.isEmpty()) {
                showEmptyView()
                if (needToSwitchCentralizedHouseStatePage) {
                    /* 切回房源状态集中页 */
                    val activity = activity
                    if (activity is HomeActivity) {
                        activity.switchHouseStateFragment(0)
                    }
                }
            }
        }
        if (list.size < pageSize) {
            isLoadAllData = true
        }
        // The presenter adds the converted rows to both lists; one full notify then rebinds
        // everything.
        mPresenter.convertServerData(list, mList, stickList, mDeletedHouseList)
        mAdapter.notifyDataSetChanged()
        mRefreshLayout.isRefreshing = false
        isLoading = false
        // Hides an empty view left over from an earlier failure now that rows exist.
        if (mList != null && !mList!!.isEmpty()) {
            mEmptyView.visibility = View.GONE
        }

        /* 搜索埋点 */
        if (pageType == PageType.PAGE_TYPE_SEARCH && !isFromLoadMore) {
            // Uploaded only for the first page of a search, with the keyword and the size of that
            // page.
            DigUploadHelper.saveSearchHouseEvt("13532", mKeyWord, list.size.toString()) //上传搜索的埋点
        }
    }

    /**
     * The error view appears only when nothing is shown, so a failed load-more keeps the rows
     * already loaded.
     */
    override fun getHouseListDataFailure() {
        mRefreshLayout.isRefreshing = false
        isLoading = false
        //如果没有数据才显示网络加载失败
        if (mList != null && mList!!.isEmpty()) {
            //显示网络加载失败，点击刷新
            showBadNetWorkView()
        }
    }

    protected fun clearResultData() {
        mPresenter.clearData(mList, stickList)
    }

    private fun resetPage() {
        currentPage = 1
    }

    /**
     * The reload button refreshes the main and search pages; on the draft page it does nothing.
     */
    private fun showBadNetWorkView() {
        if (isPageFinishing()) return
        mEmptyView.visibility = View.VISIBLE
        val reloadTv = mEmptyView.findViewById<TextView>(R.id.tv_reload)
        val emptyIconIv = mEmptyView.findViewById<ImageView>(R.id.iv_empty_icon)
        emptyIconIv.setImageResource(R.drawable.icon_error)
        val emptyTitleTv = mEmptyView.findViewById<TextView>(R.id.tv_empty_title)
        emptyTitleTv.text = getString(R.string.load_data_error)
        reloadTv.visibility = View.VISIBLE
        reloadTv.setOnClickListener {
            when (pageType) {
                PageType.PAGE_TYPE_HOUSE_STATE ->
                    refresh()
                PageType.PAGE_TYPE_SEARCH -> {
                    refresh()
                }
            }
        }
    }

    /**
     * Hides the reload button and picks the title by page type: search gets its own text, the
     * other pages share one.
     */
    private fun showEmptyView() {
        if (isPageFinishing()) {
            return
        }
        mEmptyView.visibility = View.VISIBLE
        val reloadTv = mEmptyView.findViewById<TextView>(R.id.tv_reload)
        reloadTv.visibility = View.GONE
        mEmptyView.findViewById<ImageView>(R.id.iv_empty_icon).setImageResource(R.drawable.empty_shop)
        if (pageType == PageType.PAGE_TYPE_SEARCH) {
            mEmptyView.findViewById<TextView>(R.id.tv_empty_title).text = getString(R.string.find_nothing)
        } else {//PageType.PAGE_TYPE_HOUSE_STATE  PageType.PAGE_TYPE_DRAFT
            mEmptyView.findViewById<TextView>(R.id.tv_empty_title).text = getString(R.string.house_state_no_house)
        }
    }

    protected fun hideEmptyView() {
        mEmptyView.visibility = View.GONE
    }

    /**
     * Delete events remove the house row and then a building header left with no houses. Example:
     * [B1, H1, B2, H2] with H1 at 1 becomes [B1, B2, H2]; position 1 now holds B2 and position 0
     * holds B1, so B1 is removed, leaving [B2, H2].
     */
    @Subscribe
    fun updateList(houseListInfo: HouseListInfo?) {
        if (houseListInfo != null && houseListInfo.isDeleteHouse) { //删除房源
            decoration.clearCash()

            // A missing position becomes 0, which skips both header checks.
            val currentPosition = houseListInfo.position ?: 0
            val houseId = houseListInfo.id
            houseId?.let { mDeletedHouseList.add(it) }
            houseListInfo.position?.let {
                mList?.removeAt(it)
                stickList?.removeAt(it)
                mAdapter.notifyItemRemoved(it)
            }
            // Example: [B1, H1] with H1 deleted at 1 leaves [B1]; the size 1 equals the position,
            // so B1 is removed and the empty view follows.
            if (mList != null && currentPosition > 0 && currentPosition == mList!!.size) {//最后一套房源已删除
                if (mList?.get(currentPosition - 1) is HouseBuildingInfo) {
                    mList?.removeAt(currentPosition - 1)
                    stickList?.removeAt(currentPosition - 1)
                    mAdapter.notifyItemRemoved(currentPosition - 1)
                }
            } else if (currentPosition > 0 && mList?.get(currentPosition - 1) is HouseBuildingInfo) {
                if (mList?.get(currentPosition) is HouseBuildingInfo) { //小区下已无房源，移除小区条目
                    mList?.removeAt(currentPosition - 1)
                    stickList?.removeAt(currentPosition - 1)
                    mAdapter.notifyItemRemoved(currentPosition - 1)
                }
            }
            if (mList != null && !mList!!.isEmpty()) {
                //刷新剩余条目的位置
                mAdapter.notifyItemRangeChanged(0, mList?.size ?: 0)
            }
        } else { //非删除
            // Non-delete events copy only the two status pairs onto the row at the given position,
            // and only if that row is a house.
            val currentItem = houseListInfo?.position?.let { mList?.get(it) }
            if (currentItem is HouseListInfo) {
                currentItem.onoffStatus = houseListInfo!!.onoffStatus
                currentItem.onOffStatusDesc = houseListInfo.onOffStatusDesc
                currentItem.manageStatus = houseListInfo.manageStatus
                currentItem.manageStatusDesc = houseListInfo.manageStatusDesc
            }
            mAdapter.notifyDataSetChanged()
        }
        // Runs for both branches, covering a list emptied by deletions.
        if (mList != null && mList!!.isEmpty()) {
            showEmptyView()
        }
    }
}
