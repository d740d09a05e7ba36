/*
 * Shows the detail page for one rental unit, identified by a unit code, as a vertical stack of
 * cards that four independent network requests fill, plus a bottom action card and a sticky
 * section indicator. Initial load, pull-to-refresh, room switching, edit results and EventBus
 * CloseEvents all lead into the same request methods. Those methods write results into
 * HouseDetailCacheInstance and push them into the cards. Edit screens open only after status
 * fields from the state request pass two gate checks, and their results come back through
 * onActivityResult to reload the affected sections. A flag gathered during the visit decides
 * whether onDestroy posts a list refresh event, and onDestroy then clears the detail and input
 * caches.
 */
package com.lorletec.matrixgs.housestate.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.sdk.analytics.annotations.PageId
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.cards.AddressInfoCardView
import com.lorletec.matrixgs.housestate.cards.HouseDetailBottomCardView
import com.lorletec.matrixgs.housestate.cards.HouseInfoCardView
import com.lorletec.matrixgs.housestate.cards.HousePicInfoCardView
import com.lorletec.matrixgs.housestate.cards.OtherInfoCardView
import com.lorletec.matrixgs.housestate.cards.RentalInfoCardView
import com.lorletec.matrixgs.housestate.cards.RoomInfoCardView
import com.lorletec.matrixgs.housestate.cards.RoomListCardView
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.itf.OnRefreshHouseStatusListListener
import com.lorletec.matrixgs.housestate.model.BeforeDeleteCheckMsg
import com.lorletec.matrixgs.housestate.model.CloseEvent
import com.lorletec.matrixgs.housestate.model.DetailCheckFlag
import com.lorletec.matrixgs.housestate.model.DispersiveExistUnitInfoList
import com.lorletec.matrixgs.housestate.model.HouseAndRoomInfo
import com.lorletec.matrixgs.housestate.model.HouseDetailAddressAndPicInfo
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.housestate.model.ManagerContacts
import com.lorletec.matrixgs.housestate.model.RefreshDistributedHouseListEvent
import com.lorletec.matrixgs.housestate.model.RentCashAndHouseOtherInfo
import com.lorletec.matrixgs.housestate.model.UpdateContactInfoModel
import com.lorletec.matrixgs.inputhouse.activity.HouseContactActivity
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.model.HouseContactList
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.libuikit.popwindow.PopWindowUtil
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.CustomScrollView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * desc ： 房源详情页
 */
