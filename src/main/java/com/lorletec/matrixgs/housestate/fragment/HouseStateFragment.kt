/*
 * Shows a house list page with a filter bar, a title bar and a share guide, and turns stored
 * filter values into house list requests. The filter fields are set by the FilterControl listener
 * or by setShareHouseFilterValue. Boot, refresh, load more and shareHouse all pass those same
 * fields to mPresenter.getHouseList. mShareHouseAction marks share mode: it comes from the
 * arguments in onCreate or from shareHouse. A user filter choice clears it, and so does the first
 * successful list result in share mode, so the empty dialog or the guide reacts to that one
 * response. Each of these shows only while its HouseStateCacheHelper flag is still true.
 */
package com.lorletec.matrixgs.housestate.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.sdk.analytics.annotations.PageId
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.activity.HomeActivity
import com.lorletec.matrixgs.housestate.activity.HouseDraftActivity
import com.lorletec.matrixgs.housestate.activity.HouseSearchActivity
import com.lorletec.matrixgs.housestate.cache.HouseStateCacheHelper
import com.lorletec.matrixgs.housestate.filter.FilterControl
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.RefreshDistributedHouseListEvent
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.popwindow.CustomPopWindow
import com.lorletec.matrixgs.libuikit.popwindow.PopWindowUtil
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.filterview.FilterView
import com.lorletec.matrixgs.view.filterview.Tab
import org.greenrobot.eventbus.Subscribe

@PageId(value = "guangsha/house_roomstate")
class HouseStateFragment : AbstractHouseStateFragment(), View.OnClickListener {

    /**
     * Set only by the filter listener and sent with every list request.
     */
    private var houseLabel: Int? = null
    private var addressAuth: Int? = null
    private lateinit var mRlShareGuide: RelativeLayout
    private lateinit var mIvClose: ImageView
    private lateinit var mTvIKnown: TextView
    /**
     * Assigned only when the title middle is clicked, and the popup's item listeners only run
     * after that, so their dismiss calls find it initialized.
     */
    internal lateinit var popWindow: CustomPopWindow
    private lateinit var filterView: FilterView<Tab>
    private lateinit var filterControl: FilterControl

    // Filter Values
    private var communityFilterValue: Int? = null
    /**
     * Forced to 2 by setShareHouseFilterValue in share mode, otherwise taken from the filter
     * listener.
     */
    private var houseStateFilterValue: Int? = null
    private var rentTypeFilterValue: Int? = null
    private var otherFilterValue: Array<String>? = null

    /**
     * Null and false both mean no share mode, because every check compares with true.
     */
    private var mShareHouseAction: Boolean? = null

    companion object {
        const val BUNDLE_KEY_SHARE_ACTION = "share_action"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key or a non-Boolean value gives null through the safe cast, which counts as
        // no share mode.
        mShareHouseAction = arguments?.getSerializable(BUNDLE_KEY_SHARE_ACTION) as? Boolean

        // 如果进入的时候是分享操作，则设置分享筛选状态
        if (mShareHouseAction == true) {
            // Set here, before the first fetch, so fetchDataWhenBoot already queries with house
            // state 2.
            setShareHouseFilterValue()
        }
    }

