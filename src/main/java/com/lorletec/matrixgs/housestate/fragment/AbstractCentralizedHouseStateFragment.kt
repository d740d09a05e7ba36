/*
 * Base fragment for a paged, pull-to-refresh list of centralized houses, shown as parent groups
 * with child rows and driven by CentralizedHouseStatePresenter. Subclasses supply the page type,
 * the title bar and the actual refresh and load-more requests. The presenter reports back through
 * getHouseListSuccess or getHouseListFailure, which clear mIsLoading and update the shared list.
 * mIsLoading blocks overlapping requests, and mCurrentPage and mHasNext track paging. The fragment
 * registers on EventBus and creates the presenter in onCreate, which runs before onCreateView, and
 * undoes both in onDestroy.
 */
package com.lorletec.matrixgs.housestate.fragment

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.activity.HomeActivity
import com.lorletec.matrixgs.housestate.adapter.CentralizedHouseStateAdapter
import com.lorletec.matrixgs.housestate.model.CentralizedHouseInfo
import com.lorletec.matrixgs.housestate.model.House
import com.lorletec.matrixgs.housestate.model.StoreInfo
import com.lorletec.matrixgs.housestate.presenter.CentralizedHouseStateContract
import com.lorletec.matrixgs.housestate.presenter.CentralizedHouseStatePresenter
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity
import com.lorletec.matrixgs.view.recyclerview.PinnedHeaderItemDecoration
import com.lorletec.matrixgs.view.recyclerview.PinnedHeaderRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 集中式房态列表Fragment
 */
