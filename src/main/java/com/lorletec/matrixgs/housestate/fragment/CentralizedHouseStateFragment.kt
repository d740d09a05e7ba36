/*
 * Shows the house list for one selected store in centralized mode, hosted by HomeActivity.
 * HomeActivity reports store results through OnStoreSelectedListener into setStoreInfo, which
 * switches the store bar, filter and refresh layout on or off. On a store change it also resets
 * paging and filters, then asks the presenter for page 1 and the filter control for filter items.
 * The three filter values set by CentralizedFilterControl are passed to every getHouseList call
 * here, so refresh and load-more keep the current filtering. initView must run before
 * setStoreInfo, onClick or the lifecycle callbacks, because it assigns the lateinit views they
 * use.
 */
package com.lorletec.matrixgs.housestate.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.activity.HomeActivity
import com.lorletec.matrixgs.housestate.activity.CentralizedHouseSearchActivity
import com.lorletec.matrixgs.housestate.activity.HouseDraftActivity
import com.lorletec.matrixgs.housestate.filter.CentralizedFilterControl
import com.lorletec.matrixgs.housestate.model.StoreInfo
import com.lorletec.matrixgs.libuikit.popwindow.CustomPopWindow
import com.lorletec.matrixgs.libuikit.popwindow.PopWindowUtil
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.filterview.FilterView
import com.lorletec.matrixgs.view.filterview.Tab

import java.io.Serializable

class CentralizedHouseStateFragment: AbstractCentralizedHouseStateFragment(), View.OnClickListener {

    companion object {
        /**
         * Request code used both to start the search activity and to recognise its result in
         * onActivityResult.
         */
        const val REQUEST_CODE_FOR_STORE_INFO = 1
        /**
         * Intent extra key under which the search activity returns the chosen StoreInfo.
         */
        const val RESULT_DATA: String = "data_return"
    }

    /**
     * Null when the host is not a HomeActivity, so every use goes through ?. and then does
     * nothing.
     */
    private var mHomeActivity: HomeActivity? = null
    private lateinit var mFilterControl: CentralizedFilterControl
    /**
     * Assigned only when ll_middle opens the popup; tv_centralization and tv_distribution live
     * inside that popup, so their clicks can only arrive after this is set.
     */
    private lateinit var mPopWindow: CustomPopWindow
    private lateinit var mTitleView: View

    private lateinit var mLlStore: LinearLayout
    private lateinit var mTvStore: TextView
    private lateinit var mLlStoreVerifyState: LinearLayout
    private lateinit var mVerifyState: TextView
    private lateinit var mVerifyStateReason: TextView
    private lateinit var mLlSwitchStore: LinearLayout

    private lateinit var mFilter: FilterView<Tab>
    /**
     * A null filter value means no filtering on that field; all three are cleared whenever the
     * store changes.
     */
    private var houseTypeFilterValue: String? = null
    private var houseStateFilterValue: String? = null
    private var managerStateFilterValue: String? = null
    /**
     * False when there are no stores or the store request failed; the search button then shows a
     * toast instead of opening search.
     */
    private var mCanGoToSearchPage = true
    /**
     * When true, showing the fragment again reloads HomeActivity's store list; other classes
     * change it through isRefresh.
     */
    private var isRefreshFragment = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mHomeActivity = activity as? HomeActivity
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun addTitleBar(view: View, container: ViewGroup?) {
        mTitleView = LayoutInflater.from(context).inflate(R.layout.title_bar_house_state, container, false)

        val titleLayout: LinearLayout = view.findViewById(R.id.ll_title)
        titleLayout.addView(mTitleView)

        val background: RelativeLayout = view.findViewById(R.id.rl_mybuilding_title_container)
        // Top padding equal to mStatusHeight pushes the title content below the status bar.
        background.setPadding(0, mStatusHeight, 0, 0)

        val titleTextView: TextView = mTitleView.findViewById(R.id.tv_middle)
        titleTextView.text = resources.getText(R.string.title_house_state_centralization)

        // Local extension on OnClickListener: called on the fragment itself, so the fragment
        // receives the middle, search and back clicks.
        fun View.OnClickListener.setOnClickEvent() {
            mTitleView.findViewById<LinearLayout>(R.id.ll_middle).setOnClickListener(this)
            mTitleView.findViewById<LinearLayout>(R.id.ll_title_search).setOnClickListener(this)
            mTitleView.findViewById<ImageView>(R.id.iv_middle_right).visibility = View.VISIBLE
            mTitleView.findViewById<LinearLayout>(R.id.ll_left_back).visibility = View.VISIBLE
            mTitleView.findViewById<LinearLayout>(R.id.ll_left_back).setOnClickListener(this)
        }

        setOnClickEvent()
    }

