/*
 * Drives the rent-entry step of house input, building long-term and short-term rent cards, an
 * agency-fee switch and other-fee cards from the shared HouseInputCacheInstance. On create or when
 * shown again, initRentalType reads cached or template payments and picks which period sections to
 * show based on the room's min and max lease. Cards live in the presenter's mLongRentList and
 * mShortRentList; setRentValue turns them into mRentPaymentList, which checkRentalItem validates
 * and saveData2Instance copies back into the cache. A short-rent switch copies eligible long-rent
 * cards into short-rent cards, marked by the view tag "fromCopy". An EventBus event, received only
 * between onStart and onStop, triggers the same collect-and-save path.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.DistributedUnitRentCash
import com.lorletec.matrixgs.home.bean.EventperformSetValue
import com.lorletec.matrixgs.home.bean.ExtraRentalInfo
import com.lorletec.matrixgs.home.bean.FirstRentalValue
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.inputhouse.bean.FeeCategoryBean
import com.lorletec.matrixgs.inputhouse.bean.buildUpFeeBeanList
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardAddRentalClickView
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.CardShortRentalSwitch
import com.lorletec.matrixgs.inputhouse.cards.CardSwitchView
import com.lorletec.matrixgs.inputhouse.cards.OtherFeeInputCard
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.inputhouse.presenter.RentalPresenter
import com.lorletec.matrixgs.inputhouse.viewinterface.RentalViewInterface
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 收租金
 */
open class RentalInfoFragment : BaseInputFragment(), CardSwitchView.OnSwitchChangeListener, RentalViewInterface {

    /**
     * Lease type passed to the presenter for long-term rent; setRentValue writes the same value 1
     * as leaseType.
     */
    private val LONG_RENT_TYPE = 1
    /**
     * Lease type for short-term rent; setRentValue writes the same value 2 as leaseType.
     */
    private val SHORT_RENT_TYPE = 2
    /**
     * Category with upLevelType 3 from the HOUSE_RENT config request; saveData2Instance turns it
     * into fee beans through buildUpFeeBeanList.
     */
    protected var hasDepositFee: FeeCategoryBean? = null
    /**
     * Category with upLevelType 2 from the same config request, saved into additionalCostsRoom
     * ahead of the deposit items.
     */
    protected var hasServiceFee: FeeCategoryBean? = null
    private var allServiceFee: FeeCategoryBean? = null
    private var allDepositFee: FeeCategoryBean? = null
    /**
     * Outer container; the agency-fee switch card is inserted at index 0 in addContentView.
     */
    protected lateinit var rootPayWay: LinearLayout
    /**
     * Holds the long-rent cards followed by the add button; new cards are inserted just before
     * that last child.
     */
    private lateinit var mMaxPeriodContainer: LinearLayout
    /**
     * Holds the optional copy switch at index 0, the short-rent cards, and the add button as the
     * last child.
     */
    private lateinit var mMinPeriodContainer: LinearLayout
    private lateinit var mOtherViewContainer: LinearLayout
    private lateinit var mShortRentalSwitchCard: CardShortRentalSwitch
    private lateinit var mAgentFeeSwitch: CardSwitchView
    /**
     * Assigned in onCreateView before any other setup, so every later method that reads presenter
     * state depends on onCreateView having run.
     */
    lateinit var mPresenter: RentalPresenter
    private var loadingDialog: LoadingDialog? = null

    /**
     * Acts only on a real change of state, then refreshes the presenter's agency-fee state and
     * lets subclasses react through feeItemModify.
     */
    override fun setOnCheckedChangeListener(isChecked: Boolean) {
        if (mPresenter.mHasAgencyFee != isChecked) {
            mPresenter.mHasAgencyFee = isChecked
            mPresenter.refreshPaymentAgencyFeeState()
            feeItemModify()
        }
    }

    /**
     * The order of setup matters: the presenter and its lists must exist before initInstance, and
     * addContentView must add the add buttons before initRentalType reads child 0 of the period
     * containers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_rental_info, container, false)
        llBottomContainer = view.findViewById(R.id.ll_bottom_container)
        rootPayWay = view.findViewById(R.id.ll_root_container)
        mMaxPeriodContainer = view.findViewById(R.id.ll_max_period_container)
        mMinPeriodContainer = view.findViewById(R.id.ll_min_period_container)
        mOtherViewContainer = view.findViewById(R.id.ll_other_container)
        mPresenter = RentalPresenter(this)
        mPresenter.mLongRentList = arrayListOf()
        mPresenter.mServiceItemData = arrayListOf()
        mPresenter.mShortRentList = arrayListOf()
        loadingDialog = LoadingDialog(context)
        initInstance()
        addContentView()
        initRentalType()
        addBottomView()
        getDescList()
        return view
    }

    /**
     * Subclasses may override this to change the bottom button label.
     */
    protected open fun addBottomView() {
        initBottomView("下一步(其他信息)")
    }

