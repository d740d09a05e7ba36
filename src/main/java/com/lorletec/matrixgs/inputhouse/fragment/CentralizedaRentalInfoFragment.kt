/*
 * Builds and validates the rent-payment page of a house-entry flow: an agency-fee switch, a
 * long-rent group and a short-rent group of CardInformationInput cards, a service-item card and an
 * additional-fees card. onCreateView lays these out and restores the cards from
 * HouseInputCacheInstance according to the cached minimum and maximum lease. It then fetches the
 * picker options asynchronously. Card edits flow back through setPaymentValue into
 * mRentPaymentList, which checkValue validates and saveData2Instance writes into the shared cache,
 * either on the next-step click or on an EventperformSetValue event. Every fee-related change
 * calls the feeItemModify hook, which subclasses can override.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.EventperformSetValue
import com.lorletec.matrixgs.home.bean.ExtraRentalInfo
import com.lorletec.matrixgs.home.bean.FirstRentalValue
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardAddRentalClickView
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.CardRentalServiceView
import com.lorletec.matrixgs.inputhouse.cards.CardShortRentalSwitch
import com.lorletec.matrixgs.inputhouse.cards.CardSwitchView
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.HouseInfoBean
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.InputPickerData
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.cards.CardAdditionalFees
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own agency-fee switch listener; subclasses adjust the bottom button, the header, the
 * other-fee layout, validation and the feeItemModify hook through the open members.
 */
open class CentralizedaRentalInfoFragment : BaseInputFragment(), CardSwitchView.OnSwitchChangeListener {

    private lateinit var loadingDialog: LoadingDialog

    // 只接收费用信息第一条的中介费配置
    protected var mHasAgencyFee: Boolean = false//中介费
    /**
     * Agency-fee switch card; setAgentFeeState seeds its checked state from mHasAgencyFee, and it
     * reports changes back through setOnCheckedChangeListener.
     */
    protected lateinit var mAgentFeeSwitch: CardSwitchView

    /**
     * Rebuilt from scratch by setPaymentValue each time the cards are read: long-rent entries
     * (leaseType 1) first, then short-rent (leaseType 2). Both validation and saving read this
     * list.
     */
    protected var mRentPaymentList = arrayListOf<RentPaymentInfo>()

    /**
     * Additional-fees card; its edits trigger feeItemModify, checkValue validates each of its
     * prices and saveData2Instance stores its data.
     */
    protected lateinit var mAdditionView: CardAdditionalFees
    /**
     * Long-rent cards in display order; showMaxPeriod restores cards only while this list is empty
     * and hideMaxPeriod empties it. The add button caps it at 20.
     */
    private lateinit var mLongRentList: ArrayList<CardInformationInput>
    private lateinit var mServiceItemData: MutableList<EnumBean>
    private lateinit var mShortRentList: ArrayList<CardInformationInput>
    /**
     * Created once by showMinPeriodSwitch and kept as child 0 of mMinPeriodContainer with tag
     * "copySwitch"; being lateinit, reading it before that call throws.
     */
    private lateinit var mShortRentalSwitchCard: CardShortRentalSwitch//金额与长租一致
    private lateinit var mMaxPeriodContainer: LinearLayout
    private lateinit var mMinPeriodContainer: LinearLayout
    private lateinit var mOtherViewContainer: LinearLayout
    protected lateinit var rootPayWay: LinearLayout
    lateinit var mServiceView: CardRentalServiceView

    // 支付方式
    private var mPayWayStringList = arrayListOf<String>()
    // 押金
    private var mDepositStringList = arrayListOf<String>()
    // 服务费周期
    private var mFeeCycleStringList = arrayListOf<String>()
    // 最小租期
    private var mMinPeriodStringList = arrayListOf<String>()
    // 短租实例数据的意义
    protected var mShortRentDataInfoStringList = arrayListOf<String>()
    // 长租实例数据的意义
    protected var mLongRentDataInfoStringList = arrayListOf<String>()

    // 支付方式
    private var mPayWayList = arrayListOf<EnumBean>()
    // 押金
    private var mDepositList = arrayListOf<EnumBean>()
    // 服务费周期
    private var mFeeCycList = arrayListOf<EnumBean>()
    // 最小租期
    private var mMinPeriodList = arrayListOf<EnumBean>()
    // 短租实例数据的意义
    protected var mShortRentDataInfoList = arrayListOf<EnumBean>()
    // 长租实例数据的意义
    protected var mLongRentDataInfoList = arrayListOf<EnumBean>()


    /**
     * Reacts only to a real change of state: it stores the flag, shows or hides the agency-fee
     * field on every card, then fires feeItemModify.
     */
    override fun setOnCheckedChangeListener(isChecked: Boolean) {
        if (this.mHasAgencyFee != isChecked) {
            this.mHasAgencyFee = isChecked
            refreshPaymentAgencyFeeState()
            feeItemModify()
        }
    }