abstract class AbstractCentralizedHouseStateFragment : BaseMatrixFragment(), CentralizedHouseStateContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created and attached in onCreate, and detached in onDestroy.
     */
    protected lateinit var mPresenter: CentralizedHouseStatePresenter

    protected lateinit var mRefreshLayout: SwipeRefreshLayout

    private lateinit var mRvHouse: PinnedHeaderRecyclerView

    private lateinit var mAdapter: CentralizedHouseStateAdapter

    private lateinit var mEmptyView: LinearLayout

    protected var mStoreInfo: StoreInfo? = null

    /**
     * 是否在加载中(防止重复请求)
     */
    protected var mIsLoading: Boolean = false

    /**
     * 是否获取门店数据失败
     */
    protected var mGetStoreDataFailed: Boolean = false


    /**
     * The same list instance is handed to the adapter through setData, and the presenter fills and
     * clears it in place, so it must not be reassigned.
     */
    private val mHouseList = ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>()

    /**
     * Collects the rent unit codes of houses removed through updateList, and is passed to
     * convertServerData on every successful load.
     */
    private val mDeletedHouseList = ArrayList<String>()

    /**
     * Page number last reported by the server; resetPage sets it back to 1 and a null server value
     * also becomes 1.
     */
    protected var mCurrentPage = 1

    /**
     * A null hasNext from the server also becomes true, so load-more stays enabled in that case.
     */
    protected var mHasNext = true

    /**
     * One of the CentralizationPageType constants.
     */
    private var mPageType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before initView because initView and the empty and failure handling branch on it.
        mPageType = getPageType()
        val view = inflater.inflate(R.layout.fragment_house_state_centralization, container, false)
        addTitleBar(view, container)
        initView(view)
        return view
    }

    protected open fun initView(view: View) {

        mEmptyView = view.findViewById(R.id.ll_empty_view)

        mRefreshLayout = view.findViewById(R.id.rl_centralization_house_state)
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimary), ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimaryDark))
        mRefreshLayout.setOnRefreshListener(this)

        // The search page has no pull-to-refresh.
        if (mPageType == CentralizationPageType.PAGE_TYPE_SEARCH) {
            mRefreshLayout.setEnabled(false)
        }
        mRvHouse = view.findViewById(R.id.rv_centralization_house_state)
        mAdapter = CentralizedHouseStateAdapter(activity)
        mRvHouse.layoutManager = LinearLayoutManager(activity)
        mRvHouse.addItemDecoration(PinnedHeaderItemDecoration())
        mRvHouse.setOnPinnedHeaderClickListener{ }
        mRvHouse.adapter = mAdapter
        setRecyclerViewLoadingMore()
    }

    override fun onRefresh() {
        refresh()
    }

    /**
     * 刷新RecyclerView
     */
    protected fun refresh() {
        // Requests made while one is pending are dropped; only the success and failure callbacks
        // clear mIsLoading again.
        if (!mIsLoading) {
            resetPage()
            mIsLoading = true
            onRecyclerRefresh()
        }

    }

    private fun resetPage(){
        mCurrentPage = 1
        mHasNext = true
    }

    /**
     * 加载更多
     */
    private fun setRecyclerViewLoadingMore() {
        mRvHouse.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // True when the most recent onScrolled had a positive dy, meaning the content moved
            // toward the end of the list.
            private var isSlidingUpward : Boolean = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = mRvHouse.layoutManager as LinearLayoutManager
                val lastItemPosition = manager.findLastCompletelyVisibleItemPosition()
                val itemCount = manager.itemCount
                // Loading starts only when scrolling has stopped, the last item is fully visible,
                // the last move went toward the end and no request is pending. For example, with
                // 20 items the last position must be 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition == itemCount - 1 && isSlidingUpward && !mIsLoading) {
                    if (mHasNext) {
                        mIsLoading = true
                        onRecyclerLoadingMore()
                    } else {
                        // At the end of the data a toast is shown instead of a request.
                        ToastUtil.toast(activity, getString(R.string.no_more_data))
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingUpward = dy > 0
            }
        })
    }


    /**
     * 获取房源列表成功
     * @param house 房源列表
     */
    override fun getHouseListSuccess(house: House?, isFromRefresh: Boolean, isStoreChanged: Boolean) {
        mIsLoading = false
        mRefreshLayout.isRefreshing = false
        if (house?.list != null && !house.list.isNullOrEmpty()) {
            mEmptyView.visibility = View.GONE
            // A refresh or a store change replaces the rows; otherwise the new page is appended by
            // load-more.
            if (isFromRefresh || isStoreChanged){
                mPresenter.clearResultData(mHouseList)
            }
            mPresenter.convertServerData(house.list, mHouseList,mDeletedHouseList)
            mAdapter.setData(mHouseList)
            mCurrentPage = house.currentPage?:1
            mHasNext = house.hasNext?:true

        } else {
            // An empty page from load-more leaves the current rows and the empty view untouched.
            if (isFromRefresh || isStoreChanged){
                mPresenter.clearResultData(mHouseList)
                mAdapter.notifyDataSetChanged()
                showEmptyView()
            }
        }
    }

    /**
     * 获取房源列表失败
     */
    override fun getHouseListFailure(isFromRefresh: Boolean, isStoreChanged: Boolean) {
        mIsLoading = false
        mRefreshLayout.isRefreshing = false
        // On the house-state page, a failed refresh or load-more keeps the old rows. Only a store
        // change, or any failure on the search page, clears the list and shows the error view.
        if (isStoreChanged || mPageType == CentralizationPageType.PAGE_TYPE_SEARCH){
            mPresenter.clearResultData(mHouseList)
            mAdapter.notifyDataSetChanged()
            showBadNetWorkView()
        }
    }

    /**
     *  显示网络错误界面
     */
    protected fun showBadNetWorkView(){
        mEmptyView.visibility = View.VISIBLE
        val btnReLoad = mEmptyView.findViewById<TextView>(R.id.tv_reload)
        mEmptyView.findViewById<ImageView>(R.id.iv_empty_icon).setImageResource(R.drawable.icon_error)
        mEmptyView.findViewById<TextView>(R.id.tv_empty_title).text = UIUtils.getString(R.string.load_data_error)
        btnReLoad.visibility = View.VISIBLE
        btnReLoad.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // If the bridge returns 1, the click is treated as consumed and nothing else runs.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                // When the store list itself failed to load, the store list is requested again
                // through HomeActivity instead of the houses. If the host is not a HomeActivity,
                // nothing happens.
                if (mGetStoreDataFailed){
                    val activity = activity as? HomeActivity
                    activity?.getStoreList()
                } else {
                    onRefresh()
                }
            }
        })
    }

    /**
     * 显示空界面
     */
    protected fun showEmptyView() {
        mEmptyView.visibility = View.VISIBLE
        val btnEmpty = mEmptyView.findViewById<TextView>(R.id.tv_reload)
        btnEmpty.visibility = View.GONE
        mEmptyView.findViewById<ImageView>(R.id.iv_empty_icon).setImageResource(R.drawable.empty_shop)
        when (mPageType) {
            CentralizationPageType.PAGE_TYPE_HOUSE_STATE -> {
                mEmptyView.findViewById<TextView>(R.id.tv_empty_title).text = getString(R.string.house_state_no_house)
            }
            CentralizationPageType.PAGE_TYPE_SEARCH -> {
                val str = SpannableString(getString(R.string.search_result_is_null))
                // The span ranges are character offsets into the resource text, so that text must
                // be at least 23 characters long for setSpan to accept them.
                str.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_00B890)), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                str.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_00B890)), 19, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mEmptyView.findViewById<TextView>(R.id.tv_empty_title).text = str
            }
        }
    }

    /**
     * 清空列表数据
     */
    protected fun clearData(){
        // Unlike getHouseListSuccess, this hides the empty view instead of showing it.
        mPresenter.clearResultData(mHouseList)
        mAdapter.notifyDataSetChanged()
        mEmptyView.visibility = View.GONE
    }

    /**
     * 刷新RecyclerView
     */
    abstract fun onRecyclerRefresh()

    /**
     *  上拉加载更多
     */
    abstract fun onRecyclerLoadingMore()

    /**
     * 获取当前页面类型
     */
    abstract fun getPageType(): Int

    /**
     * 添加标题栏
     */
    abstract fun addTitleBar(view: View, container: ViewGroup?)

    /**
     * With the default thread mode, EventBus calls this on the posting thread. Since it touches
     * the adapter and views, events must be posted from the main thread.
     */
    @Subscribe
    fun updateList(houseInfo: CentralizedHouseInfo?) {
        // A deleted house removes a child row; any other event only rebinds one row.
        val parent = houseInfo?.isDeleteHouse == true

        if (parent){
            mDeletedHouseList.add(houseInfo?.rentUnitCode?:"")
            // Null positions fall back to 0. For example, with parentPosition 2 and childPosition
            // 0, child 0 of group 2 is removed, and group 2 is dropped too if it is left with no
            // children.
            val childList = mHouseList.getOrNull(houseInfo?.parentPosition?:0)?.childList
            childList?.removeAt(houseInfo?.childPosition?:0)
            if (mHouseList.getOrNull(houseInfo?.parentPosition?:0)?.childList?.size == 0){
                mHouseList.removeAt(houseInfo?.parentPosition?:0)
            }
            mAdapter.notifyDataSetChanged()
        } else {
            // Only the row at position is rebound; the list structure is unchanged.
            mAdapter.notifyItemChanged(houseInfo?.position?:0)
        }

        // Checked on both paths, so removing the last group switches the screen to the empty view.
        if (mHouseList.size == 0){
            showEmptyView()
        }
    }

    override fun getActivityContext(): Activity? {
        return activity
    }

    /**
     * Values returned by getPageType to pick refresh, empty-view and failure behaviour.
     */
    object CentralizationPageType{
        /**
         *  房态页面
         */
        const val PAGE_TYPE_HOUSE_STATE = 0

        /**
         *  搜索页面
         */
        const val PAGE_TYPE_SEARCH = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy, so events reach the fragment
        // for its whole lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this)
        mPresenter = CentralizedHouseStatePresenter()
        mPresenter.attachView(this)
    }

    /**
     * Both EventBus and the presenter are released here to match their setup in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }
}