    /**
     * The agency fee switch starts on only when the first cached rent payment has agencyFeeType 1;
     * a missing cache, an empty list or any other type gives false.
     */
    protected open fun initInstance() {
        val isopen = (HouseInputCacheInstance.getInstance().mExtraRentalInfo
                ?.rentPaymentList?.firstOrNull()?.let {
            (HouseInputCacheInstance.getInstance().mExtraRentalInfo != null &&
                    HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList != null && it.agencyFeeType == 1)
        } ?: run {
            false
        })
        mPresenter.mHasAgencyFee = isopen == true
    }

    /**
     * Re-runs the section layout each time the fragment becomes visible, since lease limits in the
     * cache may have changed; the show methods skip rebuilding when their card lists are already
     * filled.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initRentalType()
        }
    }

    /**
     * Cached payments win; otherwise the rent payment template is used, and when that is missing
     * or has an empty list the method calls itself with circuitCacheJudge true so the presenter's
     * period cache is used instead.
     */
    protected fun initRentalType(circuitCacheJudge: Boolean = false) {
        // A missing room info or lease value becomes 0, which initRentalTypeWithData treats as
        // outside the first range.
        val minLease = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease ?: 0L
        val maxLease = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease ?: 0L
        if (hasCacheData() || circuitCacheJudge) {
            val longPeriod = mPresenter.getPeriodCache(LONG_RENT_TYPE)
            val shortPeriod = mPresenter.getPeriodCache(SHORT_RENT_TYPE)
            initRentalTypeWithData(minLease, maxLease, longPeriod, shortPeriod)
        } else {
            if (HouseInputCacheHelper.getRentPaymentConfig() != null) {
                val rentalData = HouseInputCacheHelper.getRentPaymentConfig()

                if (rentalData?.rentPaymentList?.isEmpty() == true) {
                    initRentalType(true)
                    return
                }
                setRentalTemplate(rentalData!!)
            } else {
                initRentalType(true)
            }
        }
    }

    /**
     * True only when the cache holds at least one rent payment.
     */
    private fun hasCacheData(): Boolean {
        val rentPaymentList = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList
        if (rentPaymentList != null && rentPaymentList.isNotEmpty()) {
            return true
        }
        return false
    }

    /**
     * Splits the template's payments into long and short lists with the same lease limits as the
     * cached path.
     */
    private fun setRentalTemplate(rentalData: DistributedUnitRentCash) {
        val minLease = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease ?: 0L
        val maxLease = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease ?: 0L
        val longPeriod = mPresenter.getPeriodData(rentalData.rentPaymentList, LONG_RENT_TYPE)
        val shortPeriod = mPresenter.getPeriodData(rentalData.rentPaymentList, SHORT_RENT_TYPE)
        initRentalTypeWithData(minLease, maxLease, longPeriod, shortPeriod)
    }

    /**
     * Chooses sections by lease limits: both limits in [1, 208000000003] shows only short rent;
     * otherwise minPeriod above that bound or maxPeriod - 1 below it shows only long rent;
     * anything else shows both with the copy switch. With no room info both are 0, so the first
     * test fails and -1 < 208000000003 picks long rent only.
     */
    private fun initRentalTypeWithData(minPeriod: Long, maxPeriod: Long, longPeriodData: List<RentPaymentInfo>, shortPeriodData: List<RentPaymentInfo>) {
        if (1 <= minPeriod && 208000000003 >= minPeriod && 1 <= maxPeriod && 208000000003 >= maxPeriod) {
            // Passing false keeps the switch card but with an empty hint, or hides the switch if
            // the card already exists.
            showMinPeriodSwitch(false)
            showMinPeriod(shortPeriodData)
            hideMaxPeriod()
        } else if (minPeriod > 208000000003 || maxPeriod - 1 < 208000000003) {
            if (minPeriod > 208000000003) {
                hideMinPeriodSwitch()
                showMaxPeriod(longPeriodData)
                hideMinPeriod()
            } else {
                hideMinPeriodSwitch()
                showMaxPeriod(longPeriodData)
                hideMinPeriod()
            }
        } else {
            // Only this branch shows both sections, and only here the switch carries the "same as
            // long rent" hint.
            showMinPeriodSwitch()
            showMaxPeriod(longPeriodData)
            showMinPeriod(shortPeriodData)
        }
    }