@PageId("guangsha/rentdetail")
open class HouseStateDetailActivity : BaseMatrixActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the scrolling stack of cards. Their order of insertion (address, room list, pictures,
     * rental, room, house, other) sets the top offsets that the indicator logic reads.
     */
    protected lateinit var mContainer: LinearLayout
    private lateinit var mBottomContainer: LinearLayout
    protected lateinit var mRefreshLayout: SwipeRefreshLayout
    protected lateinit var mScrollView: CustomScrollView
    protected lateinit var mIndicatorContainer: LinearLayout
    private lateinit var rlTitleBar: RelativeLayout

    /**
     * Each of the four section tabs is a view inflated from item_indicator_layout, with a name
     * label and an underline image. The show and hide methods toggle the label colour and the
     * underline visibility.
     */
    protected lateinit var mRentalIndicator: View
    private lateinit var mRentalIndicatorName: TextView
    private lateinit var mRentalIndicatorBar: ImageView

    private lateinit var mRoomIndicator: View
    private lateinit var mRoomIndicatorName: TextView
    private lateinit var mRoomIndicatorBar: ImageView

    protected lateinit var mHouseIndicator: View
    private lateinit var mHouseIndicatorName: TextView
    private lateinit var mHouseIndicatorBar: ImageView

    protected lateinit var mOtherIndicator: View
    private lateinit var mOtherIndicatorName: TextView
    private lateinit var mOtherIndicatorBar: ImageView

    /**
     * Cards are nullable and created once by the add methods. Every listener hookup uses a safe
     * call, so a listener set before its card exists would be dropped without error. That is why
     * initView builds the cards before wiring any listener.
     */
    private var addressInfoCardView: AddressInfoCardView? = null
    private var roomListCardView: RoomListCardView? = null
    private var housePicInfoCardView: HousePicInfoCardView? = null
    private var rentalInfoCardView: RentalInfoCardView? = null
    private var roomInfoCardView: RoomInfoCardView? = null
    private var houseInfoCardView: HouseInfoCardView? = null
    private var otherInfoCardView: OtherInfoCardView? = null
    private var bottomCardView: HouseDetailBottomCardView? = null

    /**
     * Top offsets, in pixels, of the rental, room, house and other cards inside the scroll
     * content, captured in onWindowFocusChanged. Until the window first gains focus they are 0, so
     * indicator taps and the scroll bands work from 0 until then.
     */
    protected var rentalViewH: Int = 0
    private var roomViewH: Int = 0
    protected var houseViewH: Int = 0
    protected var otherViewH: Int = 0

    private lateinit var loadingDialog: LoadingDialog

    /**
     * Request codes for the contact picker, the manager picker and the problem appeal screen. The
     * edit screens use the literal codes handled in onActivityResult (3, 4, 5, 6, 9, 10, 13), so
     * these three must stay distinct from them.
     */
    private var HOUSE_DETAIL_CONTACT_REQUEST_CODE = 102
    private var HOUSE_DETAIL_MANAGER_REQUEST_CODE = 103
    private var HOUSE_DETAIL_PROBLEM_CODE = 99
    /**
     * Read once in initView. screenHeight sizes the last card, and the ?: 0 fallback there covers
     * null.
     */
    private var screenHeight: Int? = 0
    private var screenWidth: Int? = 0

    /**
     * One-shot flags, one per section. True means that section's highlight may be applied again.
     * The scroll branch that fires sets its own flag false and the other three true, so repeated
     * scroll events inside one band do not recolour the tabs each time.
     */
    protected var isRentShow = true
    private var isRoomShow = true
    protected var isHouseShow = true
    protected var isOtherShow = true

    /**
     * Set when this page changed data a list screen shows: the room or bottom card refresh
     * callbacks, edit results 3 and 5, or a successful delete. onDestroy posts the list refresh
     * event only when it is true.
     */
    protected open var isRefresh = false
    /**
     * Sent in the refresh event. It stays -1 unless a delete succeeds, and then it takes
     * mRentUnitId.
     */
    private var id: Long? = -1

    /**
     * Rebuilt from scratch on every address response and handed to the room list card. Room items
     * set status on these objects directly to mark the selected room.
     */
    private var mRoomlist: MutableList<DispersiveExistUnitInfoList> = mutableListOf()
    /**
     * Rebuilt on every address response as private pictures followed by public pictures, then
     * handed to the picture card.
     */
    private var mHosuePicList: MutableList<RentImageItem> = mutableListOf()

    /**
     * Both come from the address response and stay null until it arrives. Deletion sends
     * mRentUnitId, and the contact update sends mHouseCode.
     */
    private var mRentUnitId: Long? = null
    private var mHouseCode: String? = null
    /**
     * Code of the unit currently shown. It is "" when the intent has no code, and it is replaced
     * by a room list click and by the matching item in an address response. Every reload, edit
     * result and delete uses it.
     */
    private var mRentUnitCode: String = ""

    /**
     * Copied from the state response. onoffStatus and mManageStatus gate every edit, and both are
     * null before the first response, which makes checkEditState refuse.
     */
    private var onoffStatus: Int? = null
    private var mManageStatus: Int? = null
    private var mFailReason: String? = null

    private lateinit var mOnlineFailLayout: RelativeLayout
    private lateinit var mOnlineFailDesc: TextView
    private lateinit var mOnlineFailClose: RelativeLayout

    /**
     * Problem banner data, copied from the state response before problemHouse reads it.
     */
    private var mProblemHouseStatus: Int? = null
    private var mProblemHouseStatusDesc: String? = null
    private var mProblemDesc: String? = null
    private var mProblemAdvice: String? = null
    private lateinit var mProblemHouseState: TextView
    private lateinit var mProblemHouseDesc: TextView
    private lateinit var mProblemLayout: RelativeLayout

    private lateinit var mProblemHouseAppeal: LinearLayout
    private lateinit var mProblemHouseAppealText: TextView

    private var mContactInfo: String? = null
    /**
     * Task id from the state response, passed to the appeal screen.
     */
    private var mTaskId: Long? = null

    /**
     * Set only by a successful delete and reported in the refresh event from onDestroy.
     */
    private var isDelete = false

    /**
     * Views and cards must exist before initDatas, because the request callbacks write straight
     * into them and into mRefreshLayout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_housestate_detail)
        loadingDialog = LoadingDialog(this)
        // A missing extra becomes "", which makes initDatas skip every request.
        mRentUnitCode = intent.getStringExtra("houseUnitCodeKey") ?: ""
        // Writes the code into the cached current room only when the cache already holds one.
        // Otherwise the safe call does nothing.
        HouseDetailCacheInstance.getInstance().mCurrentRoom?.rentUnitCode = mRentUnitCode
        initView()
        initDatas(mRentUnitCode)
    }

    /**
     * Finds the fixed views, then builds the title bar, indicator tabs and cards, and only after
     * that attaches card listeners.
     */
    private fun initView() {
        mScrollView = findViewById(R.id.scrollView)
        mContainer = findViewById(R.id.container)
        mIndicatorContainer = findViewById(R.id.ll_top_bar_container)
        mBottomContainer = findViewById(R.id.ll_bottom_container)
        mRefreshLayout = findViewById(R.id.refresh_layout)

        mOnlineFailLayout = findViewById(R.id.rl_online_layout)
        mOnlineFailDesc = findViewById(R.id.tv_online_fail_description)
        mOnlineFailClose = findViewById(R.id.rl_close)

        mProblemHouseState = findViewById(R.id.tv_problem_house_state)
        mProblemHouseDesc = findViewById(R.id.tv_problem_house_desc)
        mProblemLayout = findViewById(R.id.rl_problem_layout)

        mProblemHouseAppeal = findViewById(R.id.ll_appeal)
        mProblemHouseAppealText = findViewById(R.id.tv_appeal_text)

        // A pull gesture calls onRefresh on this activity, which reloads every section for the
        // current code.
        mRefreshLayout.setOnRefreshListener(this)
        mRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            ),
            ContextCompat.getColor(this, R.color.colorPrimaryDark)
        )
        initTitleBar()
        // Must run before addViews, because addOtherInfoCardView sizes the last card from
        // screenHeight.
        getScreenHightAndWidth()
        // The tabs must be inflated before scrollToView, called inside, wires their lateinit
        // views.
        initIndicatorBar()
        addViews()
        // These hookups use safe calls on the card fields, so they only take effect because
        // addViews has already run.
        setEditClickListener()
        setScrollViewListener()
        modifyContactListener()
        modifyManagerListener()
        refreshTopAndBottomListener()
        refreshHouseStatusLsitener()
    }

    /**
     * 房源问题和线上问题
     */
    private fun problemHosueAndOnlineFailure(houseState: HouseStatusAndOpList){
        // The problem banner is decided first. The online-failure banner then tests the same
        // mProblemHouseStatus, so at most one of the two shows.
        problemHouse(houseState)
        goToOnlineFailure()
    }

    /**
     * 问题房源
     */
    private fun problemHouse(houseState: HouseStatusAndOpList) {
        // Any value other than 0, including null, shows the problem banner. For example, status 2
        // shows the banner with the description and advice on two lines.
        if (mProblemHouseStatus != 0) {
            mProblemLayout.visibility = View.VISIBLE
            mProblemHouseState.text = "问题房源：$mProblemHouseStatusDesc"
            mProblemHouseDesc.text = "$mProblemDesc" + "\n" + "$mProblemAdvice"
        } else {
            mProblemLayout.visibility = View.GONE
        }

        // The appeal text is primary-coloured only when the response allows an appeal, and grey
        // otherwise.
        if (houseState.houseStatusReturn?.appealCheckFlag == true) {
            mProblemHouseAppealText.setTextColor(resources.getColor(R.color.colorPrimary))
        } else {
            mProblemHouseAppealText.setTextColor(resources.getColor(R.color.gray_A2ADB9))
        }
        // The listener is replaced on every state response and captures that response. A tap
        // therefore follows the latest appealCheckFlag: it either opens the appeal screen for a
        // result or toasts appealDescription.
        mProblemHouseAppeal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (houseState.houseStatusReturn?.appealCheckFlag == true) {
                    val intent = Intent(this@HouseStateDetailActivity, ProblemHouseAppealActivity::class.java)
                    intent.putExtra("rentUnitCode", mRentUnitCode)
                    intent.putExtra("taskId", mTaskId)
                    startActivityForResult(intent, HOUSE_DETAIL_PROBLEM_CODE)
                } else {
                    ToastUtil.toast(this@HouseStateDetailActivity, houseState.houseStatusReturn?.appealDescription)
                }
            }

        })
    }

    /**
     * 线上问题说明
     */
    private fun goToOnlineFailure() {
        // Shown only when mProblemHouseStatus is 0 and onoffStatus is 3. For example, problem 0
        // with onoff 3 shows failReason, problem 0 with onoff 1 hides it, and problem 1 hides it
        // whatever onoff is.
        if (mProblemHouseStatus != 0) {
            mOnlineFailLayout.visibility = View.GONE
        } else {
            if (onoffStatus == null || onoffStatus != 3) {
                mOnlineFailLayout.visibility = View.GONE
            } else {
                mOnlineFailLayout.visibility = View.VISIBLE
                mOnlineFailDesc.text = mFailReason
            }
        }
        // Closing hides the banner only until the next state response runs this method again.
        mOnlineFailClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnlineFailLayout.visibility = View.GONE
            }
        })
    }


    /**
     * Both callbacks only set isRefresh, so the list screen is told once, when this page is
     * destroyed, instead of at each change.
     */
    private fun refreshHouseStatusLsitener() {
        roomInfoCardView?.setOnRefreshListener(object : OnRefreshHouseStatusListListener {
            override fun onRefresh() {
                isRefresh = true
            }
        })

        bottomCardView?.setOnRefreshListener(object : OnRefreshHouseStatusListListener {
            override fun onRefresh() {
                isRefresh = true
            }
        })

    }

    /**
     * Starts the four requests together, with no ordering between them. Each clears the refresh
     * spinner on its own completion, so the spinner stops when the first one finishes.
     */
    protected open fun initDatas(houseUnitCodeKey: String) {
        if (houseUnitCodeKey.isNotEmpty()) {
            getAddressAndBrandNetRequest(houseUnitCodeKey)
            getRentCashAndOtherInfoNetRequest(houseUnitCodeKey)
            getHouseAndRoomInfoNetRequest(houseUnitCodeKey)
            getStateAndOpListNetRequest(houseUnitCodeKey)
        } else {
            // With no unit code nothing is requested, so the spinner has to be stopped here.
            mRefreshLayout.isRefreshing = false
        }
    }

    override fun onRefresh() {
        refresh()
    }

    private fun refresh() {
        // Uses mRentUnitCode, so after a room list click a pull refresh reloads the room that was
        // picked, not the one from the intent.
        initDatas(mRentUnitCode)
    }

    private fun refreshTopAndBottomListener() {
        // A state change from the bottom card reloads status, house/room and address data. The
        // rent cash and other info sections are left as they are.
        bottomCardView?.setOnChangeStateListener(object : HouseDetailBottomCardView.OnChangeStateListener {
            override fun onChangeState() {
                getStateAndOpListNetRequest(mRentUnitCode)
                getHouseAndRoomInfoNetRequest(mRentUnitCode)
                getAddressAndBrandNetRequest(mRentUnitCode)
            }
        })
    }

    private fun initTitleBar() {
        initTitleBarStatusBlack()
        rlTitleBar = this.findViewById(R.id.rl_title_bar_input_house)
        val rightView = this.findViewById<LinearLayout>(R.id.ll_right_more)
        rightView.visibility = View.VISIBLE
        val ivMore = this.findViewById<ImageView>(R.id.iv_more)
        val leftBack = this.findViewById<LinearLayout>(R.id.ll_back)
        val tvTitle = this.findViewById<TextView>(R.id.tv_title)
        // Pads the title bar's top by mStatusHeight from the base class, so its content sits below
        // that inset.
        rlTitleBar.setPadding(0, mStatusHeight, 0, 0)
        tvTitle.text = resources.getString(R.string.house_state_detail_title)
        leftBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        ivMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                moreClick()
            }
        })
    }

    private fun moreClick() {
        val customView: View = LayoutInflater.from(this).inflate(R.layout.house_detail_more_layout, null)
        // The x position is the screen width minus (the popup's measured width minus 10dp). For
        // example, 1080px wide, a 300px popup and 10dp as 30px gives 1080 - 270 = 810.
        val popWindow = PopWindowUtil.createAndShowPopWindow(
            this, customView, rlTitleBar,
            DeviceUtil.getScreenWidth(this@HouseStateDetailActivity) - (customView.measuredWidth - UIUtils.dipToPx(
                10,
                this@HouseStateDetailActivity
            ))
        )
        customView.findViewById<TextView>(R.id.tv_more_preview).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkPreviewDistributedUnit()
                // Logs event 15745 through DigUploadHelper when preview is tapped, before the
                // check result arrives.
                DigUploadHelper.saveOnlyEvt("15745")
                popWindow.dismiss()
            }
        })

        customView.findViewById<TextView>(R.id.tv_more_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deletion first asks the server for a confirmation message. The actual delete
                // only runs after the user confirms that dialog.
                checkDistributedUnitDelete()
                popWindow.dismiss()
            }
        })
    }


    private fun getScreenHightAndWidth() {
        // Both come from DeviceUtil in pixels and are read once, so a later rotation does not
        // update them.
        screenHeight = DeviceUtil.getScreenHeight(this)
        screenWidth = DeviceUtil.getScreenWidth(this)
    }

    /**
     * 初始化indicatorBar
     */
    private fun initIndicatorBar() {
        // Tabs are added to mIndicatorContainer in this order, which sets their left-to-right
        // order.
        rentalIndicator()
        roomIndicator()
        houseIndicator()
        otherIndicator()

        scrollToView()
    }

    private fun rentalIndicator() {
        mRentalIndicator = LayoutInflater.from(this).inflate(R.layout.item_indicator_layout, mIndicatorContainer, false)
        mRentalIndicatorName = mRentalIndicator.findViewById(R.id.tv_indicator_name)
        mRentalIndicatorBar = mRentalIndicator.findViewById(R.id.iv_indcator)
        mRentalIndicatorName.text = resources.getString(R.string.house_detail_rental)
        mIndicatorContainer.addView(mRentalIndicator)
    }

    protected open fun roomIndicator() {
        mRoomIndicator = LayoutInflater.from(this).inflate(R.layout.item_indicator_layout, mIndicatorContainer, false)
        mRoomIndicatorName = mRoomIndicator.findViewById(R.id.tv_indicator_name)
        mRoomIndicatorBar = mRoomIndicator.findViewById(R.id.iv_indcator)
        mRoomIndicatorName.text = resources.getString(R.string.house_detail_room)
        mIndicatorContainer.addView(mRoomIndicator)
    }

    private fun houseIndicator() {
        mHouseIndicator = LayoutInflater.from(this).inflate(R.layout.item_indicator_layout, mIndicatorContainer, false)
        mHouseIndicatorName = mHouseIndicator.findViewById(R.id.tv_indicator_name)
        mHouseIndicatorBar = mHouseIndicator.findViewById(R.id.iv_indcator)
        mHouseIndicatorName.text = resources.getString(R.string.house_detail_house)
        mIndicatorContainer.addView(mHouseIndicator)
    }

    private fun otherIndicator() {
        mOtherIndicator = LayoutInflater.from(this).inflate(R.layout.item_indicator_layout, mIndicatorContainer, false)
        mOtherIndicatorName = mOtherIndicator.findViewById(R.id.tv_indicator_name)
        mOtherIndicatorBar = mOtherIndicator.findViewById(R.id.iv_indcator)
        mOtherIndicatorName.text = resources.getString(R.string.house_detail_other)
        mIndicatorContainer.addView(mOtherIndicator)
    }

    /**
     * Each tap scrolls so the section's card top lands 40dp below the scroll top, clear of the tab
     * bar. For example, rentalViewH 1200 at density 3 gives 1200 - 120 = 1080.
     */
    protected open fun scrollToView() {
        mRentalIndicator.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mScrollView.scrollTo(0, rentalViewH - UIUtils.dipToPx(40, this@HouseStateDetailActivity))
            }
        })

        mRoomIndicator.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mScrollView.scrollTo(0, roomViewH - UIUtils.dipToPx(40, this@HouseStateDetailActivity))
            }
        })

        mHouseIndicator.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mScrollView.scrollTo(0, houseViewH - UIUtils.dipToPx(40, this@HouseStateDetailActivity))
            }
        })

        mOtherIndicator.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mScrollView.scrollTo(0, otherViewH - UIUtils.dipToPx(40, this@HouseStateDetailActivity))
            }
        })
    }

    /**
     * Cards are appended to mContainer in this order, so the order here is the on-screen order
     * that the offsets and scroll bands rely on.
     */
    protected open fun addViews() {
        addAddressInfoCardView()
        addRoomListCardView()
        addHousePicInfoCardView()
        addRentalInfoCardView()
        addRoomInfoCardView()
        addHouseInfoCardView()
        addOtherInfoCardView()
        addBottomCardView()
    }

    private fun addAddressInfoCardView() {
        // The null check makes repeated calls add nothing, and the same guard is used in every add
        // method.
        if (addressInfoCardView == null) {
            addressInfoCardView = AddressInfoCardView(this, mContainer)
            mContainer.addView(addressInfoCardView?.getView())
        }
    }

    protected open fun addRoomListCardView() {
        if (roomListCardView == null) {
            roomListCardView = RoomListCardView(this, mContainer)
            // Picking a room switches the page to that unit and marks the tapped entity selected.
            // It then reloads all four sections for its code and redraws the list. The address
            // response later repeats the selection for the matching item.
            roomListCardView?.mRoomAdapter?.setOnRVItemClickListener { entity, view, position ->
                mRentUnitCode = entity.rentUnitCode
                entity.status = true
                initDatas(entity.rentUnitCode)
                DigUploadHelper.saveOnlyEvt("15743");
                roomListCardView?.mRoomAdapter?.notifyDataSetChanged()
            }
            mContainer.addView(roomListCardView?.getView())
        }
    }

    private fun addHousePicInfoCardView() {
        if (housePicInfoCardView == null) {
            housePicInfoCardView = HousePicInfoCardView(this, mContainer)
            mContainer.addView(housePicInfoCardView?.getView())
        }
    }

    private fun addRentalInfoCardView() {
        if (rentalInfoCardView == null) {
            rentalInfoCardView = RentalInfoCardView(this, mContainer)
            mContainer.addView(rentalInfoCardView?.getView())
        }
    }

    protected open fun addRoomInfoCardView() {
        if (roomInfoCardView == null) {
            roomInfoCardView = RoomInfoCardView(this, mContainer)
            mContainer.addView(roomInfoCardView?.getView())
        }
    }

    protected open fun addHouseInfoCardView() {
        if (houseInfoCardView == null) {
            houseInfoCardView = HouseInfoCardView(this, mContainer)
            mContainer.addView(houseInfoCardView?.getView())
        }
    }

    private fun addOtherInfoCardView() {
        if (otherInfoCardView == null) {
            otherInfoCardView = OtherInfoCardView(this, mContainer)
            // 最后一张卡片高度为屏幕高度再加150
            var layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (screenHeight ?: 0) + 150
            )
            otherInfoCardView?.getView()?.layoutParams = layoutParams
            mContainer.addView(otherInfoCardView?.getView())
        }

    }

    private fun addBottomCardView() {
        if (bottomCardView == null) {
            bottomCardView = HouseDetailBottomCardView(this, mBottomContainer)
            mBottomContainer.addView(bottomCardView?.getView())
        }
    }

    /**
     * 修改联系人
     */
    private fun modifyContactListener() {
        // Both edit gates must pass before the contact picker opens. The picked contact comes back
        // in onActivityResult under HOUSE_DETAIL_CONTACT_REQUEST_CODE.
        otherInfoCardView?.setContactListener(object : OtherInfoCardView.OnContactListener {
            override fun onModifyContact(contactInfo: String?) {
                mContactInfo = contactInfo
                if (checkEditState() && checkManagerState()) {
                    val intent = Intent(this@HouseStateDetailActivity, HouseContactActivity::class.java)
                    startActivityForResult(intent, HOUSE_DETAIL_CONTACT_REQUEST_CODE)
                }
            }
        })
    }

    /**
     * 修改管家
     */
    private fun modifyManagerListener() {
        // Same gates as the contact flow, with the same picker screen. The separate request code
        // is what tells onActivityResult a manager was picked.
        otherInfoCardView?.setManagerListener(object : OtherInfoCardView.OnManagerListener {
            override fun onModifyManager(managerInfo: String?) {
                if (checkEditState() && checkManagerState()) {
                    val intent = Intent(this@HouseStateDetailActivity, HouseContactActivity::class.java)
                    startActivityForResult(intent, HOUSE_DETAIL_MANAGER_REQUEST_CODE)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing. Each OK code reloads only the sections its
        // screen can change: 3 and 4 reload the address, 5 reloads rent and house/room, 10 reloads
        // rent, and 6, 9 and 13 reload house/room. Only 3 and 5 also flag the list for refresh.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                HOUSE_DETAIL_CONTACT_REQUEST_CODE -> {
                    houseContactActivityResult(resultCode, data)

                }
                HOUSE_DETAIL_MANAGER_REQUEST_CODE -> {
                    houseManagerActivityResult(resultCode, data)
                }
                HOUSE_DETAIL_PROBLEM_CODE -> {
                    houseProblemActivityResult(resultCode)
                }
                3 -> {
                    getAddressAndBrandNetRequest(mRentUnitCode)
                    isRefresh = true
                }
                4 -> {
                    getAddressAndBrandNetRequest(mRentUnitCode)
                }
                5 -> {
                    getRentCashAndOtherInfoNetRequest(mRentUnitCode)
                    getHouseAndRoomInfoNetRequest(mRentUnitCode)
                    isRefresh = true
                }
                10 -> {
                    getRentCashAndOtherInfoNetRequest(mRentUnitCode)
                }
                6 -> {
                    getHouseAndRoomInfoNetRequest(mRentUnitCode)
                }
                9, 13 -> {
                    getHouseAndRoomInfoNetRequest(mRentUnitCode)
                }
            }
        }
    }

    private fun houseContactActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // The picker returns its choice as a serializable HouseContactList under "key".
            val houseContact = if (data != null) data.getSerializableExtra("key") else null
            houseContact as HouseContactList
            // The update endpoint takes both parties at once, so the unchanged manager is rebuilt
            // from the cached other info. For this reason, the rent cash request must have filled
            // that cache.
            val houseManger = HouseContactList(
                HouseDetailCacheInstance.getInstance().mOtherInfo?.managerContacts?.contactsName,
                HouseDetailCacheInstance.getInstance().mOtherInfo?.managerContacts?.contactsMobile,
                "",
                HouseDetailCacheInstance.getInstance().mOtherInfo?.managerContacts?.contactsUserId
            )
            // Type 1 selects the contact success toast, and type 2 selects the manager one.
            updataContactInfoNetRequest(houseContact, houseManger, 1)
        }
    }

    private fun houseManagerActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val houseManger = if (data != null) data.getSerializableExtra("key") else null
            houseManger as HouseContactList
            // The reverse of the contact case: the unchanged rent contact is rebuilt from the
            // cache and sent next to the newly picked manager.
            val houseContact = HouseContactList(
                HouseDetailCacheInstance.getInstance().mOtherInfo?.rentContactsInfo?.contactsName,
                HouseDetailCacheInstance.getInstance().mOtherInfo?.rentContactsInfo?.contactsMobile,
                "",
                HouseDetailCacheInstance.getInstance().mOtherInfo?.rentContactsInfo?.contactsUserId
            )
            updataContactInfoNetRequest(houseContact, houseManger, 2)
        }

    }

    private fun houseProblemActivityResult(resultCode: Int) {
        if (resultCode == RESULT_OK) {
            // After an appeal is submitted, reloading status refreshes the problem banner and the
            // appeal button state.
            getStateAndOpListNetRequest(mRentUnitCode)
        }
    }

    private fun setEditClickListener() {
        editAddressClick()
        editPicListClick()
        editRentalClick()
        editRoomClick()
        editHouseClick()
        editOtherClick()
    }

    private fun editAddressClick() {
        addressInfoCardView?.setOnAddressEditClickLitener(object : OnEditClickListener {
            override fun onEditClick() {
                // checkManagerState runs only if checkEditState passed, so at most one refusal
                // message appears.
                if (checkEditState() && checkManagerState()) {
                    val brandInfo = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo
                    // Falls back to RENT_TYPE_JOINT when the address response has not been cached
                    // yet.
                    val rentType = brandInfo?.rentType ?: Const.RentType.RENT_TYPE_JOINT
                    //3：品牌&地址行为编辑
                    val bundle = Bundle()
                    bundle.putInt("rent_type", rentType)
                    bundle.putInt("type", 1)
                    // The same number is passed twice and comes back as the requestCode that
                    // onActivityResult switches on. Each edit listener below follows this pattern
                    // with its own number.
                    HouseInfoEditActivity.startEditActivity(
                        this@HouseStateDetailActivity,
                        3, 3, bundle
                    )
                }
            }
        })
    }

    private fun editPicListClick() {
        housePicInfoCardView?.setOnPicEditClickLitener(object : OnEditClickListener {
            override fun onEditClick() {
                if (checkEditState() && checkManagerState()) {
                    //4：图片编辑
                    HouseInfoEditActivity.startEditActivity(
                        this@HouseStateDetailActivity,
                        4, 4
                    )
                }

            }
        })
    }

    private fun editRentalClick() {
        rentalInfoCardView?.setOnRentClickListener(object : OnEditClickListener {
            override fun onEditClick() {
                if (checkEditState() && checkManagerState()) {
                    //5：费用行为编辑
                    HouseInfoEditActivity.startEditActivity(
                        this@HouseStateDetailActivity,
                        5, 5
                    )
                }
            }
        })
    }

    private fun editRoomClick() {
        roomInfoCardView?.setOnRoomClickLitener(object : OnEditClickListener {
            override fun onEditClick() {
                if (checkEditState() && checkManagerState()) {
                    val bundle = Bundle()
                    bundle.putInt("type", 1)
                    //6：房间信息行为编辑
                    HouseInfoEditActivity.startEditActivity(
                        this@HouseStateDetailActivity,
                        6, 6, bundle
                    )
                }
            }
        })
    }

    private fun editHouseClick() {
        houseInfoCardView?.setHouseClickListener(object : OnEditClickListener {
            override fun onEditClick() {
                if (checkEditState() && checkManagerState()) {
                    //9：房源信息行为编辑
                    HouseInfoEditActivity.startEditActivity(
                        this@HouseStateDetailActivity,
                        9, 9
                    )
                }
            }
        })
    }

    private fun editOtherClick() {
        otherInfoCardView?.setOtherClidkListener(object : OnEditClickListener {
            override fun onEditClick() {
                if (checkEditState() && checkManagerState()) {
                    //10：其他信息行为编辑
                    HouseInfoEditActivity.startEditActivity(
                        this@HouseStateDetailActivity,
                        10, 10
                    )
                }
            }
        })
    }

    /**
     * Card tops are only final after layout, and focus arrives after the first layout pass, so the
     * offsets are read here. They are read again on every focus change, for example after
     * returning from an edit screen.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        rentalViewH = rentalInfoCardView?.getView()?.top ?: 0
        roomViewH = roomInfoCardView?.getView()?.top ?: 0
        houseViewH = houseInfoCardView?.getView()?.top ?: 0
        otherViewH = otherInfoCardView?.getView()?.top ?: 0
    }

    protected open fun setScrollViewListener() {
        // Maps the scroll position t to a band. For example, with 50dp = 150px and rental top
        // 1200, t at or below 1050 hides the tab bar, t between 1050 and 1200 shows it with rental
        // highlighted, and later bands switch the highlight when t passes each next card top minus
        // 150.
        mScrollView.setCallbacks(object : CustomScrollView.Callbacks {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Only this band and the last one set the container visible. The middle bands
                // assume it is already showing from passing through this one.
                if (t > rentalViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity) && t < rentalViewH) {
                    mIndicatorContainer.visibility = View.VISIBLE
                    if (isRentShow) {
                        showRentalIndicator()
                        hideRoomIndicator()
                        hideHouseIndicator()
                        hideOtherIndicator()
                        isRentShow = false
                        isRoomShow = true
                        isHouseShow = true
                        isOtherShow = true
                    }
                } else if (t <= rentalViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity)) {
                    mIndicatorContainer.visibility = View.GONE
                } else if (t > rentalViewH && t < roomViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity)) {
                    if (isRentShow) {
                        showRentalIndicator()
                        hideRoomIndicator()
                        hideHouseIndicator()
                        hideOtherIndicator()
                        isRentShow = false
                        isRoomShow = true
                        isHouseShow = true
                        isOtherShow = true
                    }
                } else if (t > roomViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity) && t < houseViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity)) {
                    if (isRoomShow) {
                        showRoomIndicator()
                        hideRentalIndicator()
                        hideHouseIndicator()
                        hideOtherIndicator()
                        isRentShow = true
                        isRoomShow = false
                        isHouseShow = true
                        isOtherShow = true
                    }
                } else if (t > houseViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity) && t < otherViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity)) {
                    if (isHouseShow) {
                        showHouseIndicator()
                        hideRentalIndicator()
                        hideRoomIndicator()
                        hideOtherIndicator()
                        isHouseShow = false
                        isRoomShow = true
                        isOtherShow = true
                        isRentShow = true
                    }
                } else if (t > otherViewH - UIUtils.dipToPx(50, this@HouseStateDetailActivity)) {
                    mIndicatorContainer.visibility = View.VISIBLE
                    if (isOtherShow) {
                        showOtherIndicator()
                        hideRentalIndicator()
                        hideRoomIndicator()
                        hideHouseIndicator()
                        isOtherShow = false
                        isRoomShow = true
                        isRentShow = true
                        isHouseShow = true
                    }
                }
            }
        })
    }

    /**
     * Show and hide are paired per tab. Show uses colorPrimary with the underline visible, and
     * hide uses textPrimary with the underline gone. The scroll listener always calls one show
     * with three hides.
     */
    protected open fun showRentalIndicator() {
        mRentalIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.colorPrimary))
        mRentalIndicatorBar.visibility = View.VISIBLE
    }

    protected open fun showRoomIndicator() {
        mRoomIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.colorPrimary))
        mRoomIndicatorBar.visibility = View.VISIBLE
    }

    protected open fun showHouseIndicator() {
        mHouseIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.colorPrimary))
        mHouseIndicatorBar.visibility = View.VISIBLE
    }

    protected open fun showOtherIndicator() {
        mOtherIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.colorPrimary))
        mOtherIndicatorBar.visibility = View.VISIBLE
    }

    protected open fun hideRentalIndicator() {
        mRentalIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.textPrimary))
        mRentalIndicatorBar.visibility = View.GONE
    }

    protected open fun hideRoomIndicator() {
        mRoomIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.textPrimary))
        mRoomIndicatorBar.visibility = View.GONE
    }

    protected open fun hideHouseIndicator() {
        mHouseIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.textPrimary))
        mHouseIndicatorBar.visibility = View.GONE
    }

    protected open fun hideOtherIndicator() {
        mOtherIndicatorName.setTextColor(ContextCompat.getColor(this@HouseStateDetailActivity, R.color.textPrimary))
        mOtherIndicatorBar.visibility = View.GONE
    }

    /**
     * 地址和品牌信息
     */
    private fun getAddressAndBrandNetRequest(rentUnitCode: String) {
        val service: Observable<BaseDataResponse<HouseDetailAddressAndPicInfo>> =
            ApiService.createService(HouseApiService::class.java).getAddressAndPicInfo(rentUnitCode)
        // The request runs on an io thread and callbacks arrive on the main thread, so the
        // callbacks can touch views directly. The other requests follow the same pattern.
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object :
            CallbackWrapper<BaseDataResponse<HouseDetailAddressAndPicInfo>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<HouseDetailAddressAndPicInfo>) {
                // Every outcome, including onStatusNotOk and onError below, stops the pull
                // spinner.
                mRefreshLayout.isRefreshing = false
                //如果传进来的rentUnitCode，与现有房源列表中的rentUnitCode相同，则将该房间在房源列表被选中
                result.data.distributedExistUnitInfoList?.let {
                    // Marks as selected the list item whose code equals the requested code and
                    // makes it the cached current room. It also passes the item's code to the
                    // bottom card. If no item matches, selection and the bottom card's code stay
                    // unchanged.
                    for (item in it) {
                        if (rentUnitCode == item?.rentUnitCode) {
                            HouseDetailCacheInstance.getInstance().mCurrentRoom = item
                            item.status = true
                            mRentUnitCode = item.rentUnitCode
                            bottomCardView?.setRentUnitCode(item.rentUnitCode)
                            roomListCardView?.mRoomAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                mRentUnitId = result.data.rentUnitId
                mHouseCode = result.data.houseCode
                // Cached so the address edit flow can read rentType without another request.
                HouseDetailCacheInstance.getInstance().mAddressAndPicInfo = result.data
                addressInfoCardView?.initViewWithData(result.data)
                mRoomlist.clear()
                // Null entries in the server list are skipped, so the card gets only non-null
                // rooms.
                result.data.distributedExistUnitInfoList?.let {
                    for (item in it) {
                        item?.let { it1 -> mRoomlist.add(it1) }
                    }
                }
                roomListCardView?.initViewWithData(mRoomlist)
                // For example, 3 private and 2 public pictures give a list of 5, with the private
                // ones first.
                mHosuePicList.clear()

                result.data.picInfoList?.let {
                    for (item in it) {
                        mHosuePicList.add(item)
                    }
                }
                result.data.publicPicList?.let {
                    for (item in it) {
                        mHosuePicList.add(item)
                    }
                }
                housePicInfoCardView?.initViewWithData(mHosuePicList)
            }

            override fun onStatusNotOk(result: BaseDataResponse<HouseDetailAddressAndPicInfo>) {
                super.onStatusNotOk(result)
                mRefreshLayout.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * 房源费用和其他信息
     */
    private fun getRentCashAndOtherInfoNetRequest(rentUnitCode: String) {
        val service: Observable<BaseDataResponse<RentCashAndHouseOtherInfo>> =
            ApiService.createService(HouseApiService::class.java).getRentCashAndOtherInfo(rentUnitCode)
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object :
            CallbackWrapper<BaseDataResponse<RentCashAndHouseOtherInfo>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<RentCashAndHouseOtherInfo>) {
                mRefreshLayout.isRefreshing = false
                // Caches rent cash and other info. The contact and manager flows later read the
                // cached contacts to fill the party that was not edited.
                HouseDetailCacheInstance.getInstance().mRentCashInfo = result.data.distributedUnitRentCash
                HouseDetailCacheInstance.getInstance().mOtherInfo = result.data.distributedUnitHouseOtherInfo
                rentalInfoCardView?.initViewWithData(result.data)
                otherInfoCardView?.initViewWithData(result.data.distributedUnitHouseOtherInfo)

                // The bottom card gets the rent cash range from this response, while its status
                // and live time come from the other requests.
                bottomCardView?.initRentCashRange(result.data.distributedUnitRentCash?.rentCashRange)
            }

            override fun onStatusNotOk(result: BaseDataResponse<RentCashAndHouseOtherInfo>) {
                super.onStatusNotOk(result)
                mRefreshLayout.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * 房间和房源信息
     */
    @SuppressLint("CheckResult")
    protected open fun getHouseAndRoomInfoNetRequest(rentUnitCode: String) {
        val service: Observable<BaseDataResponse<HouseAndRoomInfo>> =
            ApiService.createService(HouseApiService::class.java).getHouseAndRoomInfo(rentUnitCode)
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object :
            CallbackWrapper<BaseDataResponse<HouseAndRoomInfo>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<HouseAndRoomInfo>) {
                mRefreshLayout.isRefreshing = false
                // The subclass hook runs before the cache and cards are updated from the same
                // data.
                entireHouseAndRoomInfo(result.data)
                HouseDetailCacheInstance.getInstance().mHouseInfo = result.data.distributedUnitHouseInfo
                HouseDetailCacheInstance.getInstance().mRoomInfo = result.data.distributedUnitRoomInfo
                // The house card also gets the room info, read back from the cache entry set just
                // above.
                houseInfoCardView?.initViewWithData(
                    result.data.distributedUnitHouseInfo,
                    HouseDetailCacheInstance.getInstance().mRoomInfo
                )

                roomInfoCardView?.initViewWithData(result.data.distributedUnitRoomInfo, rentUnitCode)

                // The rental card's other-fee list comes from the room info in this response, not
                // from the rent cash request that fills the rest of that card.
                rentalInfoCardView?.initOtherFeeRecyclerview(result.data.distributedUnitRoomInfo?.rentConfigVos)

                bottomCardView?.initLiveTime(result.data.distributedUnitRoomInfo?.liveTime)
            }

            override fun onStatusNotOk(result: BaseDataResponse<HouseAndRoomInfo>) {
                super.onStatusNotOk(result)
                mRefreshLayout.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mRefreshLayout.isRefreshing = false
            }
        })
    }

    private fun getStateAndOpListNetRequest(rentUnitCode: String) {
        val service: Observable<BaseDataResponse<HouseStatusAndOpList>> =
            ApiService.createService(HouseApiService::class.java).getStateAndOpListInfo(rentUnitCode)
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object :
            CallbackWrapper<BaseDataResponse<HouseStatusAndOpList>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<HouseStatusAndOpList>) {
                mRefreshLayout.isRefreshing = false
                // All status fields are stored before the banners and edit gates use them.
                // checkEditState and checkManagerState read the stored copies later, when edits
                // are tapped.
                onoffStatus = result.data.houseStatusReturn?.onoffStatus
                mManageStatus = result.data.houseStatusReturn?.manageStatus
                mFailReason = result.data.houseStatusReturn?.failReason
                mProblemHouseStatus = result.data.houseStatusReturn?.problemHouseStatus
                mProblemHouseStatusDesc = result.data.houseStatusReturn?.problemHouseStatusDesc
                mProblemDesc = result.data.houseStatusReturn?.problemDesc
                mProblemAdvice = result.data.houseStatusReturn?.problemAdvice
                mTaskId = result.data.houseStatusReturn?.taskId
                bottomCardView?.initViewWithData(result.data)
                roomInfoCardView?.initManagerAndTimeState(result.data)
                entireStateAndOpList(result.data)
                // Runs last, after the hook, so the banners reflect the fields just stored.
                problemHosueAndOnlineFailure(result.data)
            }

            override fun onStatusNotOk(result: BaseDataResponse<HouseStatusAndOpList>) {
                super.onStatusNotOk(result)
                mRefreshLayout.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * Empty here, so subclasses can react to each house/room or status response.
     */
    protected open fun entireHouseAndRoomInfo(mHouseAndRoomInfo: HouseAndRoomInfo) {}

    protected open fun entireStateAndOpList(mHouseState: HouseStatusAndOpList) {}

    /**
     * 删除房源前调用接口
     */
    private fun checkDistributedUnitDelete() {
        val service: Observable<BaseDataResponse<BeforeDeleteCheckMsg>> =
            ApiService.createService(HouseApiService::class.java).getVrCheckBeforeDel(mRentUnitCode)
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object :
            CallbackWrapper<BaseDataResponse<BeforeDeleteCheckMsg>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<BeforeDeleteCheckMsg>) {
                // A null content becomes an empty message, and the dialog is still shown.
                val deleteDialogMsg = result.data.content ?: ""
                showDeleteDialog(deleteDialogMsg)
            }
        })
    }

    private fun showDeleteDialog(deleteMsg: String) {
        // Only the confirm button has a listener, and confirming deletes the current unit by code
        // and id.
        DialogUtil.showGSDialog(this as FragmentActivity,getString(R.string.dialog_title_notice), deleteMsg, getString(R.string.cancel), null,
            getString(R.string.sure), object : GSDialog.OnDialogBtnClick {
                override fun onClick(dialogType: Int, dialog: DialogFragment) {
                    houseDelete()
                    dialog.dismiss()
                }
            })
    }

    /**
     * 删除
     */
    private fun houseDelete() {
        val service: Observable<BaseDataResponse<Any>> =
            ApiService.createService(HouseApiService::class.java).deleteHouse(mRentUnitCode, mRentUnitId)
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>(loadingDialog) {
                override fun onSuccess(result: BaseDataResponse<Any>) {
                    // These flags make onDestroy, which finish triggers, post a list refresh event
                    // that carries the deleted unit's id.
                    isDelete = true
                    id = mRentUnitId
                    isRefresh = true
                    // Uses the application context from UIUtils, because the activity finishes
                    // right after.
                    ToastUtil.toast(UIUtils.getContext(),UIUtils.getString(R.string.house_delete_success) )
                    finish()
                }
            })
    }

    /**
     * 房源预览前调用接口
     */
    private fun checkPreviewDistributedUnit() {
        val service: Observable<BaseDataResponse<DetailCheckFlag>> =
            ApiService.createService(HouseApiService::class.java).getCheckPreviewDistributedUnit(mRentUnitCode)
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object :
            CallbackWrapper<BaseDataResponse<DetailCheckFlag>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<DetailCheckFlag>) {
                result.data.let {
                    // A null checkFlag does nothing. True opens the returned scheme through
                    // SchemeRouteUtil, and false toasts errorInfo.
                    if (it.checkFlag != null) {
                        if (it.checkFlag == true) {
                            SchemeRouteUtil.open(this@HouseStateDetailActivity, it.scheme)
                        } else {
                            ToastUtil.toast(this@HouseStateDetailActivity, it.errorInfo)
                        }
                    }
                }
            }
        })
    }

    /**
     * 更新联系人和管家信息
     */
    private fun updataContactInfoNetRequest(houseContact: HouseContactList?, houseManager: HouseContactList?, type: Int) {
        val service: Observable<BaseDataResponse<Any>> =
            ApiService.createService(HouseApiService::class.java).updateContactInfo(
                UpdateContactInfoModel(
                    mRentUnitCode,
                    houseContact?.userId,
                    houseContact?.realName,
                    houseContact?.mobile,
                    mHouseCode,
                    ManagerContacts(houseManager?.userId, houseManager?.realName, houseManager?.mobile)
                )
            )
        service.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object :
            CallbackWrapper<BaseDataResponse<Any>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<Any>) {
                // The card text is "name  mobile" for each party. Both lines are rewritten even
                // though only one party was picked.
                otherInfoCardView?.setContactText("${houseContact?.realName}" + "  " + "${houseContact?.mobile}")
                otherInfoCardView?.setManagerText("${houseManager?.realName}" + "  " + "${houseManager?.mobile}")
                // Writing both parties back into the cache means the next contact or manager edit
                // builds its unchanged party from these new values.
                saveManagerInfo(houseManager)
                saveContactInfo(houseContact)
                if (type == 1) {
                    ToastUtil.toast(this@HouseStateDetailActivity, getString(R.string.edit_contact_success))
                } else {
                    ToastUtil.toast(this@HouseStateDetailActivity, getString(R.string.edit_manager_success))
                }
            }
        })
    }

    private fun saveContactInfo(houseContact: HouseContactList?) {
        HouseDetailCacheInstance.getInstance().mOtherInfo?.rentContactsInfo?.contactsName = houseContact?.realName
        HouseDetailCacheInstance.getInstance().mOtherInfo?.rentContactsInfo?.contactsMobile = houseContact?.mobile
        HouseDetailCacheInstance.getInstance().mOtherInfo?.rentContactsInfo?.contactsUserId = houseContact?.userId
    }

    private fun saveManagerInfo(houseManager: HouseContactList?) {
        HouseDetailCacheInstance.getInstance().mOtherInfo?.managerContacts?.contactsMobile = houseManager?.mobile
        HouseDetailCacheInstance.getInstance().mOtherInfo?.managerContacts?.contactsName = houseManager?.realName
        HouseDetailCacheInstance.getInstance().mOtherInfo?.managerContacts?.contactsUserId = houseManager?.userId
    }

    /**
     * onoffStatus 0 or 3 allows edits. Status 1 and 2 each show a dialog with their own message
     * and refuse. Any other value, including null before the status loads, toasts and refuses.
     */
    protected open fun checkEditState(): Boolean {
        when (onoffStatus) {
            0 -> {
                return true
            }
            1 -> {
                val msg = getString(R.string.house_checking_try_again_later)
                showDialog(msg)
                return false
            }
            2 -> {
                val msg = getString(R.string.sold_house_can_edit)
                showDialog(msg)
                return false
            }
            3 -> {
                return true
            }
            else -> {
                ToastUtil.toast(this@HouseStateDetailActivity, getString(R.string.house_state_exception_try_again_later))
                return false
            }
        }
    }

    /**
     * Only manageStatus 5 blocks edits, with a dialog. Every other value, including null, allows
     * them.
     */
    protected open fun checkManagerState(): Boolean {
        when (mManageStatus) {
            5 -> {
                val msg = getString(R.string.house_signing)
                showDialog(msg)
                return false
            }
            else -> {
                return true
            }
        }
    }

    private fun showDialog(content: String) {
        // Shows a notice dialog whose confirm button only dismisses it.
        DialogUtil.showGSDialog(
            this as FragmentActivity,
            getString(R.string.dialog_title_notice),
            content,
            "",
            null,
            getString(R.string.i_know),
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(dialogType: Int, dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        )
    }

    protected open fun sendHouseStatusListRefresh() {
        // Carries isDelete and id, which is -1 unless a delete succeeded.
        EventBus.getDefault().post(RefreshDistributedHouseListEvent(isDelete,id))
    }

    /**
     * 收到CloseEvent时刷新页面
     */
    @Subscribe
    fun refreshHouseStatus(event: CloseEvent) {
        // When EventBus delivers a CloseEvent, this reloads all four sections for the current unit
        // code.
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list event is posted here, once, rather than at each change during the visit.
        if(isRefresh){
            sendHouseStatusListRefresh()
        }
        //出房源详情页时清除全部缓存
        HouseDetailCacheInstance.getInstance().clearAllInstance()
        HouseInputCacheInstance.getInstance().clearInstance()
    }

}
