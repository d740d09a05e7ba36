/*
 * Shows a paged list of business phone records and lets the user edit a row's remark through a
 * dialog. fetchData asks the account API for page mCurrentPage of 20 rows, filtered by the last
 * selected business code and by the connect, phone-status and time-range filters. Its success
 * callback uses the flags isFirstLoad, isPullRefreshing, isFromLoadMore, isLoadAllData and
 * isLoadingMore to decide whether to clear or append, and whether to advance the page.
 * Pull-to-refresh, refreshData and any ReportEvent posted on EventBus all reset paging through
 * onRefresh. Scrolling to the bottom loads the next page.
 */
package com.lorletec.matrixgs.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.NetworkUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.adapter.BusinessTelListAdapter
import com.lorletec.matrixgs.home.adapter.OnModifyCommentClickListener
import com.lorletec.matrixgs.home.bean.BusinessTelInfo
import com.lorletec.matrixgs.home.bean.BusinessTelItemInfo
import com.lorletec.matrixgs.home.bean.ReportEvent
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.dialog.CommentDialog
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class AllTelFragment : BaseMatrixFragment() ,CommentDialog.CommentModifySuccessListener ,  SwipeRefreshLayout.OnRefreshListener {

    companion object {
        val PHONE_CALL_REQUEST = 250
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = LayoutInflater.from(activity).inflate(R.layout.fragment_business_tel, null)
        setViews(view)
        fetchData()
        setListener()

        return view
    }


    private lateinit var mAdapter: BusinessTelListAdapter
    // 关联状态
    var mConnectStatus: Int? = null
    private var mRecyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Row list handed to the adapter. The comment click handler and modifySuccess index into it by
     * adapter position.
     */
    private var mData: MutableList<BusinessTelItemInfo> = ArrayList()
    private var mTelStatus: Int? = null
    private val mPageSize = 20
    /**
     * Page to request next. It starts at 1 and is only incremented after a full page arrives.
     */
    private var mCurrentPage = 1
    private var isFirstLoad = true              //是否正在首次加载
    /**
     * Starts as true, so the first response clears the adapter, and load-more and onRefresh are
     * ignored until that response or its failure arrives.
     */
    private var isPullRefreshing = true         //是否正在刷新
    private var mTimeRangeStatus: Int? = 1
    private var isFromLoadMore = false
    /**
     * Set once a response holds fewer than mPageSize rows. It then stops load-more requests until
     * onRefresh clears it.
     */
    private var isLoadAllData = false
    private var isLoadingMore = false
    private val mDisposables = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy. initParam also runs here, before
        // onCreateView starts the first fetch, so subclass filters are in place for that request.
        EventBus.getDefault().register(this)
        initParam()
    }

    open fun initParam() {

    }

    private fun setViews(view: View?)  {
        refreshLayout = view?.findViewById(R.id.refresh_layout)
        mRecyclerView = view?.findViewById(R.id.rv_tel_list)
        val layoutManager =  GridLayoutManager(activity, 1)
        mRecyclerView?.layoutManager = layoutManager
        mAdapter = BusinessTelListAdapter(activity, mData)
        mRecyclerView?.adapter = mAdapter

        var lastVisibleItem = 0
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //判断是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.itemCount) {
                    //加载更多功能的代码
                    isFromLoadMore = true
                    // A new page is requested only when no load-more or pull refresh is in flight.
                    if(!isLoadingMore && !isPullRefreshing){
                        isLoadingMore = true
                        if(!isLoadAllData){
                            fetchData()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Cached so the idle-state check can tell whether the last adapter item is on
                // screen. For example, with 20 items the last visible index must be 19.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        refreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimary),
            ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimaryDark)
        )
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun setListener() {
        mAdapter.setOnModifyCommentClickListener(object: OnModifyCommentClickListener {
            override fun onClick(text: String, position: Int) {
                val info = mData.get(position)
                // Stores the row index on the item so the dialog can pass it back to
                // modifySuccess.
                info.itemPosition = position
                val bundle = Bundle()
                bundle.putSerializable("item",info)
                val dialog = CommentDialog()
                val transaction = activity?.supportFragmentManager?.beginTransaction()
                transaction?.add(dialog, "")
                dialog.arguments = bundle
                dialog.setCommentModifySuccessListener(this@AllTelFragment)
                transaction?.commitAllowingStateLoss()
            }
        })

    }

    /**
     * A null position updates no row, but the list is still redrawn.
     */
    override  fun modifySuccess(content: String, position: Int?) {
        position?.let{
            mData.get(it).remark = content
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        // When offline, the spinner is stopped without a request. If the page is finishing, the
        // offline branch is skipped and the refresh path runs.
        if (!NetworkUtil.isConnected(activity) && !isPageFinishing()) {
            ToastUtil.toast(activity, getString(R.string.msg_no_net))
            refreshLayout?.isRefreshing = false
        } else {
            // A refresh already in flight swallows this call. Otherwise paging restarts from page
            // 1 and the next response replaces the list.
            if (!isPullRefreshing) {
                isPullRefreshing = true
                isFromLoadMore = false
                isLoadAllData = false
                isFirstLoad = true
                mCurrentPage = 1
                isPullRefreshing = true
                fetchData()
            }
        }
    }


    /**
     * Shows the spinner and sends the request on the io scheduler, with results delivered on the
     * main thread. Each subscription goes into mDisposables, which is disposed in onDestroy.
     */
    fun fetchData() {
        refreshLayout?.isRefreshing = true
        val apiService = ApiService.createService(AccountApiService::class.java)
        val info = HomeCacheHelper.getUserUserLastSelect()
        apiService.getBusinessTelList(
            info?.businessCode,
            mCurrentPage,
            mPageSize,
            mConnectStatus,
            mTelStatus,
            mTimeRangeStatus
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mDisposables.add(it) }
            .subscribe(object : CallbackWrapper<BaseDataResponse<BusinessTelInfo>>() {
                override fun onSuccess(t: BaseDataResponse<BusinessTelInfo>) {
                    // With mPageSize 20, a 7-row page marks all data loaded and leaves
                    // mCurrentPage unchanged. A 20-row page keeps paging open and moves, for
                    // example, from page 1 to page 2.
                    if((t.data as BusinessTelInfo).list.size < mPageSize){
                        isLoadAllData = true
                    }
                    // A pull refresh scrolls to the top and drops the old rows before the new page
                    // is added.
                    if (isPullRefreshing) {
                        mRecyclerView?.smoothScrollToPosition(0)
                        mAdapter.clearData()
                        isPullRefreshing = false
                    }
                    // For the first load or a load-more, the rows are appended and the footer
                    // reset. In any other case the list is cleared, so the new page replaces it.
                    if ((isFromLoadMore || isFirstLoad) ) {
                        isFirstLoad = false
                        isLoadingMore = false
                        if (!isLoadAllData) {
                            mAdapter.resetLoadingFooter()
                            mCurrentPage++
                        }
                    } else {
                        mAdapter.clearData()
                    }
                    mAdapter.refreshData((t.data as BusinessTelInfo).list)
                    refreshLayout?.isRefreshing = false
                }

                override fun onStatusNotOk(t: BaseDataResponse<BusinessTelInfo>) {
                    super.onStatusNotOk(t)
                    refreshLayout?.isRefreshing = false
                    // Clearing both flags on failure lets a later pull or scroll retry the same
                    // mCurrentPage.
                    isPullRefreshing = false
                    isLoadingMore = false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout?.isRefreshing = false
                    isPullRefreshing = false
                    isLoadingMore = false
                }
            })
    }

    /**
     * Null arguments are sent to the API unchanged as the filter values.
     */
    fun refreshData(telStatus: Int?, timeRange: Int?) {
        mTelStatus = telStatus
        mTimeRangeStatus = timeRange
        onRefresh()
    }

    /**
     * Loads only when the list is empty, so switching tabs does not refetch a filled list.
     */
    fun onFragmentTabClick() {
        if (mData.isEmpty()) {
            fetchData()
        }
    }

    /**
     * Any ReportEvent posted on the default bus triggers a refresh.
     */
    @Subscribe
    fun refreshHouseList(event: ReportEvent) {
        onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposables.dispose()
        EventBus.getDefault().unregister(this)
    }
}