    /**
     * Builds cards only when the short list is empty, so repeated calls from onHiddenChanged do
     * not add duplicates.
     */
    private fun showMinPeriod(minPeriodCache: List<RentPaymentInfo>) {
        if (mPresenter.mShortRentList.isEmpty()) {
            mMinPeriodContainer.visibility = View.VISIBLE
            if (minPeriodCache.isNotEmpty()) {
                minPeriodCache.forEachIndexed { index, period ->
                    val serviceResultFee = mPresenter.calculateServiceResultFee(period)
                    if (index == 0) {
                        // The first card has no top bar, top margin or delete button; later cards
                        // get all three so only extra groups can be removed.
                        addShortRentalView(mPresenter.getSelectViewSourceData(period.payTypeStr, period.depositTypeStr, period.serviceFeePayTypeStr + period.feeUnit, period.rentCash.toString(), period.depositCash.toString(), period.fee.toString(), serviceResultFee), false, false, true, false, period.isFromCopy).let {
                            mPresenter.mShortRentList.add(it)
                            it.setAgencyFeeValue(period.agencyFee.toString())
                        }
                    } else {
                        addShortRentalView(mPresenter.getSelectViewSourceData(period.payTypeStr, period.depositTypeStr, period.serviceFeePayTypeStr + period.feeUnit, period.rentCash.toString(), period.depositCash.toString(), period.fee.toString(), serviceResultFee), true, true, true, true, period.isFromCopy).let {
                            mPresenter.mShortRentList.add(it)
                            it.setAgencyFeeValue(period.agencyFee.toString())
                        }
                    }
                }
            } else {
                // With no saved data, one blank short-rent card is added so the section is never
                // empty.
                mPresenter.mShortRentList.add(addShortRentalView(data = mPresenter.getSelectData(SHORT_RENT_TYPE), showTop = false, showTopMargin = false, attach = true, isShowDelete = false))
            }
        }
    }

    /**
     * Removes cards from the last index down, then clears the list and the presenter's long-rent
     * cache so hidden data is not saved.
     */
    private fun hideMaxPeriod() {
        mMaxPeriodContainer.visibility = View.GONE
        for (i in mPresenter.mLongRentList.size - 1 downTo 0) {
            mPresenter.mLongRentList[i].removeMyself()
        }
        mPresenter.mLongRentList.clear()
        // 清空缓存数据
        mPresenter.clearRentalPeriodCache(LONG_RENT_TYPE)
    }

    /**
     * Mirrors showMinPeriod for long rent; the first card is not deletable and every card keeps
     * its saved agency fee.
     */
    private fun showMaxPeriod(maxPeriodCache: List<RentPaymentInfo>) {
        if (mPresenter.mLongRentList.isEmpty()) {
            mMaxPeriodContainer.visibility = View.VISIBLE
            if (maxPeriodCache.isNotEmpty()) {
                maxPeriodCache.forEachIndexed { index, period ->
                    val serviceResultFee = mPresenter.calculateServiceResultFee(period)
                    if (index == 0) {
                        addLongRentalView(mPresenter.getCopySelectSourceData(period.payTypeStr, period.depositTypeStr, period.serviceFeePayTypeStr + period.feeUnit, period.rentCash.toString(), period.depositCash.toString(), period.fee.toString(), LONG_RENT_TYPE, serviceResultFee), false, attach = true, isShowDelete = false).let {
                            mPresenter.mLongRentList.add(it)
                            it.setAgencyFeeValue(period.agencyFee.toString())
                        }
                    } else {
                        addLongRentalView(mPresenter.getCopySelectSourceData(period.payTypeStr, period.depositTypeStr, period.serviceFeePayTypeStr + period.feeUnit, period.rentCash.toString(), period.depositCash.toString(), period.fee.toString(), LONG_RENT_TYPE, serviceResultFee), false, attach = true, isShowDelete = true).let {
                            mPresenter.mLongRentList.add(it)
                            it.setAgencyFeeValue(period.agencyFee.toString())
                        }
                    }
                }
            } else {
                // With no saved data a single blank long-rent card without a delete button is
                // added.
                mPresenter.mLongRentList.add(addLongRentalView(viewSourceData = mPresenter.getSelectData(), isShowDelete = false))
            }
        }
    }

    /**
     * Same teardown as hideMaxPeriod, for the short-rent cards and cache.
     */
    private fun hideMinPeriod() {
        mMinPeriodContainer.visibility = View.GONE
        for (i in mPresenter.mShortRentList.size - 1 downTo 0) {
            mPresenter.mShortRentList[i].removeMyself()
        }
        mPresenter.mShortRentList.clear()
        // 清空缓存数据
        mPresenter.clearRentalPeriodCache(SHORT_RENT_TYPE)
    }