    override fun initView(view: View) {
        super.initView(view)

        mLlStore = view.findViewById(R.id.ll_container_store)
        mTvStore = view.findViewById(R.id.tv_select_store)
        mLlStoreVerifyState = view.findViewById(R.id.ll_store_verify_state)
        mVerifyState = view.findViewById(R.id.tv_verify_state)
        mVerifyStateReason = view.findViewById(R.id.tv_verify_state_reason)
        mLlSwitchStore = view.findViewById(R.id.ll_switch_store)
        mFilter = view.findViewById(R.id.fv_centralized_house_state)
        mFilter.visibility = View.VISIBLE
        mFilterControl = CentralizedFilterControl(mFilter, activity)
        mFilterControl.initFilterView()
        mFilterControl.setOnFilterSelectedListener(object : CentralizedFilterControl.OnFilterItemSelectedListener{
            override fun onFilterItemSelected(houseTypeFilterValue: String?,
                                              houseStateFilterValue: String?,
                                              managerStateFilterValue: String?) {
                // Store the new selection first so the refresh below and later paging requests use
                // it.
                this@CentralizedHouseStateFragment.houseTypeFilterValue = houseTypeFilterValue
                this@CentralizedHouseStateFragment.houseStateFilterValue = houseStateFilterValue
                this@CentralizedHouseStateFragment.managerStateFilterValue = managerStateFilterValue
                refresh()
            }
        })
        mRefreshLayout = view.findViewById(R.id.rl_centralization_house_state)
        mRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.colorPrimary),
                ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.colorPrimaryDark)
        )
        mRefreshLayout.setOnRefreshListener(this)

        //将refreshLayout放到门店栏下方并设置上边距
        val refreshReLayoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(mRefreshLayout.layoutParams)
        refreshReLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_container_store)
        // Keeps a 40dp gap under the store bar.
        refreshReLayoutParams.setMargins(0, UIUtils.dipToPx(40, context), 0, 0)
        mRefreshLayout.layoutParams = refreshReLayoutParams

        mLlSwitchStore.setOnClickListener(this)

        mHomeActivity?.setStoreSelectedListener(object : HomeActivity.OnStoreSelectedListener {
            override fun onStoreSelected(storeInfo: StoreInfo?, storeCount: Int, networkFailed: Boolean?) {
                // A null networkFailed flag counts as success.
                mGetStoreDataFailed = networkFailed ?: false
                if (mGetStoreDataFailed) {
                    mIsLoading = false
                    mLlStore.visibility = View.GONE
                    // Stops the loading state and hides the store bar before showing the
                    // bad-network view; search is blocked until a later success.
                    showBadNetWorkView()
                    mCanGoToSearchPage = false
                } else {
                    setStoreInfo(storeInfo, storeCount)
                }
            }
        })
    }

    /**
     * storeCount 0 shows the empty view and disables the filter, refresh and search; any other
     * count shows the store bar. With a count of 3 the switch-store button is visible, with 1 it
     * is hidden.
     */
    fun setStoreInfo(storeInfo: StoreInfo?, storeCount: Int) {
        if (storeCount != 0) {
            mLlStore.visibility = View.VISIBLE
            storeVerifyState(storeInfo)
            mFilter.visibility = View.VISIBLE
            mRefreshLayout.isEnabled = true
            // Fills the store_name format with brand and store name; a null store or field becomes
            // an empty string.
            mTvStore.text = String.format(UIUtils.getString(R.string.store_name), storeInfo?.brandName ?: "", storeInfo?.name ?: "")
            if (storeCount == 1) {
                //APP只有一个门店数据隐藏切换门店按钮
                mLlSwitchStore.visibility = View.GONE
            } else {
                mLlSwitchStore.visibility = View.VISIBLE
            }
            mCanGoToSearchPage = true
        } else {
            showEmptyView()
            mLlStore.visibility = View.GONE
            mFilter.visibility = View.GONE
            mRefreshLayout.isEnabled = false
            mIsLoading = false
            mCanGoToSearchPage = false
        }

        //切换门店后把相关参数都重置
        if (mStoreInfo?.code != storeInfo?.code) {
            // Runs only when the store code differs, so reloading the same store keeps its
            // filters. Switching from store A to B resets page to 1 and clears filters, so B's
            // first request below is unfiltered.
            mCurrentPage = 1
            mHasNext = true
            mStoreInfo = storeInfo
            houseTypeFilterValue = null
            houseStateFilterValue = null
            managerStateFilterValue = null
        }

        //有门店编码时刷新房源
        if (!TextUtils.isEmpty(storeInfo?.code)) {
            // A blank or null code skips both requests, which happens in the zero-store case.
            mIsLoading = true
            //集中调房源接口方法
            mPresenter.getHouseList(null, storeInfo?.code ?: "", 1, false, true, houseTypeFilterValue, houseStateFilterValue, managerStateFilterValue)
            //集中调筛选接口方法
            mFilterControl.getFilterItem(storeInfo?.code ?: "")
        }
    }

    /**
     * Setter used by other classes to turn the reload-on-show behaviour in onHiddenChanged on or
     * off.
     */
    fun isRefresh(isRefresh: Boolean) {
        isRefreshFragment = isRefresh
    }

    private fun storeVerifyState(storeInfo: StoreInfo?) {
        // Only an auditStatus of "1" shows the audit banner with its reason and result; any other
        // value, including null, hides it.
        if (storeInfo?.auditStatus == "1") {
            mLlStoreVerifyState.visibility = View.VISIBLE
            mVerifyStateReason.text = storeInfo?.auditDesc
            mVerifyState.text = storeInfo?.auditResultDesc
        } else {
            mLlStoreVerifyState.visibility = View.GONE
        }
    }


    /**
     * Pull-to-refresh always asks for page 1 of the current store with the current filters.
     */
    override fun onRecyclerRefresh() {
        //集中调房源接口方法
        mPresenter.getHouseList(null, mStoreInfo?.code ?: "", 1, true, false, houseTypeFilterValue, houseStateFilterValue, managerStateFilterValue)
    }

    /**
     * Loads the page after mCurrentPage with the same store and filters.
     */
    override fun onRecyclerLoadingMore() {
        //集中调房源接口方法
        mPresenter.getHouseList(null, mStoreInfo?.code ?: "", mCurrentPage + 1, false, false, houseTypeFilterValue, houseStateFilterValue, managerStateFilterValue)
    }

    override fun onClick(v: View?) {
        // When the analytics bridge returns 1 the click is consumed and nothing below runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return
        when (v?.id) {
            R.id.ll_middle -> {
                if (activity != null) {
                    val contentView: View = LayoutInflater.from(activity).inflate(R.layout.popwindow_select_house_state, null)
                    contentView.findViewById<TextView>(R.id.tv_distribution).setOnClickListener(this)
                    contentView.findViewById<TextView>(R.id.tv_centralization).setOnClickListener(this)
                    // Measuring with UNSPECIFIED specs gives the popup's natural size before it is
                    // shown.
                    contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    // Centers the popup horizontally: a 1080px screen and a 400px popup give an
                    // offset of 340.
                    val xOffset = (DeviceUtil.getScreenWidth(BaseMatrixApplication.getInstance()) -contentView.measuredWidth) / 2
                    mPopWindow = PopWindowUtil.createAndShowPopWindow(activity!!, contentView, mTitleView, xOffset)
                }
            }
            R.id.ll_title_search -> {
                if (mCanGoToSearchPage) {
                    val bundle = Bundle()
                    bundle.putSerializable("store_info", mStoreInfo as Serializable?)
                    // Store count is the size of HomeActivity's store list, or null if there is
                    // none.
                    bundle.putSerializable("store_count", mHomeActivity?.mStoreData?.size as Serializable?)
                    val intent = Intent(activity, CentralizedHouseSearchActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, REQUEST_CODE_FOR_STORE_INFO)
                } else {
                    ToastUtil.toast(context, context?.resources?.getString(R.string.centralized_house_empty))
                }
            }
            R.id.tv_centralization -> {
                mPopWindow.dismiss()
            }
            R.id.ll_switch_store -> {
                mHomeActivity?.openSelectStore()
                mFilter.closePopupWindow()
            }
            R.id.tv_distribution -> {
                // Asks HomeActivity to switch house-state pages, then closes the selector popup.
                mHomeActivity?.switchHouseStateFragment(1)
                mPopWindow.dismiss()
            }
            R.id.ll_left_back -> {
                // The left button opens the draft list rather than going back.
                startActivity(Intent(context, HouseDraftActivity::class.java))
            }
        }
    }

    override fun getPageType(): Int {
        return 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FOR_STORE_INFO && resultCode == Activity.RESULT_OK) {
            // A missing extra or one that is not a StoreInfo yields null.
            val info: StoreInfo? = data?.getSerializableExtra(RESULT_DATA) as? StoreInfo
            // Picking the store already shown changes nothing.
            if (info?.code != mStoreInfo?.code) {
                mStoreInfo = info
                // Marks only the matching store as selected so HomeActivity's store picker shows
                // the choice made in search.
                mHomeActivity?.mStoreData?.forEach {
                    it?.isSelected = it?.code == mStoreInfo?.code
                }
                mHomeActivity?.mStoreAdapter?.notifyDataSetChanged()
                mTvStore.text = String.format(UIUtils.getString(R.string.store_name), mStoreInfo?.brandName ?: "", mStoreInfo?.name ?: "")
                storeVerifyState(mStoreInfo)
                houseTypeFilterValue = null
                houseStateFilterValue = null
                managerStateFilterValue = null
                // Filters are cleared and the filter items fetched again for the new store before
                // onRefresh reloads the list.
                mFilterControl.getFilterItem(mStoreInfo?.code ?: "")
                onRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the filter control when the fragment is destroyed.
        mFilterControl.detachView()
    }

    override fun onPause() {
        super.onPause()
        // Closes any open filter popup so it does not stay on screen after the page pauses.
        mFilter.closePopupWindow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding the fragment also closes the filter popup.
            mFilter.closePopupWindow()
        } else {
            if (isRefreshFragment) {
                // When reloading is enabled, coming back clears HomeActivity's cached store list
                // and asks it to fetch the stores again.
                mHomeActivity?.mStoreData?.clear()
                mHomeActivity?.getStoreList()
            }
        }
    }

}