    override fun addTitleBar(self: View, container: ViewGroup?) {
        // Inflated without attaching, then added to ll_container by hand.
        val view = LayoutInflater.from(context).inflate(R.layout.title_bar_house_state, container, false)
        val llContainer = self.findViewById<LinearLayout>(R.id.ll_container)
        llContainer.addView(view)

        val rlTitle = self.findViewById<RelativeLayout>(R.id.rl_title)
        // The status bar height becomes the top padding so the title sits below the status bar.
        rlTitle.setPadding(0, mStatusHeight, 0, 0)

        val llMiddle = view.findViewById<LinearLayout>(R.id.ll_middle)
        llMiddle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the analytics bridge returns 1 the click is consumed, and every listener in
                // this class follows the same pattern.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return
                }
                val viewPop = LayoutInflater.from(activity).inflate(R.layout.popwindow_select_house_state, null)
                val tvDistribution = viewPop.findViewById<TextView>(R.id.tv_distribution)
                tvDistribution.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                            return
                        }
                        // This item only closes the popup and does not switch pages.
                        popWindow.dismiss()
                    }
                })
                val tvCentralization = viewPop.findViewById<TextView>(R.id.tv_centralization)
                tvCentralization.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                            return
                        }
                        (activity as? HomeActivity)?.switchHouseStateFragment(0)
                        popWindow.dismiss()
                    }
                })
                // Measuring with UNSPECIFIED specs gives measuredWidth before the popup is shown.
                viewPop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                // The x offset centers the popup on the screen: a 1080px screen with a 400px popup
                // gives (1080 - 400) / 2 = 340.
                popWindow = PopWindowUtil.createAndShowPopWindow(activity as Context, viewPop, view, (DeviceUtil.getScreenWidth(BaseMatrixApplication.getInstance()) - viewPop.measuredWidth) / 2)
            }
        })

        val ivTitleRight = view.findViewById<ImageView>(R.id.iv_middle_right)
        ivTitleRight.visibility = View.VISIBLE

        val llSearch = view.findViewById<LinearLayout>(R.id.ll_search)
        llSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return
                }
                // Redirect to the House Search Page
                startActivity(Intent(context, HouseSearchActivity::class.java))
            }
        })

        val llDraft = view.findViewById<LinearLayout>(R.id.ll_draft)
        llDraft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return
                }
                // Redirect to the House Draft Page
                startActivity(Intent(context, HouseDraftActivity::class.java))

                // Dig Event
                DigUploadHelper.saveOnlyEvt("13281")
            }
        })
    }

    override fun initViews(view: View) {
        super.initViews(view)

        filterView = view.findViewById(R.id.fv_house_state)
        // filterView must be assigned first. initFilterView runs before the listener is attached.
        filterControl = FilterControl(filterView, activity)
        filterControl.initFilterView()
        filterControl.setOnFilterSelectedListener(object : FilterControl.OnFilterSelectedListener {
            override fun onSelected(community: Int?, rentType: Int?, houseState: Int?, others: Array<String>?, houseLabel: Int?, addressAuth: Int?) {
                // A manual filter choice ends share mode, so the next result does not show the
                // share dialog or the guide.
                mShareHouseAction = false

                communityFilterValue = community
                rentTypeFilterValue = rentType
                houseStateFilterValue = houseState
                otherFilterValue = others
                this@HouseStateFragment.houseLabel = houseLabel
                this@HouseStateFragment.addressAuth = addressAuth
                // Called after every field is updated, so the reload uses the new selection.
                refresh()
            }
        })

        filterView.visibility = View.VISIBLE

        val layoutParams = mRefreshLayout.layoutParams
        // Copies the existing size into RelativeLayout params, which assumes the refresh layout's
        // parent is a RelativeLayout.
        val layoutParamsParnet = RelativeLayout.LayoutParams(layoutParams)
        layoutParamsParnet.addRule(RelativeLayout.BELOW, R.id.ll_container)
        // Places the list 40dp below ll_container, under the filter bar.
        layoutParamsParnet.setMargins(0, UIUtils.dipToPx(40, context), 0, 0)
        mRefreshLayout.layoutParams = layoutParamsParnet

        mRlShareGuide = view.findViewById(R.id.rl_share_guide)
        mIvClose = view.findViewById(R.id.iv_close)
        // Both close controls go to onClick below, which hides the share guide.
        mIvClose.setOnClickListener(this)
        mTvIKnown = view.findViewById(R.id.tv_i_known)
        mTvIKnown.setOnClickListener(this)
    }

    override fun fetchDataWhenBoot() {
        isLoading = true

        if (mShareHouseAction == true) {
            // Shows text "2" on filter tab key 2 to match the house state that
            // setShareHouseFilterValue forced.
            filterControl.setTabTextByKey(2, 2.toString())
        }

        // Passes false and page 1 here, unlike onRecyclerLoadingMore, which passes true and the
        // next page.
        mPresenter.getHouseList(false, 1, null, communityFilterValue, rentTypeFilterValue, houseStateFilterValue, otherFilterValue, houseLabel, addressAuth, false)
    }

    override fun getPageType(): Int {
        return 0
    }

    override fun onRecyclerRefresh() {
        mPresenter.getHouseList(false, 1, null, communityFilterValue, rentTypeFilterValue, houseStateFilterValue, otherFilterValue, houseLabel, addressAuth, false)
    }

    override fun onRecyclerLoadingMore() {
        // The pre-increment moves currentPage before the call, so a currentPage of 1 requests page
        // 2.
        mPresenter.getHouseList(true, ++currentPage, null, communityFilterValue, rentTypeFilterValue, houseStateFilterValue, otherFilterValue, houseLabel, addressAuth, false)
    }

    override fun getHouseListSuccess(houseList: List<HouseListInfo>, isLoadingMore: Boolean, needToSwitchCentralizedHouseStatePage: Boolean) {
        // The base class handles the list before the share-specific handling below.
        super.getHouseListSuccess(houseList, isLoadingMore, needToSwitchCentralizedHouseStatePage)

        if (mShareHouseAction == true) {
            // 分散房源分享房源成功后
            if (houseList.isEmpty()) {
                // The empty-share dialog appears at most once while the cached flag stays true.
                if (HouseStateCacheHelper.showShareDistributedHouseEmptyDialog) {
                    if (context == null) {
                        return
                    }
                    DialogUtil.showGSDialog(activity, resources.getString(R.string.title_no_share_house),
                            resources.getString(R.string.notice_no_share_house), null, null, resources.getString(R.string.i_know), null)
                    // Cleared right after showing, so the dialog never repeats.
                    HouseStateCacheHelper.showShareDistributedHouseEmptyDialog = false
                }
            } else {
                // Any non-empty share result shows the guide once.
                if (HouseStateCacheHelper.showShareDistributedHouseGuide) {
                    mRlShareGuide.visibility = View.VISIBLE
                    HouseStateCacheHelper.showShareDistributedHouseGuide = false
                }
            }
            // Share mode lasts for one successful response.
            mShareHouseAction = false
        }
    }

    override fun getHouseListDataFailure() {
        super.getHouseListDataFailure()

        if (mShareHouseAction == true) {
            // A failure in share mode still shows the guide once, but mShareHouseAction is not
            // cleared here.
            if (HouseStateCacheHelper.showShareDistributedHouseGuide) {
                mRlShareGuide.visibility = View.VISIBLE
                HouseStateCacheHelper.showShareDistributedHouseGuide = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes any open filter dropdown so it does not stay on screen after the page pauses.
        filterView.closePopupWindow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            // Only on hiding, so showing the fragment again leaves the filter state alone.
            filterView.closePopupWindow()
        }
    }

    /**
     * 分享房子
     */
    fun shareHouse() {
        // Order matters: the house state and the share flag are set before the request, so both
        // the query and the success handler see share mode.
        setShareHouseFilterValue()
        mShareHouseAction = true
        mPresenter.getHouseList(false, 1, null, communityFilterValue, rentTypeFilterValue, houseStateFilterValue, otherFilterValue, houseLabel, addressAuth, false)
        filterControl.setTabTextByKey(2, 2.toString())
    }

    /**
     * 设置分享房源的过滤器选择项
     */
    private fun setShareHouseFilterValue() {
        // Only the house state changes, and the other filter values keep whatever the user picked.
        houseStateFilterValue = 2
    }

    override fun onClick(v: View?) {
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
            return
        }
        when (v?.id) {
            // Clicks from any other view fall through without effect.
            R.id.iv_close, R.id.tv_i_known -> mRlShareGuide.visibility = View.GONE
            else -> {
            }
        }
    }

    @Subscribe
    fun refreshHouseList(event: RefreshDistributedHouseListEvent) {
        if (event.isDelete) {
            // A null id is stored as -1L in mDeletedHouseList.
            mDeletedHouseList.add(event.id ?: -1L)
        }
        // The list reloads for every event, whether or not it is a delete.
        refresh()
    }
}