    /**
     * Child 0 is the switch when its tag is "copySwitch"; otherwise child 0 is a card or the add
     * button, so the switch is created and inserted at index 0. The container is never empty here
     * because addContentView added the add button first.
     */
    private fun showMinPeriodSwitch(needShowSwitch: Boolean = true) {
        val hint = if (needShowSwitch) "金额与长租一致" else ""
        val switchView = mMinPeriodContainer.getChildAt(0)
        if (switchView.tag != "copySwitch") {
            mShortRentalSwitchCard = CardShortRentalSwitch(context, mMinPeriodContainer)
            mShortRentalSwitchCard.view.tag = "copySwitch"
            mShortRentalSwitchCard.setRentalSwitchTitle("短租租金", hint)
            mShortRentalSwitchCard.setMarginTop(8)
            // Initial state comes from the cached isCopyValueOpen flag, false when no rental info
            // is cached.
            mShortRentalSwitchCard.setSwitchCheckedState(HouseInputCacheInstance.getInstance().mExtraRentalInfo?.isCopyValueOpen
                    ?: false)
            mShortRentalSwitchCard.setOnRentalSwitchCheckedListener(object : CardShortRentalSwitch.OnRentalSwitchCheckedListener {
                override fun onCheckedChangeListener(isChecked: Boolean) {
                    // Turning on copies long-rent values into short cards; turning off removes the
                    // copied ones.
                    if (isChecked) {
                        addLongValue2Short(mShortRentalSwitchCard)
                    } else {
                        // 未打开状态下进行的删除操作
                        deleteCopyItemFromMinPeriod()
                    }
                    // The flag is written straight into the cached rental info, which may be null
                    // at this point, in which case nothing is stored.
                    HouseInputCacheInstance.getInstance().mExtraRentalInfo?.isCopyValueOpen = isChecked
                    feeItemModify()
                }
            })
            mMinPeriodContainer.addView(mShortRentalSwitchCard.view, 0)
        } else {
            if (needShowSwitch) mShortRentalSwitchCard.showSwitch() else mShortRentalSwitchCard.hideSwitch()
        }
    }

    /**
     * Removes the switch only when it is present at index 0.
     */
    private fun hideMinPeriodSwitch() {
        val switchView = mMinPeriodContainer.getChildAt(0)
        if (switchView.tag == "copySwitch") {
            mMinPeriodContainer.removeViewAt(0)
        }
    }

    /**
     * Sets up the agency fee switch, the two add buttons and the other-fee cards; the add buttons
     * are appended last so card insertion can use childCount - 1.
     */
    private fun addContentView() {
        mAgentFeeSwitch = CardSwitchView(context, rootPayWay)
        setAgentFeeState()
        mAgentFeeSwitch.setOnSwichListener(this)
        mAgentFeeSwitch.mTitle?.setText("收中介费吗？")
        mAgentFeeSwitch.mDesc?.setText("有中介费的房源无法在贝壳展示哦")

        val fb = CardAddRentalClickView(context, mMaxPeriodContainer)
        fb.initViewWithData("+ 再添加一组长租租金")
        fb.setOnAddRentalClick(object : CardAddRentalClickView.OnAddRentalClick {
            override fun addClick() {
                // Caps each rent type at 20 groups; the 21st tap only shows a toast.
                if (mPresenter.mLongRentList.size < 20) {
                    mPresenter.mLongRentList.add(addLongRentalView())
                    feeItemModify()
                } else {
                    ToastUtil.toast(context, "最多只能添加20组长租租金")
                }
            }
        })

        val fmb = CardAddRentalClickView(context, mMinPeriodContainer)
        fmb.initViewWithData("+ 再添加一组短租租金")
        fmb.setOnAddRentalClick(object : CardAddRentalClickView.OnAddRentalClick {
            override fun addClick() {
                if (mPresenter.mShortRentList.size < 20) {
                    mPresenter.mShortRentList.add(addShortRentalView())
                    feeItemModify()
                } else {
                    ToastUtil.toast(context, "最多只能添加20组短租租金")
                }
            }
        })
        // Index 0 keeps the agency switch above anything addHeaderView adds.
        rootPayWay.addView(mAgentFeeSwitch.view, 0)
        addHeaderView()
        mMaxPeriodContainer.addView(fb.view)
        mMinPeriodContainer.addView(fmb.view)

        addOtherFeeView()
    }

    /**
     * Hook for subclasses to add views after the agency switch.
     */
    open protected fun addHeaderView(){}

