/*
 * Shows a paged list of centralized house types in a pinned-header RecyclerView and passes the
 * chosen one on as an EventBus event. The fragment creates and attaches a presenter in onCreate,
 * asks for page 1 once its view exists, and asks for the next page when the user scrolls upward to
 * the last item. Page results come in through the success and fail callbacks, which fill
 * mHouseTypeList through the presenter, update the paging fields, or show a shared empty or error
 * panel. Picking an item first asks the presenter about a draft, and may offer a dialog to drop it
 * or continue it before the event is posted.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.EventCentraliedHouseInput
import com.lorletec.matrixgs.inputhouse.adapter.CentralizedSelectHouseTypeAdapter
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseType
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseTypeList
import com.lorletec.matrixgs.inputhouse.presenter.CentralizedSelectHouseTypeContract
import com.lorletec.matrixgs.inputhouse.presenter.CentralizedSelectHouseTypePresenter
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity
import com.lorletec.matrixgs.view.recyclerview.PinnedHeaderItemDecoration
import com.lorletec.matrixgs.view.recyclerview.PinnedHeaderRecyclerView

import org.greenrobot.eventbus.EventBus

/**
 * 集中式·选择户型
 */
class CentralizedSelectHouseTypeFragment : BaseMatrixFragment(), CentralizedSelectHouseTypeContract.View {

    private lateinit var mRootView: View
    private lateinit var mRvHouseType: PinnedHeaderRecyclerView
    private var mEmptyView: LinearLayout? = null

    /**
     * Grouped rows shared with the adapter. They are cleared only in onViewCreated, and after each
     * page the whole list is handed to setData again.
     */
    private val mHouseTypeList = ArrayList<ExpandGroupItemEntity<String, CentralizedHouseType>>()
    private lateinit var mAdapterHouseType: CentralizedSelectHouseTypeAdapter