    private fun refreshPaymentAgencyFeeState() {
        for (long in mLongRentList) {
            if (mHasAgencyFee) {
                long.showAgencyFee()
            } else {
                long.hideAgencyFee()
            }
        }

        for (short in mShortRentList) {
            if (mHasAgencyFee) {
                short.showAgencyFee()
            } else {
                short.hideAgencyFee()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = LayoutInflater.from(context).inflate(R.layout.fragment_rental_info, container, false)
        view.apply {
            llBottomContainer = findViewById(R.id.ll_bottom_container)

            rootPayWay = findViewById(R.id.ll_root_container)
            mMaxPeriodContainer = findViewById(R.id.ll_max_period_container)
            mMinPeriodContainer = findViewById(R.id.ll_min_period_container)
            mOtherViewContainer = findViewById(R.id.ll_other_container)

            // The card lists are created here, once per view, before anything below reads them.
            mLongRentList = ArrayList()
            mServiceItemData = ArrayList()
            mShortRentList = ArrayList()
            loadingDialog = LoadingDialog(context)

            // Order matters here. initInstance sets mHasAgencyFee before addContentView seeds the
            // switch from it. addContentView adds the add buttons before initRentalType inserts
            // cards at childCount - 1 and reads child 0 of the short container. getDescList runs
            // last because its response touches mServiceView.
            initInstance()

            // 增加第一块“收中介费吗”等模块
            addContentView()
            // 有长租短租相关的数据
            initRentalType()
            // 底部按钮
            addBottomView()

            // 请求各选项的枚举数据
            getDescList()
        }

        return view
    }

    protected open fun addBottomView() {
        initBottomView("下一步(其他信息)")
    }

    protected open fun initInstance() {
        // The agency fee starts on only when the first cached payment has agencyFeeType 1, the
        // value setRentValue writes; a missing cache or an empty list gives false.
        mHasAgencyFee = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.firstOrNull()?.agencyFeeType == 1
    }

    // 当host Activity 切换当前Fragment的时候触发
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-runs the layout each time the page is shown again, since the cached lease range may
        // have changed elsewhere. The show functions skip groups that already have cards, so
        // nothing is duplicated.
        if (!hidden) {
            initRentalType()
        }
    }

    protected fun initRentalType() {
        // A missing cache or lease falls back to 0, which fails the lower bound of the first
        // branch.
        val minLease_ = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease ?: 0L
        val maxLease_ = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease ?: 0L
        // Three layouts by lease range against the fixed bound in the conditions. Both leases
        // within 1..bound shows only the short group, with its switch row hidden. A minimum above
        // the bound or a maximum at or below it shows only the long group. Otherwise both groups
        // show, with the copy switch. Example: min 0 and max 0 (nothing cached) fail the first
        // test, and 0 - 1 is below the bound, so only the long group shows.
        when {
            (1 <= minLease_ && minLease_ <= 208000000003L // 最低租期 范围内
                    && 1 <= maxLease_ && maxLease_ <= 208000000003L //最高租期 范围内
                    ) -> {
                // With needShowSwitch false, a missing switch row is still created but with an
                // empty hint; an existing row just hides its switch.
                showMinPeriodSwitch(needShowSwitch = false)
                showMinPeriod()
                hideMaxPeriod()
            }

            (minLease_ > 208000000003L // 最低租期超出范围
                    || maxLease_ - 1 < 208000000003L
                    ) -> {
                if (minLease_ <= 208000000003L) {

                    hideMinPeriodSwitch()
                    // 长租
                    showMaxPeriod()
                    hideMinPeriod()
                } else {
                    hideMinPeriodSwitch()
                    //长租
                    showMaxPeriod()
                    hideMinPeriod()
                }
            }
            else -> {
                showMinPeriodSwitch()
                // 显示长租第一组
                showMaxPeriod()
                // 显示短租第一组
                showMinPeriod()
            }
        }
    }

    private fun showMinPeriod() {
        // Cached short-rent payments (leaseType 2).
        var rentPaymentInfo = getPeriodCache(2)
        // Builds cards only while the group is empty, so repeated calls from onHiddenChanged keep
        // the existing cards.
        if (mShortRentList.isEmpty()) {
            mMinPeriodContainer.visibility = View.VISIBLE
            if (rentPaymentInfo.isNotEmpty()) {

                var isFirst = true
                for (rb in rentPaymentInfo) {
                    // The first restored card has no top margin, no top bar and no delete button,
                    // so the group always keeps one card; later cards use the defaults. isFromCopy
                    // restores the copied-card tag on each card.
                    if (isFirst) {
                        var cardInformationInput = addShortRentalView(
                            getSelectViewSourceData(
                                rb.payTypeStr,
                                rb.depositTypeStr,
                                rb.feeUnit,
                                rb.rentCash.toString(),
                                rb.depositCash.toString(),
                                rb.fee.toString()
                            ), false, false, true, false, isFromCopy = rb.isFromCopy
                        )
                        mShortRentList.add(cardInformationInput)
                        cardInformationInput.setAgencyFeeValue(rb.agencyFee.toString())

                        isFirst = false
                    } else {
                        var cardInformationInput = addShortRentalView(
                            getSelectViewSourceData(
                                rb.payTypeStr,
                                rb.depositTypeStr,
                                rb.feeUnit,
                                rb.rentCash.toString(),
                                rb.depositCash.toString(),
                                rb.fee.toString()
                            ), isFromCopy = rb.isFromCopy
                        )
                        mShortRentList.add(cardInformationInput)
                        cardInformationInput.setAgencyFeeValue(rb.agencyFee.toString())

                    }
                }
            } else {
                // 显示短租第一组
                mShortRentList.add(addShortRentalView(getSelectData(2), false, false, true, false))
            }
        }

    }

    /**
     * Filters cached payments by leaseType (1 long, 2 short); returns an empty list when there is
     * no cache.
     */
    private fun getPeriodCache(type: Int): List<RentPaymentInfo> {
        val minPeriodList = mutableListOf<RentPaymentInfo>()
        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.run {
            forEach {
                if (it.leaseType == type) {
                    minPeriodList.add(it)
                }
            }
        }

        return minPeriodList
    }

    /**
     * Removes the cached payments of one lease type, walking indices from the end so removals do
     * not shift entries still to be visited. Hiding a group calls this so its old values are not
     * restored when it reappears.
     */
    private fun clearRentalPeriodCache(type: Int) {
        val size = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.size ?: 0
        for (i in size - 1 downTo 0) {
            val period = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.getOrNull(i)
            if (null != period) {
                if (period.leaseType == type) {
                    //删除缓存
                    HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.run {
                        remove(period)
                    }
                }
            }
        }
    }

    private fun hideMaxPeriod() {
        mMaxPeriodContainer.visibility = View.GONE
        // Card views are detached from the end before the list itself is cleared.
        for (i in mLongRentList.size - 1 downTo 0) {
            mLongRentList[i].removeMyself()
        }
        mLongRentList.clear()
        clearRentalPeriodCache(1)
    }

    private fun showMaxPeriod() {
        var rentPaymentInfo = getPeriodCache(1)
        if (mLongRentList.isEmpty()) {
            mMaxPeriodContainer.visibility = View.VISIBLE

            if (rentPaymentInfo.isNotEmpty() ) {

                var isFirst = true
                for (rb in rentPaymentInfo) {
                    // Restored long cards use getCopySelectSourceData with leaseType 1, so their
                    // payment picker uses the payment-method option list. The first card gets no
                    // delete button and the rest do.
                    if (isFirst) {
                        var cardInformationInput = addLongRentalView(
                            getCopySelectSourceData(
                                rb.payTypeStr,
                                rb.depositTypeStr,
                                rb.feeUnit,
                                rb.rentCash.toString(),
                                rb.depositCash.toString(),
                                rb.fee.toString(),
                                1
                            ), false, true, false
                        )
                        mLongRentList.add(cardInformationInput)
                        cardInformationInput.setAgencyFeeValue(rb.agencyFee.toString())

                        isFirst = false
                    } else {
                        var cardInformationInput = addLongRentalView(
                            getCopySelectSourceData(
                                rb.payTypeStr,
                                rb.depositTypeStr,
                                rb.feeUnit,
                                rb.rentCash.toString(),
                                rb.depositCash.toString(),
                                rb.fee.toString(),
                                1
                            ), false, true, true
                        )
                        mLongRentList.add(cardInformationInput)
                        cardInformationInput.setAgencyFeeValue(rb.agencyFee.toString())

                    }
                }
            } else {
                //显示长租第一组
                mLongRentList.add(addLongRentalView(getSelectData(1), false, true, false))
            }
        }
    }

    private fun hideMinPeriod() {
        mMinPeriodContainer.visibility = View.GONE
        for (i in mShortRentList.size - 1 downTo 0) {
            mShortRentList[i].removeMyself()
        }
        mShortRentList.clear()
        clearRentalPeriodCache(2)
    }

    private fun showMinPeriodSwitch(needShowSwitch: Boolean = true) {
        val hint = if (needShowSwitch) "金额与长租一致" else ""
        // Whether the switch row exists is read from the container's first child. addContentView
        // has already put the add button there, so child 0 is present, and the tag marks the
        // switch row.
        if (mMinPeriodContainer.getChildAt(0).tag != "copySwitch") {
            mShortRentalSwitchCard = CardShortRentalSwitch(context, mMinPeriodContainer)
            mShortRentalSwitchCard.view.tag = "copySwitch"
            mShortRentalSwitchCard.setRentalSwitchTitle("短租租金", hint)
            mShortRentalSwitchCard.setMarginTop(8)
            // Restores the copy switch from the cache, defaulting to off.
            var isCopyValueOpen = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.isCopyValueOpen ?: false
            mShortRentalSwitchCard.setSwitchCheckedState(isCopyValueOpen)
            mShortRentalSwitchCard.setOnRentalSwitchCheckedListener(
                object : CardShortRentalSwitch.OnRentalSwitchCheckedListener {
                    override fun onCheckedChangeListener(isChecked: Boolean) {
                        // On copies eligible long-rent values into short cards; off removes or
                        // resets the copied ones. The new state is stored only if the cached
                        // ExtraRentalInfo already exists.
                        if (isChecked) {
                            addLongValue2Short(mShortRentalSwitchCard)
                        } else {
                            deleteCopyItemFromMinPeriod()
                        }
                        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.isCopyValueOpen = isChecked
                        feeItemModify()
                    }

                })
            mMinPeriodContainer.addView(mShortRentalSwitchCard.view, 0)
        } else {
            if (needShowSwitch) {
                mShortRentalSwitchCard.showSwitch()
            } else {
                mShortRentalSwitchCard.hideSwitch()
            }
        }
    }

    private fun hideMinPeriodSwitch() {
        // Removes the switch row only when it is the first child.
        if (mMinPeriodContainer.getChildAt(0).tag == "copySwitch") {
            mMinPeriodContainer.removeViewAt(0)
        }
    }

    private fun addContentView() {
        //第一块 中介费
        mAgentFeeSwitch = CardSwitchView(context, rootPayWay)

        // Seeds the switch from mHasAgencyFee before this fragment is attached as its listener.
        setAgentFeeState()
        mAgentFeeSwitch.setOnSwichListener(this)
        mAgentFeeSwitch.mTitle?.text = "收中介费吗？"
        mAgentFeeSwitch.mDesc?.text = "有中介费的房源无法在贝壳展示哦"

        // 第二块 ，长租
        var addRentalClickView = CardAddRentalClickView(context, mMaxPeriodContainer)
        addRentalClickView.initViewWithData("+ 再添加一组长租租金")
        addRentalClickView.setOnAddRentalClick(object : CardAddRentalClickView.OnAddRentalClick {
            override fun addClick() {
                // The add button caps each group at 20 cards.
                if (mLongRentList.size < 20) {
                    mLongRentList.add(addLongRentalView())
                    feeItemModify()
                } else {
                    ToastUtil.toast(context, "最多只能添加20组长租租金")
                }
            }

        })

        // 第三块短租
        var addShortRentalClickView = CardAddRentalClickView(context, mMinPeriodContainer)
        addShortRentalClickView.initViewWithData("+ 再添加一组短租租金")
        addShortRentalClickView.setOnAddRentalClick(object : CardAddRentalClickView.OnAddRentalClick {
            override fun addClick() {
                if (mShortRentList.size < 20) {
                    mShortRentList.add(addShortRentalView())
                    feeItemModify()
                } else {
                    ToastUtil.toast(context, "最多只能添加20组短租租金")
                }
            }

        })
        // 第五块 ，服务项目
        mServiceView = CardRentalServiceView(context, rootPayWay)
        mServiceView.initViewWithDatas(mServiceItemData, "服务项目", "若服务费为0，则无需勾选")
        // The service list is empty here until getDescList fills mServiceItemData and notifies the
        // adapter.
        mServiceView.setOnRvItemClickLisener(AddContentViewItemClickListener(this))
        //第六块 其他费用
        mAdditionView = CardAdditionalFees(context, rootPayWay)
        mAdditionView.getAdditionalFeeData()
        mAdditionView.setItemValueChangedListener(object : CardAdditionalFees.ItemValueChangedListener {
            override fun itemChanged() {
                feeItemModify()
            }
        })
        mAdditionView.view.setBackgroundColor(
            ContextCompat.getColor(
                BaseMatrixApplication.Instance.instance, R.color
                    .white
            )
        )

        // The agency-fee switch is forced to the top of rootPayWay, and subclasses may then add a
        // header through addHeaderView.
        rootPayWay.addView(mAgentFeeSwitch.view, 0)

        addHeaderView()

        // The add buttons are appended last in their containers; every card is later inserted at
        // childCount - 1, just above its button.
        mMaxPeriodContainer.addView(addRentalClickView.view)
        mMinPeriodContainer.addView(addShortRentalClickView.view)
        addOtherFeeView()
    }

    protected open fun addOtherFeeView() {
        mOtherViewContainer.addView(mServiceView.view)
        mOtherViewContainer.addView(mAdditionView.view)
    }

    protected open fun addHeaderView() {

    }


    private fun setAgentFeeState() {
        mAgentFeeSwitch.mSwitch?.isChecked = mHasAgencyFee
    }

    /**
     * Creates a long-rent card whose agency-fee field follows mHasAgencyFee. Title numbering uses
     * the list size before the card is added: with 2 cards the new one is numbered (3), and the
     * first card has no number.
     */
    protected open fun addLongRentalView(
        viewSourceData: List<List<HouseInfoBean>> = getSelectData(1),
        hasAgencyFee: Boolean = false,
        attach: Boolean = true,
        isShowDelete: Boolean = true
    ): CardInformationInput {
        var card = CardInformationInput(context, mMaxPeriodContainer)
        card.initViewWithData(viewSourceData, mHasAgencyFee)
        var rentTypeTitle = if (mLongRentList.isEmpty()) {
            "长租租金"
        } else {
            "长租租金 (${mLongRentList.size + 1})"
        }
        card.setAgencyFeeChangeListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                feeItemModify()
            }

        })
        card.setOnItemClickListener(LongRentalViewClickListener(this, card))
        card.showTopMargin()
        card.showTopBarView(true)
        card.setRentalTypeTitle(rentTypeTitle)
        card.setCardList(mLongRentList)
        if (isShowDelete) {
            card.showDelete()
            card.setOnRemoveListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    feeItemModify()
                }

            })
        }
        // With attach = false, the card is returned without its view being added.
        if (attach) {
            mMaxPeriodContainer.addView(card.view, mMaxPeriodContainer.childCount - 1)
        }
        return card
    }

    /**
     * Short-rent card; unlike long cards, its title is always numbered, so the first is (1).
     * isFromCopy sets the view tag "fromCopy", which setRentValue, deleteCopyItemFromMinPeriod and
     * the restore path use to tell copied cards apart.
     */
    private fun addShortRentalView(
        viewSourceData: List<List<HouseInfoBean>> = getSelectData(2),
        isShowTopMargin: Boolean = true,
        isShowTopBar: Boolean = true,
        attach: Boolean = true,
        isShowDelete: Boolean = true,
        isFromCopy: Boolean = false
    ): CardInformationInput {
        val card = CardInformationInput(context, mMinPeriodContainer)
        card.initViewWithData(viewSourceData, mHasAgencyFee)
        if (isFromCopy) {
            card.view.tag = "fromCopy"
        } else {
            card.view.tag = null
        }

        card.setAgencyFeeChangeListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                feeItemModify()
            }

        })
        card.setOnItemClickListener(ShortRentalViewClickListener(this, card))
        if (isShowTopMargin) {
            card.showTopMargin()
        }
        if (isShowTopBar) {
            card.showTopBarView(true)
        }
        card.setRentalTypeTitle("短租租金 (${mShortRentList.size + 1})")
        card.setCardList(mShortRentList)
        if (isShowDelete) {
            card.showDelete()
            card.setOnRemoveListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    feeItemModify()
                }

            })
        }
        if (attach) {
            mMinPeriodContainer.addView(card.view, mMinPeriodContainer.childCount - 1)
        }
        return card
    }


    /**
     * Short-rent variant: leaseType 2 makes the payment picker use the minimum-lease option list.
     */
    private fun getSelectViewSourceData(
        payType: String = "请选择",
        depositType: String = "请选择",
        feeCyc: String = "请选择",
        rental: String = "请输入",
        deposit: String = "请输入",
        serviceFee: String = "请输入"
    ): List<List<HouseInfoBean>> = getCopySelectSourceData(payType, depositType, feeCyc, rental, deposit, serviceFee, 2)

    /**
     * Builds the two-column field model for a card with prefilled values. The left column holds
     * pickers for payment method, deposit method and fee cycle. The right column holds inputs for
     * rent, deposit and service fee, limited to 0..999999. Stored sentinel values are shown as
     * placeholders.
     */
    private fun getCopySelectSourceData(
        payType: String = "请选择",
        depositType: String = "请选择",
        feeCyc: String = "请选择",
        rental: String = "请输入",
        deposit: String = "请输入",
        serviceFee: String = "请输入",
        leaseType: Int = 1
    ): List<List<HouseInfoBean>> {
        val subject = mutableListOf<List<HouseInfoBean>>()
        var leftList = mutableListOf<HouseInfoBean>()
        var rightList = mutableListOf<HouseInfoBean>()
        //根据长短租获取对应的付款方式选项
        val serviceFeeCycList: ArrayList<String> =
            if (leaseType == 1){
                mPayWayStringList
            }else{
                mMinPeriodStringList
            }
        val change2RentalValue = feeCyc.ifEmpty { "请选择" }
        // Example: a restored rentCash of -1.0 becomes "-1.0" through toString and is shown as
        // "请输入". A rent of 0.0 is blanked as well, since validation rejects zero rent.
        val change2Rental = if (rental.isEmpty()) "请输入" else (if (rental=="-1.0"
                || rental=="0.0") {
            "请输入"
        } else {
            rental
        })

        // A deposit of 0.0 stays visible; only -1.0 and the literal "null" are blanked.
        val change2Deposit = if (deposit.isEmpty()) "请输入" else (if (deposit=="-1.0" || deposit=="null") {
            "请输入"
        } else {
            deposit
        })

        // A service fee of 0 or 0.0 is blanked along with -1.0.
        val change2ServiceFee = if (serviceFee.isEmpty()) "请输入" else (if (serviceFee=="-1.0"|| serviceFee=="0"|| serviceFee=="0.0") {
            "请输入"
        } else {
            serviceFee
        })


        leftList.add(
            HouseInfoBean(
                "house_type",
                "付款方式",
                payType,
                InputPickerData(serviceFeeCycList),
                num = 0
            )
        )
        leftList.add(
            HouseInfoBean(
                "house_type",
                "押金方式",
                depositType,
                InputPickerData(mDepositStringList),
                num = 1
            )
        )
        leftList.add(
            HouseInfoBean(
                "house_type",
                "服务费周期",
                change2RentalValue,
                InputPickerData(mFeeCycleStringList),
                num = 2
            )
        )
        rightList.add(
            HouseInfoBean(
                "house_type",
                "租金",
                change2Rental,
                InputPickerData(arrayListOf()),
                num = 3,
                isSelect = false,
                type = "input",
                unit = "元/月",
                isLimit = true,
                maxValue = 999999.0,
                minValue = 0.0
            )
        )
        rightList.add(
            HouseInfoBean(
                "house_type",
                "押金",
                change2Deposit,
                InputPickerData(arrayListOf()),
                num = 4,
                isSelect = false,
                type = "input",
                unit = "元",
                isLimit = true,
                maxValue = 999999.0,
                minValue = 0.0
            )
        )
        rightList.add(
            HouseInfoBean(
                "house_type",
                "服务费",
                change2ServiceFee,
                InputPickerData(arrayListOf()),
                num = 5,
                isSelect = false,
                type = "input",
                unit = "元",
                isLimit = true,
                maxValue = 999999.0,
                minValue = 0.0
            )
        )
        subject.add(leftList)
        subject.add(rightList)
        return subject
    }

    /**
     * Blank model for a new card of the given group. Only the fee cycle and the service fee carry
     * over from the group's last card: if the last long card has fee 100, the new one starts at
     * 100.
     */
    private fun getSelectData(type: Int = 1): List<List<HouseInfoBean>> {
        val serviceFeeCycList: ArrayList<String> = if (type == 1) mPayWayStringList else mMinPeriodStringList
        val lastedItemValue = getLastedItemValue(type)//从最新一条数据获取

        val subject = mutableListOf<List<HouseInfoBean>>()
        var leftList = mutableListOf<HouseInfoBean>()
        var rightList = mutableListOf<HouseInfoBean>()
        leftList.add(
            HouseInfoBean(
                "house_type",
                "付款方式",
                "请选择",
                InputPickerData(serviceFeeCycList),
                num = 0
            )
        )
        leftList.add(
            HouseInfoBean(
                "house_type",
                "押金方式",
                "请选择",
                InputPickerData(mDepositStringList),
                num = 1
            )
        )
        leftList.add(
            HouseInfoBean(
                "house_type",
                "服务费周期",
                lastedItemValue.FeeCyc,
                InputPickerData(mFeeCycleStringList),
                num = 2
            )
        )
        rightList.add(
            HouseInfoBean(
                "house_type",
                "租金",
                "请输入",
                InputPickerData(mFeeCycleStringList),
                num = 3,
                isSelect = false,
                type = "input",
                unit = "元/月",
                isLimit = true,
                maxValue = 999999.0,
                minValue = 0.0
            )
        )
        rightList.add(
            HouseInfoBean(
                "house_type",
                "押金",
                "请输入",
                InputPickerData(mFeeCycleStringList),
                num = 4,
                isSelect = false,
                type = "input",
                unit = "元",
                isLimit = true,
                maxValue = 999999.0,
                minValue = 0.0
            )
        )
        rightList.add(
            HouseInfoBean(
                "house_type",
                "服务费",
                lastedItemValue.serviceFee,
                InputPickerData(mFeeCycleStringList),
                num = 5,
                isSelect = false,
                type = "input",
                unit = "元",
                isLimit = true,
                maxValue = 999999.0,
                minValue = 0.0
            )
        )
        subject.add(leftList)
        subject.add(rightList)
        return subject
    }

    /**
     * One request fetches every option set by type code. Each entry is appended both to the bean
     * list, used to map a chosen text back to its key, and to the string list shown in pickers.
     * The string lists are filled in place, so any holder of the same list object sees the new
     * entries. Because entries are appended, each list holds a single copy only while this runs
     * once per view.
     */
    private fun getDescList() {
        var requestCallback = object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {
            override fun onSuccess(data: BaseDataResponse<List<DescTypeBean>>) {
                for (item in data.data) {
                    when (item.typeCode) {
                        2010 -> {//支付方式
                            mPayWayList.addAll(item.descTypeEntityList)
                            for (n in item.descTypeEntityList) {
                                mPayWayStringList.add("${n.attrValue}")
                            }
                        }
                        2009 -> {//押金方式
                            mDepositList.addAll(item.descTypeEntityList)
                            for (n in item.descTypeEntityList) {
                                mDepositStringList.add("${n.attrValue}")
                            }
                        }
                        2066 -> {//服务费周期
                            mFeeCycList.addAll(item.descTypeEntityList)
                            for (n in item.descTypeEntityList) {
                                mFeeCycleStringList.add("${n.attrValue}")
                            }
                        }
                        1022 -> {//最小租期
                            mMinPeriodList.addAll(item.descTypeEntityList)
                            for (n in item.descTypeEntityList) {
                                mMinPeriodStringList.add("${n.attrValue}")
                            }
                        }
                        1020 -> {//短租实例意义
                            mShortRentDataInfoList.addAll(item.descTypeEntityList)
                            for (n in item.descTypeEntityList) {
                                mShortRentDataInfoStringList.add("${n.attrValue}")
                            }
                        }
                        1021 -> {//长租实例意义
                            mLongRentDataInfoList.addAll(item.descTypeEntityList)
                            for (n in item.descTypeEntityList) {
                                mLongRentDataInfoStringList.add("${n.attrValue}")
                            }
                        }
                        // Cached selections are applied before the adapter refresh, so the checks
                        // show at once.
                        2058 -> {//服务项目
                            mServiceItemData.addAll(item.descTypeEntityList)
                            //赋缓存值
                            applyServiceContentCache()
                            mServiceView.mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        CommonApiUtil.getDescTypeList("2010,2009,2066,2058,1022,1020,1021", requestCallback)
    }

    /**
     * Marks a service item as selected when its attrKey, read as a number, is in the cached
     * serviceContent; a null or non-numeric key is read as 0L. The item whose key equals the
     * literal in the code takes the cached otherContent, prefixed with "其他:" unless it already
     * contains it: "wifi" becomes "其他:wifi".
     */
    fun applyServiceContentCache() {
        for (service in mServiceItemData) {
            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent?.run {
                if (this.contains(service.attrKey?.toLongOrNull() ?: 0L)) {
                    service.status = true
                }
            }

            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.otherContent?.run {
                if (this.isNotEmpty() && service.attrKey == "205800000006") {
                    service.status = true
                    service.attrValue = (
                        if (HouseInputCacheInstance.getInstance().mExtraRentalInfo?.otherContent?.contains("其他:") == true) HouseInputCacheInstance.getInstance().mExtraRentalInfo?.otherContent else "其他:${HouseInputCacheInstance .getInstance().mExtraRentalInfo?.otherContent}"
                    )
                }
            }
        }
    }

    /**
     * Next-step path: nothing happens unless checkValue passes, and checkValue has already rebuilt
     * mRentPaymentList. The cache is written before super.onClick runs. The analytics event name
     * then depends on the cached rent type, with anything other than whole-unit counted as shared.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        if (checkValue()) {
            saveData2Instance()
            super.onClick(type, tvl, tvr)
            var mAddressInfo = HouseInputCacheInstance.getInstance().mAddressInfo
            if (mAddressInfo != null && mAddressInfo.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                //相应为“整租”
                DigUploadHelper.saveOnlyNameEvt(
                    "13280",
                    "整租-完善租金发布信息页"
                )
            } else {
                //相应为“合租”
                DigUploadHelper.saveOnlyNameEvt(
                    "13280",
                    "合租-完善租金发布信息页"
                )
            }
        }

    }

    /**
     * Reads mRentPaymentList as setPaymentValue last built it, so callers rebuild it first, as
     * checkValue and performSetValue do. With no cached ExtraRentalInfo, a new one is created and
     * also attached to the draft cache; otherwise only these four fields are replaced.
     */
    open fun saveData2Instance() {
        if (null == HouseInputCacheInstance.getInstance().mExtraRentalInfo) {
            var extraRentalInfo = ExtraRentalInfo(
                "",
                mRentPaymentList,
                mAdditionView.getAdditionalFeeData(),
                mServiceView.getDataValue(),
                mServiceView.getOtherContent()
            )
            HouseInputCacheInstance.getInstance().mExtraRentalInfo = extraRentalInfo
            HouseInputCacheInstance.getInstance().mDraftItemData?.run {
                this.draftCache?.mExtraRentalInfo = HouseInputCacheInstance.getInstance().mExtraRentalInfo
            }
        } else {
            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList = mRentPaymentList
            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentOtherFeeROList = mAdditionView.getAdditionalFeeData()
            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent = mServiceView.getDataValue()
            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.otherContent = mServiceView.getOtherContent()
        }

    }

    /**
     * Stops at the first problem and toasts it. A 0 key means no picker option matched, and -1.0
     * is what setRentValue stores for an amount it cannot parse, such as the placeholder. Rent
     * must also be non-zero, while deposit and fee may be 0.
     */
    private fun checkPaymentData(rentPaymentInfo: RentPaymentInfo): Boolean {
        if (0L == rentPaymentInfo.payType) {
            ToastUtil.toast(context, "请选择付款方式")
            return false
        }
        if (0L == rentPaymentInfo.depositType) {
            ToastUtil.toast(context, "请选择押金方式")
            return false
        }
        if (rentPaymentInfo.feeUnit.isEmpty()) {
            ToastUtil.toast(context, "请选择服务费周期")
            return false
        }
        if (0.0 == rentPaymentInfo.rentCash) {
            ToastUtil.toast(context, "租金不能为0")
            return false
        }
        if (-1.0 == rentPaymentInfo.rentCash) {
            ToastUtil.toast(context, "请输入租金")
            return false
        }
        if (-1.0 == rentPaymentInfo.depositCash) {
            ToastUtil.toast(context, "请输入押金")
            return false
        }
        if (-1.0 == rentPaymentInfo.fee) {
            ToastUtil.toast(context, "请输入服务费")
            return false
        }
        return true
    }

    /**
     * Checks in order: the rent cards first, which also rebuilds mRentPaymentList, then service
     * items only when some fee is above zero, then each additional fee. A null, NaN or
     * Float.MAX_VALUE price is rejected.
     */
    open fun checkValue(): Boolean {
        if (!checkRentalItem()) {
            return false
        }
        if (needCheckServiceContent()) {
            if (mServiceView.getDataValue().isEmpty()) {
                ToastUtil.toast(context, "请选择服务项目")
                return false
            }
        }

        for (other in mAdditionView.getAdditionalFeeData()) {
            if (other.price?.isNaN() == true || other.price == null || other.price == Float.MAX_VALUE) {
                ToastUtil.toast(context, "请输入${other.priceNameStr}")
                return false
            }
        }
        return true
    }

    /**
     * Each payment's payType+depositType string goes into a set for its lease type. If the list is
     * longer than the two sets combined, some pair repeats within one lease type. Example: two
     * long cards both with payType 1 and depositType 2 give the single key "12" for two payments,
     * so the toast fires. The per-card checks run first, in card order.
     */
    protected fun checkRentalItem(): Boolean {
        setPaymentValue()
        var longList = mutableSetOf<String>()
        var shortList = mutableSetOf<String>()
        for (payment in mRentPaymentList) {
            if (payment.leaseType == 1) {
                shortList.add("${payment.payType}" + "${payment.depositType}")
            } else {
                longList.add("${payment.payType}" + "${payment.depositType}")
            }
            if (!checkPaymentData(payment)) {
                return false
            }
            // With the agency fee on, both 0 and the -1.0 unparsed marker are rejected.
            if (mHasAgencyFee) {
                if (0.0 == payment.agencyFee) {
                    ToastUtil.toast(context, "中介费不得为0")
                    return false
                }

                if (-1.0 == payment.agencyFee) {
                    ToastUtil.toast(context, "请填写中介费")
                    return false
                }
            }
        }
        if (mRentPaymentList.size != longList.size + shortList.size) {
            ToastUtil.toast(context, "同一种“付款方式+押金方式”下不能存在多组租金")
            return false
        }

        return true
    }

    /**
     * Returns true as soon as any payment has a fee above 0; neither -1.0 nor 0 counts.
     */
    private fun needCheckServiceContent(): Boolean {

        for (p in mRentPaymentList) {
            if (p.fee > 0) {
                // 服务费大于0 时候才校验服务项目，获取第一条
                return true
            }
        }
        return false
    }


    /**
     * Long cards are read before short ones, so the list order is long first, then short.
     */
    fun setPaymentValue() {
        mRentPaymentList.clear()
        setRentValue(1, mLongRentList)
        setRentValue(2, mShortRentList)
    }

    /**
     * Turns each card into a RentPaymentInfo. Picker texts are matched to option beans by
     * attrValue to get their keys, and amounts are parsed, falling back to -1.0. A picker still
     * showing a placeholder matches no option and leaves that field as RentPaymentInfo() starts
     * it. Agency fields are set only while the fee is on.
     */
    private fun setRentValue(type: Int, dataList: List<CardInformationInput>) {
        dataList.forEach {
            var info = RentPaymentInfo()
            info.leaseType = type
            // Keeps the copied-card marker so that restoring the group can tag the card again.
            info.isFromCopy = it.view.tag == "fromCopy"
            if (mHasAgencyFee) {
                info.agencyFee = it.getAgencyFeeValue().toDoubleOrNull() ?: -1.0
                info.agencyFeeType = 1//收中介费
            }
            it.mData.forEach { listBean ->
                listBean.forEach { bean ->
                    when (bean.title) {
                        "付款方式" -> mPayWayList.forEach { m ->
                            if (m.attrValue == bean.value) {
                                info.payType = m.attrKey?.toLongOrNull() ?: 0
                                info.payTypeStr = "${m.attrValue}"
                            }
                        }
                        "押金方式" -> mDepositList.forEach { m ->
                            if (m.attrValue == bean.value) {
                                info.depositType = m.attrKey?.toLongOrNull() ?: 0
                                info.depositTypeStr = "${m.attrValue}"
                            }
                        }
                        "服务费周期" -> mFeeCycList.forEach { m ->
                            if (m.attrValue == bean.value) {
                                info.feeUnit = m.attrValue ?: ""
                                info.feeUnitCode = m.attrKey ?: ""
                            }
                        }
                        "租金" -> {
                            // Example: a rent field still showing "请输入" fails to parse and becomes
                            // -1.0, which checkPaymentData reports as missing rent.
                            info.rentCash = bean.value.toDoubleOrNull() ?: -1.0
                        }
                        "押金" -> {
                            info.depositCash = bean.value.toDoubleOrNull() ?: -1.0
                        }
                        "服务费" -> {
                            info.fee = bean.value.toDoubleOrNull() ?: -1.0
                        }
                    }
                }
            }
            mRentPaymentList.add(info)
        }
    }

    /**
     * Reads only the service fee and its cycle from the group's last card; with no cards, it
     * returns a fresh FirstRentalValue.
     */
    private fun getLastedItemValue(type: Int): FirstRentalValue {
        val dataList = if (type == 1) mLongRentList else mShortRentList
        var value = FirstRentalValue()
        if (dataList.size < 1) {
            return value
        }
        //取集合最后一个
        val bean = dataList.getOrNull(dataList.size - 1)
        bean?.mData?.forEach { listBean ->
            listBean.forEach { bean ->
                when (bean.title) {
                    "服务费" -> {
                        value.serviceFee = bean.value
                    }
                    "服务费周期" -> {
                        value.FeeCyc = bean.value
                    }
                }
            }
        }
        return value
    }

    /**
     * Collects each long card whose payment choice is also in the minimum-lease option list, the
     * list offered for short rent; only those cards' agency fees are read. Example: one long card
     * with a listed payment and one without give a single value.
     */
    private fun needCopy2MinPeriod(): MutableList<FirstRentalValue> {
        val values = mutableListOf<FirstRentalValue>()
        mLongRentList.forEach {
            var isNeedCopy = false
            var value = FirstRentalValue()
            it.mData.forEach { listBean ->
                listBean.forEach { bean ->
                    when (bean.title) {
                        "付款方式" -> {
                            value.payType = bean.value
                            if (mMinPeriodStringList.contains(bean.value)) {
                                isNeedCopy = true
                                value.agencyFee = it.getAgencyFeeValue()
                            }
                        }
                        "押金方式" -> value.depositType = bean.value
                        "服务费周期" -> value.FeeCyc = bean.value
                        "租金" -> value.rental = bean.value
                        "押金" -> value.deposit = bean.value
                        "服务费" -> value.serviceFee = bean.value
                    }
                }
            }
            if (isNeedCopy) {
                values.add(value)
            }
        }
        return values
    }

    /**
     * Walks the short cards from the end. Copied cards are removed, except the group's first card,
     * which is reset to empty values so the group keeps a card. The agency-fee text is cleared on
     * every copied card.
     */
    private fun deleteCopyItemFromMinPeriod() {
        var needFillData = mShortRentList.first()
        for (i in mShortRentList.size - 1 downTo 0) {
            val cardInput = mShortRentList[i]
            if (cardInput.view.tag == "fromCopy") {
                if (cardInput == needFillData) {
                    //重置数据
                    updateRentalItemData(cardInput, FirstRentalValue())
                    // Must follow updateRentalItemData, because that call tags the card "fromCopy"
                    // again.
                    cardInput.view.tag = null
                } else {
                    cardInput.removeMyself()
                }
                cardInput.setAgencyFeeValue("")
            }
        }
    }

    /**
     * For each copyable long value, fills the first short card that still shows a placeholder (or,
     * with the agency fee on, has an empty fee); otherwise it adds a new card tagged as copied.
     * With nothing to copy, the switch is turned back off and a toast explains why.
     */
    private fun addLongValue2Short(shortRentalSwitchCard: CardShortRentalSwitch) {
        var values = needCopy2MinPeriod()
        if (values.isNotEmpty()) {
            values.forEach { value ->
                //获取待填充项目
                val needFillShortDataItem = getNeedFillShortDataItem()
                if (null == needFillShortDataItem) {
                    //创建 一组数据
                    val shortRentalView = addShortRentalView(
                        getSelectViewSourceData(
                            payType = value.payType,
                            depositType = value.depositType,
                            feeCyc = value.FeeCyc,
                            rental = value.rental,
                            deposit = value.deposit,
                            serviceFee = value.serviceFee
                        )
                    )
                    updateAgency(shortRentalView, value)
                    shortRentalView.view.tag = "fromCopy"
                    mShortRentList.add(shortRentalView)
                } else {
                    updateRentalItemData(needFillShortDataItem, value)
                }
            }
        } else {
            shortRentalSwitchCard.setSwitchCheckedState(false)
            ToastUtil.toast(context, "同步失败，无付款方式小于季付的租金可同步")
        }
    }

    /**
     * Writes the value's fields into the card's model by title, then goes through
     * updateAgencyItem, which sets the agency fee, tags the card as copied and refreshes it.
     */
    private fun updateRentalItemData(
        need2FillShortItem: CardInformationInput?,
        rentalValue: FirstRentalValue
    ) {
        need2FillShortItem?.mData?.forEach { listBean ->
            listBean.forEach { bean ->
                when (bean.title) {
                    "付款方式" -> {
                        bean.value = rentalValue.payType
                    }
                    "押金方式" -> {
                        bean.value = rentalValue.depositType
                    }
                    "服务费周期" -> {
                        bean.value = rentalValue.FeeCyc
                    }
                    "租金" -> {
                        bean.value = rentalValue.rental
                    }
                    "押金" -> {
                        bean.value = rentalValue.deposit
                    }
                    "服务费" -> {
                        bean.value = rentalValue.serviceFee
                    }
                }
            }
        }
        updateAgencyItem(need2FillShortItem, rentalValue)
    }

    private fun updateAgencyItem(need2FillShortItem: CardInformationInput?, rentalValue: FirstRentalValue) {
        updateAgency(need2FillShortItem, rentalValue)
        need2FillShortItem?.view?.tag = "fromCopy"

        need2FillShortItem?.refresh()
    }

    private fun updateAgency(need2FillShortItem: CardInformationInput?, rentalValue: FirstRentalValue) {
        if (mHasAgencyFee) {
            need2FillShortItem?.setAgencyFeeValue(rentalValue.agencyFee)
        }
    }

    /**
     * The return inside forEach leaves the whole function, since forEach is inline, so the first
     * card with any placeholder field is returned. With the agency fee on, an empty agency fee
     * alone is enough.
     */
    private fun getNeedFillShortDataItem(): CardInformationInput? {
        for (cardInput in mShortRentList) {
            cardInput.mData.forEach { listBean ->
                listBean.forEach { bean ->
                    if (mHasAgencyFee) {
                        if (cardInput.getAgencyFeeValue().isEmpty() || bean.value == "请输入" || bean.value == "请选择") {
                            return cardInput
                        }
                    } else {
                        if (bean.value == "请输入" || bean.value == "请选择") {
                            return cardInput
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Hook called after each fee-related change: the agency switch, the copy switch, adding or
     * removing a card, agency-fee edits and additional-fee edits. It is empty here.
     */
    open fun feeItemModify(){

    }

    /**
     * Rebuilds the payments and saves them to the cache without validation, so partly filled
     * values are kept.
     */
    @Subscribe
    fun performSetValue(event: EventperformSetValue) {
        setPaymentValue()
        saveData2Instance()
    }

    /**
     * The subscriber is registered only between onStart and onStop, so performSetValue runs only
     * while the page is started.
     */
    override fun onStart() {
        super.onStart()
        //订阅
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        //解除订阅
        EventBus.getDefault().unregister(this)
    }

}