    /**
     * Fetches fee categories on the IO thread and handles them on the main thread; each category
     * gets its own card in response order, and categories with type 2 or 3 are also kept for
     * saving.
     */
    open protected fun addOtherFeeView() {
        val feeItemObs = ApiService.createService(InputHouseApiService::class.java)
                .getBusinessConfig("HOUSE_RENT")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        feeItemObs.subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<FeeCategoryBean>>>() {
            override fun onSuccess(result: BaseDataResponse<ArrayList<FeeCategoryBean>>) {
                result.data.forEach {
                    when (it.upLevelType) {
                        2 -> {
                            hasServiceFee = it
                        }
                        3 -> {
                            hasDepositFee = it
                        }
                    }
                    setOtherFeeView(it)
                }
            }
        })
    }

    /**
     * Any edit in an other-fee card enables the bottom right button.
     */
    protected fun setOtherFeeView(feeCategory: FeeCategoryBean) {
        val otherFeeCard = OtherFeeInputCard(context, mOtherViewContainer)
        otherFeeCard.initData(feeCategory, true, true)
        // Type 2 gets an add-service label, type 3 an add-deposit label, any other type an empty
        // label.
        otherFeeCard.setAddItemText(when (feeCategory.upLevelType) {
            2 -> "添加服务项"
            3 -> "添加押金项"
            else -> ""
        })
        otherFeeCard.setChangedListener {
            bottomCard?.btnRight?.isEnabled = true
        }
        mOtherViewContainer.addView(otherFeeCard.view)
    }

    private fun setAgentFeeState() {
        mAgentFeeSwitch.mSwitch?.isChecked = mPresenter.mHasAgencyFee
    }

    /**
     * Builds one long-rent card with the current agency fee state; the title has no number for the
     * first card and "(size + 1)" after that, so with two cards already listed the new one reads
     * "长租租金 (3)".
     */
    protected open fun addLongRentalView(viewSourceData: List<List<DialogInformationInput.HouseInfoBean>> = mPresenter.getSelectData(), hasAgencyFee: Boolean = false, attach: Boolean = true, isShowDelete: Boolean = true): CardInformationInput {
        val inputView = CardInformationInput(context, mMaxPeriodContainer)

        inputView.initViewWithData(viewSourceData, mPresenter.mHasAgencyFee)
        val title = when {
            mPresenter.mLongRentList.isEmpty() -> "长租租金"
            else -> "长租租金 (${mPresenter.mLongRentList.size + 1})"
        }
        inputView.setAgencyFeeChangeListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                feeItemModify()
            }
        })
        // Item clicks go to a listener bound to this fragment and this card.
        inputView.setOnItemClickListener(LongRentalInputItemClickListener(this@RentalInfoFragment, inputView))
        inputView.showTopMargin()
        inputView.showTopBarView(true)
        inputView.setRentalTypeTitle(title)
        // The card is given the shared long-rent list, the same list the caller adds it to.
        inputView.setCardList(mPresenter.mLongRentList)

        if (isShowDelete) {
            inputView.showDelete()
            inputView.setOnRemoveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    feeItemModify()
                }
            })
        }
        // Inserted before the last child so the add button stays at the bottom; with attach false
        // the caller must place the view.
        if (attach) mMaxPeriodContainer.addView(inputView.view, mMaxPeriodContainer.childCount - 1)
        return inputView
    }

    /**
     * Empty hook called after every change to rent cards or the agency switch, for subclasses to
     * react.
     */
    open fun feeItemModify(){
    }

    /**
     * Short-rent counterpart of addLongRentalView; its title is always numbered, so the first card
     * reads "(1)".
     */
    private fun addShortRentalView(data: List<List<DialogInformationInput.HouseInfoBean>> = mPresenter.getSelectData(SHORT_RENT_TYPE), showTopMargin: Boolean = true, showTop: Boolean = true, attach: Boolean = true, isShowDelete: Boolean = true, isFromCopy: Boolean = false): CardInformationInput {
        val inputView = CardInformationInput(context, mMinPeriodContainer)
        inputView.initViewWithData(data, mPresenter.mHasAgencyFee)
        // The tag is set either way, so a reused data set never keeps a stale "fromCopy" mark; the
        // tag decides isFromCopy when saving and what deleteCopyItemFromMinPeriod removes.
        if (isFromCopy) {
            inputView.view.tag = "fromCopy"
        } else {
            inputView.view.tag = null
        }
        inputView.setAgencyFeeChangeListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                feeItemModify()
            }

        })
        inputView.setOnItemClickListener(ShortRentalInputItemClickListener(this@RentalInfoFragment, inputView))
        if (showTopMargin) inputView.showTopMargin()
        if (showTop) inputView.showTopBarView(showTop)
        inputView.setRentalTypeTitle("短租租金 (${mPresenter.mShortRentList.size + 1})")
        inputView.setCardList(mPresenter.mShortRentList)
        if (isShowDelete) {
            inputView.showDelete()
            inputView.setOnRemoveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    feeItemModify()
                }
            })
        }
        if (attach) mMinPeriodContainer.addView(inputView.view, mMinPeriodContainer.childCount - 1)
        return inputView
    }

    /**
     * Uses the cached rent enum list when it has entries, otherwise requests the listed
     * description types; either way the presenter gets the option lists used to map labels to keys
     * in setRentValue.
     */
    private fun getDescList() {
        val rentEnumList = HouseInputCacheHelper.getRentEnumList()
        if (rentEnumList == null || rentEnumList.isEmpty()) {
            CommonApiUtil.getDescTypeList("2010,2009,2066,2058,1022,1020,1021,2208", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {
                override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                    mPresenter.setRentEnumDatas(result.data)
                }
            })
        } else {
            mPresenter.setRentEnumDatas(HouseInputCacheHelper.getRentEnumList())
        }
    }

    /**
     * Saving and the base click handling run only after validation passes; checkValue also fills
     * mRentPaymentList, which saveData2Instance then copies, so the two calls must stay in this
     * order.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        if (checkValue()) {
            saveData2Instance()
            super.onClick(type, tvl, tvr)
            // Records the same event code with a label for whole-house or shared rent, based on
            // the cached address rent type.
            if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                DigUploadHelper.saveOnlyNameEvt("13280", "整租-完善租金发布信息页")
            } else {
                DigUploadHelper.saveOnlyNameEvt("13280", "合租-完善租金发布信息页")
            }
        }
    }

    /**
     * Relies on mRentPaymentList having just been filled by setPaymentValue.
     */
    protected open fun saveData2Instance() {
        if (HouseInputCacheInstance.getInstance().mExtraRentalInfo == null) {

            // The list is copied into a new ArrayList, so the next clear() in setPaymentValue does
            // not empty the cached list.
            val entity = ExtraRentalInfo("", ArrayList(mPresenter.mRentPaymentList), null, arrayListOf(), null)
            // For a new entry the copy flag is true when any short card still carries the
            // "fromCopy" tag; for an existing entry the switch listener has already set it.
            entity.isCopyValueOpen = mPresenter.mShortRentList.any { it.view.tag == "fromCopy" }
            HouseInputCacheInstance.getInstance().mExtraRentalInfo = entity
            // Also links the draft cache to the new entry when a draft exists.
            HouseInputCacheInstance.getInstance().mDraftItemData?.draftCache?.mExtraRentalInfo =
                    HouseInputCacheInstance.getInstance().mExtraRentalInfo
        } else {
            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.let {
                it.rentPaymentList = ArrayList(mPresenter.mRentPaymentList)
                it.rentOtherFeeROList = null
                it.serviceContent = arrayListOf()
                it.otherContent = null
            }
        }
        // Rebuilds the extra costs from scratch: service items first, then deposit items.
        HouseInputCacheInstance.getInstance().additionalCostsRoom?.clear()
        HouseInputCacheInstance.getInstance().additionalCostsRoom?.addAll(hasServiceFee.buildUpFeeBeanList())
        HouseInputCacheInstance.getInstance().additionalCostsRoom?.addAll(hasDepositFee.buildUpFeeBeanList())
    }

    /**
     * Checks one payment in a fixed order and toasts only the first problem. The value -1.0 comes
     * from setRentValue when a field is empty or unparsable, so it means not entered, while a rent
     * of 0.0 means entered as zero.
     */
    private fun checkPaymentData(rentPaymentInfo: RentPaymentInfo): Boolean {
        when {
            rentPaymentInfo.payType == 0L -> {
                ToastUtil.toast(context, "请选择付款方式")
                return false
            }
            rentPaymentInfo.depositType == 0L -> {
                ToastUtil.toast(context, "请选择押金方式")
                return false
            }
            rentPaymentInfo.feeUnit.isEmpty() -> {
                ToastUtil.toast(context, "请选择服务费方式")
                return false
            }
            // The service type text must start with one of the two known modes, by ratio of
            // monthly rent or by fixed amount.
            !rentPaymentInfo.serviceTypeStr.startsWith("按月租比例") && !rentPaymentInfo.serviceTypeStr.startsWith("按固定金额") -> {
                ToastUtil.toast(context, "服务费方式未填写完整，请选择")
                return false
            }
            rentPaymentInfo.rentCash == 0.0 -> {
                ToastUtil.toast(context, "租金不能为0")
                return false
            }
            rentPaymentInfo.rentCash == -1.0 -> {
                ToastUtil.toast(context, "请输入租金")
                return false
            }
            rentPaymentInfo.depositCash == -1.0 -> {
                ToastUtil.toast(context, "请输入押金")
                return false
            }
            rentPaymentInfo.fee == -1.0 -> {
                // The missing-value message follows the mode: a ratio prompt for the ratio mode,
                // an amount prompt otherwise.
                if (rentPaymentInfo.serviceTypeStr.startsWith("按月租比例")) {
                    ToastUtil.toast(context, "请输入服务费比例")
                } else {
                    ToastUtil.toast(context, "请输入服务费")
                }
                return false
            }
            else -> return true
        }
    }

    /**
     * Subclasses can add checks but must keep checkRentalItem, since it also rebuilds
     * mRentPaymentList.
     */
    protected open fun checkValue(): Boolean {
        if (!checkRentalItem()) {
            return false
        }
        return true
    }

    /**
     * Rebuilds the payment list, validates each entry, then rejects duplicate pay-and-deposit
     * pairs within one lease type. Example: two long cards with payType 1 and depositType 2 both
     * give "12", so the long set holds one key for two entries and the size check fails; the same
     * pair in one long and one short card is allowed.
     */
    private fun checkRentalItem(): Boolean {
        setPaymentValue()
        val longPayTypeSet = mutableSetOf<String>()
        val shortPayTypeSet = mutableSetOf<String>()
        mPresenter.mRentPaymentList.forEach {
            if (it.leaseType == 1) longPayTypeSet.add("" + it.payType + it.depositType) else shortPayTypeSet.add("" + it.payType + it.depositType)
            if (!checkPaymentData(it)) {
                return false
            }
            // With the agency switch on, 0.0 means entered as zero and -1.0 means left empty.
            if (mPresenter.mHasAgencyFee) {
                when {
                    it.agencyFee == 0.0 -> {
                        ToastUtil.toast(context, "中介费不得为0")
                        return false
                    }
                    it.agencyFee == -1.0 -> {
                        ToastUtil.toast(context, "请填写中介费")
                        return false
                    }
                }
            }
        }
        if (mPresenter.mRentPaymentList.size != longPayTypeSet.size + shortPayTypeSet.size) {
            ToastUtil.toast(context, "同一种“付款方式+押金方式”下不能存在多组租金")
            return false
        }
        return true
    }

    /**
     * True when any payment has a service fee above zero.
     */
    private fun needCheckServiceContent(): Boolean {
        mPresenter.mRentPaymentList.forEach {
            if (it.fee > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Clears first so repeated calls never stack entries; long cards are listed before short ones.
     */
    fun setPaymentValue() {
        mPresenter.mRentPaymentList.clear()
        setRentValue(1, mPresenter.mLongRentList)
        setRentValue(2, mPresenter.mShortRentList)
    }

    /**
     * Builds one payment per card by reading each item's key; labels for pay and deposit types are
     * matched against the presenter's option lists to get their numeric keys, and a label with no
     * match leaves that field at its default.
     */
    private fun setRentValue(type: Int, dataList: MutableList<CardInformationInput>) {
        dataList.forEach { dt ->
            val info = RentPaymentInfo().apply { this.leaseType = type }
            info.isFromCopy = dt.view.tag == "fromCopy"
            if (mPresenter.mHasAgencyFee) {
                // An empty or unparsable agency fee becomes -1.0, the not-entered value checked in
                // checkRentalItem.
                info.agencyFee = dt.getAgencyFeeValue().toDoubleOrNull() ?: -1.0
                info.agencyFeeType = 1
            }
            dt.mData.forEach {
                it.forEach { d ->
                    when (d.key) {
                        "rent_type" -> {
                            info.rentCash = d.value.toDoubleOrNull() ?: -1.0
                        }
                        "service_fee" -> {
                            mPresenter.setServiceFeeValue(d, info)
                        }
                        "deposit_fee" -> {
                            info.depositCash = d.value.toDoubleOrNull() ?: -1.0
                        }
                        "service_type" -> {
                            mPresenter.setServiceFeeType(d, info)
                        }
                        "deposit_type" -> {
                            mPresenter.mDepositList.forEach {
                                if (it.attrValue == d.value) {
                                    info.depositType = it.attrKey?.toLongOrNull() ?: 0L
                                    info.depositTypeStr = it.attrValue.toString()
                                }
                            }
                        }
                        "pay_type" -> {
                            mPresenter.mPayWayList.forEach {
                                if (it.attrValue == d.value) {
                                    info.payType = it.attrKey?.toLongOrNull() ?: 0L
                                    info.payTypeStr = it.attrValue.toString()
                                }
                            }
                        }
                    }
                }
            }
            mPresenter.mRentPaymentList.add(info)
        }
    }

    /**
     * Collects the values of each long card whose pay type label is in the presenter's
     * short-period label list; only those cards are copied, and only they carry their agency fee.
     */
    private fun needCopy2MinPeriod(): MutableList<FirstRentalValue> {
        val firstList = mutableListOf<FirstRentalValue>()
        mPresenter.mLongRentList.forEach { dt ->
            var needCopy = false
            FirstRentalValue().let { v ->
                dt.mData.forEach {
                    it.forEach { d ->
                        when (d.key) {
                            "rent_type" -> {
                                v.rental = d.value
                            }
                            "service_fee" -> {
                                v.serviceFee = d.value
                                v.serviceResultFee = d.resultValue
                            }
                            "deposit_fee" -> {
                                v.deposit = d.value
                            }
                            "service_type" -> {
                                v.FeeCyc = d.value
                            }
                            "deposit_type" -> {
                                v.depositType = d.value
                            }
                            "pay_type" -> {
                                v.payType = d.value
                                if (mPresenter.mMinPeriodStringList.contains(d.value)) {
                                    needCopy = true
                                    v.agencyFee = dt.getAgencyFeeValue()
                                }
                            }
                        }
                    }
                }
                if (needCopy) firstList.add(v)
            }
        }
        return firstList
    }

    /**
     * description：同步开关关闭时，删除复制出的“短租租金”，首条保留并清空其数据
     */
    private fun deleteCopyItemFromMinPeriod() {
        // The first short card is never removed: if it was a copy its values are reset to an empty
        // FirstRentalValue and its tag cleared, while later copied cards remove themselves. Every
        // copied card also has its agency fee cleared. Non-copied cards stay as they are.
        val firstItem = mPresenter.mShortRentList.first()
        for (index in mPresenter.mShortRentList.size - 1 downTo 0) {
            val shortRental = mPresenter.mShortRentList[index]
            if (shortRental.view.tag == "fromCopy") {
                if (shortRental == firstItem) {
                    updateRentalItemData(shortRental, FirstRentalValue())
                    shortRental.view.tag = null
                } else {
                    shortRental.removeMyself()
                }
                shortRental.setAgencyFeeValue("")
            }
        }
    }

    /**
     * For each copyable long value, fills a short card chosen by the presenter or, when none is
     * returned, appends a new card tagged "fromCopy". When no long card qualifies, the switch is
     * set back off and a toast explains that nothing can be synced.
     */
    private fun addLongValue2Short(shortRentalSwitchCard: CardShortRentalSwitch) {
        val firstList = needCopy2MinPeriod()
        if (firstList.isNotEmpty()) {
            firstList.forEach {
                val item = mPresenter.getNeedFillShortDataItem()
                // 为空则新增一组
                if (item == null) {
                    val card = addShortRentalView(mPresenter.getSelectViewSourceData(it.payType, it.depositType, it.FeeCyc, it.rental, it.deposit, it.serviceFee, it.serviceResultFee))
                    // 赋值中介费
                    updateAgency(card, it)
                    card.view.tag = "fromCopy"
                    mPresenter.mShortRentList.add(card)
                } else {
                    updateRentalItemData(item, it)
                }
            }
        } else {
            shortRentalSwitchCard.setSwitchCheckedState(false)
            ToastUtil.toast(context, "同步失败，无付款方式小于季付的租金可同步")
        }
    }

    /**
     *  服务项联动
     *
     */
    private fun updateServiceTypeItem(need2FillShortItem: CardInformationInput?) {
        // Reads fixed grid positions: row 0 column 2 is the service type, row 1 column 2 the fee
        // field, row 1 column 0 the monthly rent.
        val feeType = need2FillShortItem?.mData?.getOrNull(0)?.getOrNull(2)
        val feeItem = need2FillShortItem?.mData?.getOrNull(1)?.getOrNull(2)
        val priceItem = need2FillShortItem?.mData?.getOrNull(1)?.getOrNull(0)
        // Fixed-amount mode sets the fee field to yuan with two decimals and a maximum of
        // 999999.90, and clears its computed result.
        if (feeType?.value?.contains("按固定金额") == true) {
            feeItem?.let {
                it.title = "服务费"
                it.unit = "元"
                it.resultValue = ""
                it.maxValue = 999999.90
                it.pointLength = 2
            }
        } else if (feeType?.value?.contains("按月租比例") == true) {
            feeItem?.let {
                it.title = "服务费比例"
                it.unit = "%"
                it.maxValue = 100.0
                it.pointLength = 1
                // Ratio mode turns the copied amount back into a percentage: a result of "¥300"
                // with rent "3000" gives 300 / 3000 * 100 = 10, shown as "10". An unparsable value
                // falls back to 1.0.
                val preVal = feeItem.resultValue?.replace("\u00a5", "")?.toDoubleOrNull() ?: 1.0
                val monthVal = priceItem?.value?.toDoubleOrNull() ?: 1.0
                it.value = String.format("%.0f", preVal / monthVal * 100)
            }
        }
    }

    /**
     * Writes every copied value into the matching item by key, then fixes the service-fee field
     * for the copied mode and updates the agency fee, tag and display.
     */
    private fun updateRentalItemData(need2FillShortItem: CardInformationInput?, rentalValue: FirstRentalValue) {
        need2FillShortItem?.mData?.forEach {
            it.forEach { d ->
                when (d.key) {
                    "rent_type" -> {
                        d.value = rentalValue.rental
                    }
                    "service_fee" -> {
                        d.value = rentalValue.serviceFee
                        d.resultValue = rentalValue.serviceResultFee
                    }
                    "deposit_fee" -> {
                        d.value = rentalValue.deposit
                    }
                    "service_type" -> {
                        d.value = rentalValue.FeeCyc
                    }
                    "deposit_type" -> {
                        d.value = rentalValue.depositType
                    }
                    "pay_type" -> {
                        d.value = rentalValue.payType
                    }
                }
            }
        }
        updateServiceTypeItem(need2FillShortItem)
        updateAgencyItem(need2FillShortItem, rentalValue)
    }

    /**
     * description：更新中介费设置
     */

    private fun updateAgencyItem(need2FillShortItem: CardInformationInput?, rentalValue: FirstRentalValue) {
        // Marking the card "fromCopy" here lets the switch-off path find it and lets saving record
        // isFromCopy.
        updateAgency(need2FillShortItem, rentalValue)
        need2FillShortItem?.view?.tag = "fromCopy"
        need2FillShortItem?.refresh()
    }

    /**
     * description：赋值中介费
     */
    private fun updateAgency(need2FillShortItem: CardInformationInput?, rentalValue: FirstRentalValue) {
        // 赋值中介费
        if (mPresenter.mHasAgencyFee && need2FillShortItem != null) {
            // Skipped when the agency switch is off or no card was given.
            need2FillShortItem.setAgencyFeeValue(rentalValue.agencyFee)
        }
    }

    /**
     * Collects and saves without running validation, so incomplete values can reach the cache.
     */
    @Subscribe
    fun performSetValue(event: EventperformSetValue) {
        setPaymentValue()
        saveData2Instance()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so the save event is missed while the fragment is
        // stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * No refresh is needed from this view.
     */
    override fun notifyServiceViewRefresh() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its link to this view when the fragment is destroyed.
        mPresenter.detach()
    }
}