    private var mPresenter: CentralizedSelectHouseTypePresenter? = null
    /**
     * Page number taken from the last successful reply. Load-more asks for mCurrentPage + 1, and
     * the reload button asks for this page again.
     */
    private var mCurrentPage = 1
    /**
     * Starts true so that scrolling can trigger a load before any reply. A reply with no hasNext
     * value also leaves it true.
     */
    private var mHasNext = true
    /**
     * Stops a second load-more request while one is pending. It is set when a request is sent and
     * cleared only by a load-more success or failure callback.
     */
    private var mIsLoadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance and released in onDestroy, so it outlives any view
        // that gets recreated.
        mPresenter = CentralizedSelectHouseTypePresenter()
        mPresenter?.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_centralized_select_house_type, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment can get a new view while its fields survive. The cached panel, the list and
        // the paging state are therefore reset before the first request, or mEmptyView would still
        // point at the old view's panel.
        mEmptyView = null
        mHouseTypeList.clear()
        mCurrentPage = 1
        mHasNext = true
        mIsLoadingMore = false
        initView()
        // Unlike the scroll listener, this call passes no true load-more flag.
        mPresenter?.getCentralizedHouseTypeInfo(mCurrentPage)
    }

    fun initView() {
        mRvHouseType = mRootView.findViewById(R.id.rv_centralized_house_type)
        val layoutManager = LinearLayoutManager(context)
        mRvHouseType.layoutManager = layoutManager
        val headerItemDecoration = PinnedHeaderItemDecoration()
        mRvHouseType.addItemDecoration(headerItemDecoration)
        // The handler body is empty, so tapping a pinned header does nothing.
        mRvHouseType.setOnPinnedHeaderClickListener(object :
            PinnedHeaderRecyclerView.OnPinnedHeaderClickListener {
            override fun onPinnedHeaderClick(adapterPosition: Int) {
            }
        })
        mAdapterHouseType = CentralizedSelectHouseTypeAdapter(context)
        mRvHouseType.adapter = mAdapterHouseType
        setRecyclerViewLoadingMore()
        mAdapterHouseType.setOnHouseTypeItemOnClickListener(object : CentralizedSelectHouseTypeAdapter.OnHouseTypeItemOnClickListener {
            override fun onHouseTypeItemOnClick(position: Int, itemData: CentralizedHouseType?) {
                // Compared with true because the safe call gives null when there is no presenter,
                // and that case goes straight to opening input.
                if (mPresenter?.checkHasDraft(itemData?.layoutCode) == true) {
                    // 当前真实房型信息中存在草稿信息
                    showDraftDialog(itemData)
                } else {
                    showRoomInputFragment(itemData)
                }
            }
        })
    }

    private fun showDraftDialog(itemData: CentralizedHouseType?) {
        // The first button (drop_and_input) deletes the draft and the second (continue_input)
        // applies it. Each handles the draft first, then posts the item, then dismisses the
        // dialog.
        DialogUtil.showGSDialog(activity,
            getString(R.string.app_dialog_title),
            getString(R.string.centralized_house_input_has_draft_content),
            getString(R.string.drop_and_input),
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(dialogType: Int, dialog: DialogFragment) {

                    mPresenter?.deleteDraftInList(itemData?.layoutCode)
                    showRoomInputFragment(itemData)
                    dialog.dismiss()
                }
            },
            getString(R.string.continue_input),
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(dialogType: Int, dialog: DialogFragment) {

                    mPresenter?.applyDraftData2Instance(itemData?.layoutCode)
                    showRoomInputFragment(itemData)
                    dialog.dismiss()
                }
            }
        )
    }

    private fun showRoomInputFragment(itemData: CentralizedHouseType?) {
        // Posted to the default EventBus. This fragment does not navigate itself; it only
        // publishes the chosen item, which may be null.
        EventBus.getDefault().post(EventCentraliedHouseInput(itemData))
    }

    private fun setRecyclerViewLoadingMore() {
        mRvHouseType.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Set from the latest onScrolled delta. It keeps the loader from firing when the list
            // stops at the bottom after a downward drag.
            private var isSlidingUpward = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = mRvHouseType.layoutManager as LinearLayoutManager
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的Item position
                    val lastItemPosition = manager.findLastCompletelyVisibleItemPosition()
                    // Index of the last adapter item. For example, 20 items give 19, and the load
                    // fires only when item 19 is completely visible.
                    val lastItemCount = manager.itemCount - 1
                    if (lastItemPosition == lastItemCount && isSlidingUpward) {
                        // 判断是否还有下一页
                        if (mHasNext) {
                            if (!mIsLoadingMore) {
                                mIsLoadingMore = true
                                // Asks for the next page with the load-more flag, e.g. page 2
                                // after the first reply. mCurrentPage itself changes only when the
                                // success callback reads currentPage.
                                mPresenter?.getCentralizedHouseTypeInfo(mCurrentPage + 1, true)
                            }
                        } else {
                            // Shown again each time the user scrolls upward to the end with no
                            // further page.
                            ToastUtil.toast(
                                activity,
                                getString(R.string.no_more_data)
                            )
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 大于0，说明手指向上滑，小于0，说明手指向下滑
                isSlidingUpward = dy > 0
            }
        })
    }


    override fun getCentralizedHouseTypeInfoSuccess(
        centralizedHouseTypeListInfo: CentralizedHouseTypeList?,
        isFromLoadingMore: Boolean
    ) {
        if (isFromLoadingMore) {
            mIsLoadingMore = false
        }
        // Hidden on every success, including load-more, so a panel left over from an earlier error
        // goes away.
        hideEmptyOrErrorView()
        // Only a first-page reply with a null or empty list shows the empty panel. An empty
        // load-more reply takes the merge branch and still updates the paging fields.
        if (!isFromLoadingMore
            && (centralizedHouseTypeListInfo?.list == null || centralizedHouseTypeListInfo?.list?.isEmpty() == true)
        ) {
            // 首次请求数据为空
            showEmptyView()
        } else {
            mPresenter?.convertServerData(
                centralizedHouseTypeListInfo?.list,
                mHouseTypeList
            )
            mAdapterHouseType.setData(mHouseTypeList)
            // Missing values fall back to page 1 and hasNext true, so a reply without paging info
            // allows another load-more that asks for page 2.
            mCurrentPage = centralizedHouseTypeListInfo?.currentPage ?: 1
            mHasNext = centralizedHouseTypeListInfo?.hasNext ?: true
        }
    }

    /**
     * A failed load-more only clears the pending flag, so the next upward scroll to the end asks
     * for the same page again. A failed first load shows the error panel with its reload button.
     */
    override fun getCentralizedHouseTypeInfoFail(isFromLoadingMore: Boolean) {
        if (isFromLoadingMore) {
            mIsLoadingMore = false
        }
        if (!isFromLoadingMore) {
            // 首次请求数据错误
            showErrorView()
        }
    }

    private fun showEmptyView() {
        showEmptyOrErrorView(
            R.string.centralized_house_type_no_house,
            reloadVisible = false
        )
    }

    private fun showErrorView() {
        showEmptyOrErrorView(
            R.string.load_data_error,
            R.drawable.icon_error
        )
    }

    /**
     * Callers override only what differs. The empty panel keeps the default image and hides
     * reload; the error panel uses icon_error and keeps reload visible.
     */
    private fun showEmptyOrErrorView(
        noticeText: Int = R.string.empty_no_shop_list,
        resid: Int = R.drawable.empty_shop,
        reloadText: Int = R.string.reload,
        reloadVisible: Boolean = true
    ) {
        // Looked up once and cached. Later calls reuse it until onViewCreated clears the
        // reference.
        if (mEmptyView == null) {
            mEmptyView = mRootView.findViewById<LinearLayout>(R.id.vs_empty_or_error)
            mEmptyView?.setBackgroundColor(
                ContextCompat.getColor(
                    BaseMatrixApplication.Instance.getInstance(), R.color.white
                )
            )
        }

        mEmptyView?.findViewById<ImageView>(R.id.iv_empty_icon)
            ?.setImageDrawable(
                ContextCompat.getDrawable(
                    BaseMatrixApplication.Instance.getInstance(),
                    resid
                )
            )
        mEmptyView?.findViewById<TextView>(R.id.tv_empty_title)?.setText(noticeText)
        mEmptyView?.findViewById<TextView>(R.id.tv_reload)?.setText(reloadText)

        mEmptyView?.visibility = View.VISIBLE

        if (reloadVisible) {
            mEmptyView?.findViewById<TextView>(R.id.tv_reload)?.visibility = View.VISIBLE
        } else {
            mEmptyView?.findViewById<TextView>(R.id.tv_reload)?.visibility = View.GONE
        }
        // Setting the listener again replaces the earlier one. Reload asks for mCurrentPage
        // without the load-more flag, which is page 1 unless a page has already loaded.
        mEmptyView?.findViewById<TextView>(R.id.tv_reload)?.setOnClickListener {
            mPresenter?.getCentralizedHouseTypeInfo(mCurrentPage)
        }
    }

    private fun hideEmptyOrErrorView() {
        mEmptyView?.visibility = View.GONE
    }

    override fun getActivityContext(): Activity? {
        return activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, every mPresenter?. call in the fragment does nothing.
        mPresenter?.detachView()
        mPresenter = null
    }
}
