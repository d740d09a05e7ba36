/*
 * Lets the user set a lease term range and several groups of long-term and short-term payment
 * terms: pay type, deposit type, service fee and fee unit. onCreate starts two asynchronous
 * requests, one for option dictionaries by type code and one for the saved payment config. It then
 * builds the range card, one long-rent card and one short-rent card, each followed by an add
 * button, and finally a clear card. Dictionary results fill paired lists: display strings feed the
 * pickers, and `EnumBean` lists map the chosen text back to keys when saving. On save, each card's
 * `mData` becomes a `RentListConfigModel`; these are wrapped into a `RentalConfigModel` and
 * posted, and the screen finishes with `RESULT_OK`.
 */
package com.lorletec.matrixgs.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.DistributedUnitRentCash
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.inputhouse.cards.CardAddRentalClickView
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.CardSingleOption
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.cards.ClearAllCardView
import com.lorletec.matrixgs.mine.model.RentContentConfigModel
import com.lorletec.matrixgs.mine.model.RentListConfigModel
import com.lorletec.matrixgs.mine.model.RentalConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.regex.Pattern

/**
 * 租期租金配置
 */
class RentTermAndRentalActivity : BaseMatrixActivity() {

    private lateinit var mRootContainer: LinearLayout
    private lateinit var mRentTermContainer: LinearLayout
    /**
     * Holds the long-rent cards, with the add-button view as its last child. Inserting at
     * `childCount - 1` and the bulk `removeViews` in `setLongAndShortRental` both rely on that
     * button staying last.
     */
    private lateinit var mMaxPeriodContainer: LinearLayout
    /**
     * Same layout as `mMaxPeriodContainer`, but for short-rent cards and their add button.
     */
    private lateinit var mMinPeriodContainer: LinearLayout
    private lateinit var mOtherViewContainer: LinearLayout

    private lateinit var mSave:TextView

    /**
     * Its content text is either `"请选择"` or a range like `"3个月~2年"`. `buildRentConfigModel` splits
     * this text again on `~` to find the lease keys.
     */
    private lateinit var mRentPeriodCard: CardSingleOption
    /**
     * Long-rent cards in display order. Index 0 is created without a delete button and is only
     * reset, never removed. The add button caps the list at 10 cards.
     */
    private lateinit var mLongRentList: ArrayList<CardInformationInput>
    private lateinit var mShortRentList: ArrayList<CardInformationInput>

    private lateinit  var loadingDialog: LoadingDialog

    /**
     * Rebuilt from scratch on every save, with long-rent groups first and then short-rent groups.
     */
    private var mRentPaymentList = ArrayList<RentListConfigModel>()

    /**
     * Range strings from the loaded config. The picker receives them with the `最短`/`最长` prefixes
     * added back, as its preselected values.
     */
    private var mLongLeaseString = ""
    private var mShortLeaseString = ""

    /**
     * Display strings filled in the same loop as the matching `EnumBean` list below, so index i in
     * each list refers to the same option.
     */
    private var mPayWayStringList = ArrayList<String>()
    private var mDepositStringList = ArrayList<String>()
    private var mFeeCycleStringList = ArrayList<String>()
    private var mMinPeriodStringList = ArrayList<String>()
    private var mShortRentDataInfoStringList = ArrayList<String>()
    private var mLongRentDataInfoStringList = ArrayList<String>()
    private var mServiceFeeWayStringList = ArrayList<String>()


    /**
     * Used on save to turn the text shown in a card (`attrValue`) back into its `attrKey`.
     */
    private var mPayWayList = ArrayList<EnumBean>()
    private var mDepositList = ArrayList<EnumBean>()
    private var mFeeCycList = ArrayList<EnumBean>()
    private var mMinPeriodList = ArrayList<EnumBean>()
    private var mShortRentDataInfoList = ArrayList<EnumBean>()
    private var mLongRentDataInfoList = ArrayList<EnumBean>()
    private var mServiceFeeWay = ArrayList<EnumBean>()

    /**
     * Set in `buildRentConfigModel` only when a range half matches an option. Otherwise they keep
     * the value from an earlier save, starting at 0.
     */
    private var mMinLease: Long = 0
    private var mMaxLease: Long = 0
    /**
     * No code in this class assigns it, so the save request sends it as null.
     */
    private var mId: Long? = null

    /**
     * Both requests are started before the views exist. Their callbacks are delivered through the
     * main-thread scheduler, so they cannot run until onCreate returns. By then `initView` and
     * `addView` have created the containers and `mRentPeriodCard` that the callbacks use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rentterm_and_rental)

        loadingDialog = LoadingDialog(this)
        mLongRentList = ArrayList()
        mShortRentList = ArrayList()
        getDescTypeList()
        getRentPaymentConfig()
        // Must come before `addView`, which adds cards into the containers looked up here.
        initView()
        addView()
    }

    fun feeItemModify() {

    }

    /**
     *  初始View
     */
    private fun initView() {
        // Besides the title, this also attaches the save button's click handler.
        initTitleBar()
        mRootContainer = findViewById(R.id.ll_root_container)
        mRentTermContainer = findViewById(R.id.ll_rent_term_container)
        mMaxPeriodContainer = findViewById(R.id.ll_max_period_container)
        mMinPeriodContainer = findViewById(R.id.ll_min_period_container)
        mOtherViewContainer = findViewById(R.id.ll_service_container)
    }

    /**
     *  绘制所有View
     */
    private fun addView() {
        // Each first card is attached before its add button is appended, which leaves the button
        // as the last child of its container.
        addRentPeriodCardView()
        addLongRentCardView()

        addLongRentalClickCardView()

        addShortRentalCardView()
        addShortRentalClickCardView()

        addClearCardCView()
    }

    private fun initTitleBar() {

        // 设置Title
        val titleLayout = findViewById<RelativeLayout>(R.id.rysdk_filter_title_bar)
        // Pushes the title bar down by the status-bar height supplied by the base activity.
        titleLayout.setPadding(0, mStatusHeight, 0, 0)
        titleLayout.setBackgroundColor(resources.getColor(R.color.white))
        // 上一个页面
        val leftIfv = findViewById<LinearLayout>(R.id.ll_btn_filter_title_back)
        val titleTV = findViewById<TextView>(R.id.tv_filter_title)
        mSave = findViewById(R.id.tv_save)

        titleTV.text = resources.getString(R.string.rent_term_rental)
        mSave.text = resources.getString(R.string.house_description_save)
        leftIfv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // When the analytics bridge returns 1 the click is swallowed, so the screen does
                // not close. The same guard appears on every click listener here.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                finish()
            }

        })
        initTitleBarStatusBlack()

        saveClick()



    }

    private fun saveClick(){
        mSave.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // Save runs the whole collect-and-post path with no extra checks at this point.
                commitDataToServer()
            }
        })
    }

    /**
     *  添加租期范围配置View
     */
    private fun addRentPeriodCardView() {
        mRentPeriodCard = CardSingleOption(this@RentTermAndRentalActivity, mRentTermContainer)
        // The card starts with this label. Its content text is then set by the picker, by
        // `setRentPeriod`, or by the clear action.
        mRentPeriodCard.initViewWithData("租期范围配置")
        mRentPeriodCard.getView().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // Opens a two-column picker: shortest term on the left, longest term on the right.
                showPickerViewDialog()
            }
        })
        mRentTermContainer.addView(mRentPeriodCard.getView())
    }

    /**
     *  初始长租租金View
     */
    private fun addLongRentCardView() {
        // The first long card is attached and has no delete button. Its values are placeholders
        // until the saved config arrives.
        val firstFiLongRental = addLongRentalView(getSelectData(), false, true, false)
        mLongRentList.add(firstFiLongRental)
    }

    /**
     *  添加长租租金添加ClickView
     */
    private fun addLongRentalClickCardView() {
        val addMaxPeriodRental = CardAddRentalClickView(this@RentTermAndRentalActivity, mMaxPeriodContainer)
        addMaxPeriodRental.initViewWithData("+ 再添加一组长租租金")
        addMaxPeriodRental.setOnAddRentalClick(object : CardAddRentalClickView.OnAddRentalClick {
            override fun addClick() {
                // A size below 10 allows one more card, so at most 10 long-rent groups exist, the
                // undeletable first one included. An 11th tap only shows a toast.
                if (mLongRentList.size < 10) {
                    mLongRentList.add(addLongRentalView())
                    feeItemModify()
                } else {
                    ToastUtil.toast(this@RentTermAndRentalActivity, "最多只能设置10组长租租金")
                }
            }
        })
        mMaxPeriodContainer.addView(addMaxPeriodRental.getView())
    }

    /**
     *  初始短租租金View
     */
    private fun addShortRentalCardView() {
        // Type 2 makes the pay-type picker of this card use `mMinPeriodStringList` instead of the
        // long-rent pay-way list.
        val firstFiShortRental = addShortRentalView(getSelectData(2), false, true, false)
        mShortRentList.add(firstFiShortRental)
    }

    /**
     *  添加短租租金添加ClickView
     */
    private fun addShortRentalClickCardView() {
        val addMinPeriodRental = CardAddRentalClickView(this@RentTermAndRentalActivity, mMinPeriodContainer)
        addMinPeriodRental.initViewWithData("+ 再添加一组短租租金")
        addMinPeriodRental.setOnAddRentalClick(object : CardAddRentalClickView.OnAddRentalClick {
            override fun addClick() {
                if (mShortRentList.size < 10) {
                    mShortRentList.add(addShortRentalView())
                    feeItemModify()
                } else {
                    ToastUtil.toast(this@RentTermAndRentalActivity, "最多只能设置10组短租租金")
                }
            }

        })
        mMinPeriodContainer.addView(addMinPeriodRental.getView())
    }

    /**
     *  初始清空配置View
     */
    private fun addClearCardCView() {
        val cardClearAllCard = ClearAllCardView(this@RentTermAndRentalActivity, mOtherViewContainer)
        cardClearAllCard.setOnClearClickListener(object : ClearAllCardView.OnClearClickListener {
            override fun onClearClick() {
                showClearDialog()
            }
        })
        mOtherViewContainer.addView(cardClearAllCard.getView())
    }

    /**
     *  添租期范围配置PickView
     */
    private fun showPickerViewDialog() {
        val mRentPeriodPicker = PickViewDialog()
        val bundle = Bundle()
        // Both columns get the display strings filled by `getDescTypeList`. Before that response
        // arrives, the columns are empty.
        bundle.putSerializable("pick_view_data", mShortRentDataInfoStringList)
        bundle.putSerializable("pick_view_data_2", mLongRentDataInfoStringList)
        // The preselected values get the `最短`/`最长` prefix back, matching the form of the picker
        // entries.
        bundle.putSerializable("pick_view_selected_value", "最短$mShortLeaseString")
        bundle.putSerializable("pick_view_selected_value_2", "最长$mLongLeaseString")
        DialogUtil.showDialogFragment(mRentPeriodPicker, bundle, this@RentTermAndRentalActivity,"")
        mRentPeriodPicker.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener{
            override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                super.onConfirmClickListener(option1, option2, option3)
                // `getOrNull` protects against indexes outside the lists. A missing entry becomes
                // `"null"` in `checkRentPeriod`, which `getMonthNum` reads as 0 months.
                if (checkRentPeriod(mShortRentDataInfoStringList.getOrNull(option1),mLongRentDataInfoStringList.getOrNull(option2))) {
                    // The prefixes are removed for display. For example, `"最短3个月"` and `"最长2年"`
                    // become `"3个月~2年"`.
                    mRentPeriodCard.mContent?.text =
                        "${mShortRentDataInfoStringList.getOrNull(option1)?.replace("最短", "")}~${mLongRentDataInfoStringList.getOrNull(option2)?.replace("最长", "")}"
                    // The dialog is dismissed only when the range is valid. An invalid range shows
                    // a toast and leaves the picker open so the user can choose again.
                    mRentPeriodPicker.dismiss()
                }
            }
        })
    }

    /**
     *  添加长租租金 View
     *  viewSourceData 租期租金的Data
     */
    private fun addLongRentalView(
        viewSourceData: List<List<DialogInformationInput.HouseInfoBean>> = getSelectData(),
        isShowTopBar: Boolean = true,
        attach: Boolean = true,
        isShowDelete: Boolean = true
    ): CardInformationInput {
        // Builds one long-rent card from two rows of beans. The defaults produce an attached,
        // deletable card with a numbered title.
        val informationInput = CardInformationInput(this, mMaxPeriodContainer)
         informationInput.initViewWithData(viewSourceData,false)

        var firstTitle = "长租租金"
        if (!mLongRentList.isNullOrEmpty()) {
            // The number is the card's future position. For example, with 2 cards already in the
            // list, the new card is titled `"长租租金 (3)"`. A freshly cleared list gives the plain
            // title.
            firstTitle = "长租租金 (${mLongRentList.size + 1})"
        }

        informationInput.setOnItemClickListener(object : CardInformationInput.InputItemClickListener {
            override fun onClick(
                dataSource: List<List<DialogInformationInput.HouseInfoBean>>,
                bean: DialogInformationInput.HouseInfoBean
            ) {
                val bundle = Bundle()
                // The dialog receives the card's own bean rows, wrapped so they fit in the bundle.
                bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource))
                val dialogInput = DialogInformationInput()
                dialogInput.setIsRental(true)
                DialogUtil.showDialogFragment(dialogInput, bundle, this@RentTermAndRentalActivity)
                dialogInput.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener{
                    override fun onClick(name: String?, value: String) {
                        // After the dialog confirms, the card is redrawn from its beans so the
                        // chosen value is shown.
                        informationInput.refresh()
                        feeItemModify()
                    }
                })
            }
        })

        informationInput.showTopMargin()
        informationInput.showTopBarView(true)
        informationInput.setRentalTypeTitle(firstTitle)
        if (isShowTopBar) {
            informationInput.showTopBarView(true)
        }
        // The card receives the shared list that this activity also reads when saving and
        // clearing.
        informationInput.setCardList(mLongRentList)
        if (isShowDelete) {
            // Only added cards get a delete button. The first card of each kind is created with
            // `isShowDelete` false.
            informationInput.showDelete()
            informationInput.setOnRemoveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return
                    }

                    feeItemModify()
                }
            })
        }


        if (attach) {
            // Inserting at `childCount - 1` keeps the add button below the new card. When the
            // container is still empty the index is -1, and ViewGroup then appends the view at the
            // end.
            mMaxPeriodContainer.addView(informationInput.getView(), mMaxPeriodContainer.childCount - 1)
        }
        return informationInput
    }

    /**
     *  添加短租租金 View
     *  viewSourceData 租期租金的Data
     */
    private fun addShortRentalView(
        viewSourceData: List<List<DialogInformationInput.HouseInfoBean>> = getSelectData(2),
        isShowTopBar: Boolean = true,
        attach: Boolean = true,
        isShowDelete: Boolean = true
    ): CardInformationInput {
        // Mirrors `addLongRentalView` for short-rent cards. Only the container, the shared list,
        // the title and the default type-2 data differ.
        val informationInput = CardInformationInput(this, mMinPeriodContainer)
        informationInput.initViewWithData(viewSourceData,false)

        var  firstTitle = "短租租金"
        if (!mShortRentList.isNullOrEmpty()) {
            // For example, one existing short card gives the title `"短租租金 (2)"`.
            firstTitle = "短租租金 (${mShortRentList.size + 1})"
        }

        informationInput.setOnItemClickListener(object : CardInformationInput.InputItemClickListener {
            override fun onClick(
                dataSource: List<List<DialogInformationInput.HouseInfoBean>>,
                bean: DialogInformationInput.HouseInfoBean
            ) {
                val bundle = Bundle()
                bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource))
                val dialogInput = DialogInformationInput()
                dialogInput.setIsRental(true)
                DialogUtil.showDialogFragment(dialogInput, bundle, this@RentTermAndRentalActivity)
                dialogInput.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener{
                    override fun onClick(name: String?, value: String) {
                        informationInput.refresh()
                        feeItemModify()
                    }
                })
            }
        })

        informationInput.showTopMargin()
        informationInput.showTopBarView(true)
        informationInput.setRentalTypeTitle(firstTitle)
        if (isShowTopBar) {
            informationInput.showTopBarView(true)
        }
        informationInput.setCardList(mShortRentList)
        if (isShowDelete) {
            informationInput.showDelete()
            informationInput.setOnRemoveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return
                    }

                    feeItemModify()
                }
            })
        }

        if (attach) {
            // Same insertion rule as the long-rent cards: the new card goes just above the
            // short-rent add button.
            mMinPeriodContainer.addView(informationInput.getView(), mMinPeriodContainer.childCount - 1)
        }
        return informationInput
    }

    /**
     *  点击清空按钮Dialog
     */
    private fun showClearDialog() {
        DialogUtil.showGSDialog(this@RentTermAndRentalActivity, getString(R.string.dialog_title_clear_notice),
            getString(R.string.rental_clear_msg), getString(R.string.cancel), null, getString(R.string.sure),
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(dialogType: Int, dialog: DialogFragment) {

                    // Resets the range text, trims both lists back to their first card and blanks
                    // that card's values. The result looks like a freshly opened, empty screen.
                    clearRentalPeriod()
                    clearLongRental()
                    clearShortRental()
                    dialog.dismiss()

                }
            })
    }

    /**
     *  清空租期范围配置
     */
    private fun clearRentalPeriod() {
        // The placeholder makes `buildRentConfigModel` skip the lease lookup on the next save.
        mRentPeriodCard.mContent?.text = "请选择"
    }

    /**
     *  清空第一次租金配置的各项值
     */
    private fun  clearFristRentalPeriod(item: CardInformationInput?){
        // Puts back the exact placeholder strings that `getRentalValue` treats as "not set". For
        // example, `"请输入"` in the fee row is sent as a null fee.
        if (item?.mData != null) {
            item.mData?.forEach {
               it.forEach {
                   when(it.key) {
                       "service_fee" -> it.value = "请输入"
                       "deposit_type" -> it.value = "请选择"
                       "pay_type" ->  it.value = "请选择"
                       "service_fee_unit" -> it.value = "请选择"
                   }
               }
            }
        }
        item?.refresh()
    }

    /**
     *  清空长租租金配置
     */
    private fun clearLongRental() {
        val item = mLongRentList.firstOrNull()
        // The loop walks backwards, so removing a card never shifts the position of a card not yet
        // visited. The first card is matched by identity and is kept, with its values reset.
        for (i in mLongRentList.size - 1 downTo 0) {
            val tmp = mLongRentList[i]
            if (tmp == item) {
                clearFristRentalPeriod(tmp)
            } else {
                // The card's view leaves the screen and the card leaves the list, so the next save
                // ignores it.
                tmp.removeMyself()
                mLongRentList.remove(tmp)
            }
        }
    }

    /**
     *  清空短租租金配置
     */
    private fun clearShortRental() {
        val item = mShortRentList.firstOrNull()
        // Same backward trim as `clearLongRental`, applied to the short-rent cards.
        for (i in mShortRentList.size - 1 downTo 0) {
            val tmp = mShortRentList[i]
            if (tmp == item) {
                clearFristRentalPeriod(tmp)
            } else {
                tmp.removeMyself()
                mShortRentList.remove(tmp)
            }
        }
    }

    /**
     *  租金配置Data默认选择
     *  type 1长租租金 2短租租金
     */
    private fun getSelectData(type: Int = 1, rentPaymentInfo: RentPaymentInfo? = RentPaymentInfo()): MutableList<List<DialogInformationInput.HouseInfoBean>> {
        // Builds the two bean rows of a card. Row one holds pay type (0) and deposit type (1); row
        // two holds service fee (2) and fee unit (3). Empty strings in `rentPaymentInfo` become
        // the `"请选择"` placeholder.
        val list = if (type == 1) mPayWayStringList else mMinPeriodStringList
        val result = mutableListOf<List<DialogInformationInput.HouseInfoBean>>()
        val info1 = mutableListOf<DialogInformationInput.HouseInfoBean>()
        val info2 = mutableListOf<DialogInformationInput.HouseInfoBean>()

        info1.add(
            DialogInformationInput.HouseInfoBean(
                "pay_type", "付款方式",
                if (rentPaymentInfo?.payTypeStr.isNullOrEmpty()) "请选择" else rentPaymentInfo?.payTypeStr?:"",
                DialogInformationInput.InputPickerData(list),
                0
            )
        )
        info1.add(
            DialogInformationInput.HouseInfoBean(
                "deposit_type",
                "押金方式",
                if (rentPaymentInfo?.depositTypeStr.isNullOrEmpty()) "请选择" else rentPaymentInfo?.depositTypeStr?:"",
                DialogInformationInput.InputPickerData(mDepositStringList),
                1
            )
        )

        val item0 = DialogInformationInput.HouseInfoBean(
            "service_fee",
            "服务费",
            if (rentPaymentInfo?.fee == 0.0) "请输入" else rentPaymentInfo?.fee.toString(),
            DialogInformationInput.InputPickerData(ArrayList()),
            2,false, "input", "元",true,0.0, 999999.0)

        info2.add(item0)

        info2.add(
            DialogInformationInput.HouseInfoBean(
                "service_fee_unit",
                "服务费单位",
                if (rentPaymentInfo?.feeUnitStr.isNullOrEmpty()) "请选择" else rentPaymentInfo?.feeUnitStr?:"",
                DialogInformationInput.InputPickerData(mFeeCycleStringList),
                3
            )
        )

        result.add(info1)
        result.add(info2)

        return result

    }

    /**
     *  获取接口DescType数据
     */
    private fun getDescTypeList() {
        // One request fetches every dictionary at once. Each returned group is sorted by
        // `typeCode` into a pair of lists. A requested code without a branch below, such as 2058,
        // is received and ignored.
        CommonApiUtil.getDescTypeList(
            "2010,2009,2066,2058,1022,1020,1021,2208",
            object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {
                override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                    (result.data as List<DescTypeBean>).forEach { item ->
                        when (item.typeCode) {
                            //付款方式
                            2010 -> {
                                // Each branch fills the `EnumBean` list and the string list from
                                // the same entries in the same order. That keeps index i in both
                                // lists pointing to the same option.
                                mPayWayList.addAll(item.descTypeEntityList)
                                item.descTypeEntityList.forEach { typeBean ->
                                    mPayWayStringList.add(typeBean.attrValue.toString())
                                }
                            }

                            2009 -> {
                                mDepositList.addAll(item.descTypeEntityList)
                                item.descTypeEntityList.forEach { typeBean ->
                                    mDepositStringList.add(typeBean.attrValue.toString())
                                }
                            }

                            2066 -> {
                                mFeeCycList.addAll(item.descTypeEntityList)
                                item.descTypeEntityList.forEach { typeBean ->
                                    mFeeCycleStringList.add(typeBean.attrValue.toString())
                                }
                            }

                            1022 -> {
                                // These become the pay-type options of short-rent cards, in both
                                // `getSelectData(2)` and `getRentalValue(2, …)`.
                                mMinPeriodList.addAll(item.descTypeEntityList)
                                item.descTypeEntityList.forEach { typeBean ->
                                    mMinPeriodStringList.add(typeBean.attrValue.toString())
                                }
                            }

                            1020 -> {
                                // The picker's left column and the lookup for the minimum lease
                                // key both use these entries.
                                mShortRentDataInfoList.addAll(item.descTypeEntityList)
                                item.descTypeEntityList.forEach { typeBean ->
                                    mShortRentDataInfoStringList.add(typeBean.attrValue.toString())
                                }
                            }

                            1021 -> {
                                // The picker's right column and the lookup for the maximum lease
                                // key both use these entries.
                                mLongRentDataInfoList.addAll(item.descTypeEntityList)
                                item.descTypeEntityList.forEach { typeBean ->
                                    mLongRentDataInfoStringList.add(typeBean.attrValue.toString())
                                }
                            }

                            2208 -> {
                                mServiceFeeWay.addAll(item.descTypeEntityList)
                                item.descTypeEntityList.forEach { typeBean ->
                                    mServiceFeeWayStringList.add(typeBean.attrValue.toString())
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * 获取长租与短租租金值并提交至服务器
     */
    private fun commitDataToServer() {

        // The order matters: `mRentPaymentList` must be rebuilt before `buildRentConfigModel`
        // reads it.
        getRentValue()
        writeAccountRentConfig()

    }

    /**
     *  获取长租与短租租金的所有值
     */
    private fun getRentValue() {
        // Clearing first keeps groups from an earlier save attempt out of the new request.
        mRentPaymentList.clear()
        getRentalValue(1, mLongRentList)
        getRentalValue(2, mShortRentList)
    }

    /**
     *   获取每一个长租与短租的租金的值
     *   dataList 需要是长租或短租的数据列
     */
    private fun getRentalValue(type: Int, dataList: MutableList<CardInformationInput>) {
        // Reads every card's bean rows and maps each display value back to a dictionary key. Type
        // 1 resolves pay type through `mPayWayList`, type 2 through `mMinPeriodList`.
        dataList.forEach { item ->
            val rentListConfigModel = RentListConfigModel()
            rentListConfigModel.leaseType = type
            item.mData.forEach { list ->
                list.forEach { bean ->
                    when (bean.key) {
                        "pay_type" -> {
                            (if (type == 1) mPayWayList else mMinPeriodList).forEach {
                                // For example, a bean value equal to an entry's `attrValue` with
                                // `attrKey` `"3"` gives `payType` `"3"`. A non-numeric key makes
                                // `toLongOrNull` return null, which becomes the text `"null"`. A
                                // value matching no entry leaves `payType` unchanged.
                                if (it.attrValue == bean.value)
                                    rentListConfigModel.payType =
                                        if (it.attrKey == "请选择") "null" else it.attrKey?.toLongOrNull()
                                            .toString()
                            }

                        }

                        "deposit_type" -> {
                            mDepositList.forEach {
                                if (it.attrValue == bean.value)
                                    // Same lookup through `mDepositList`. When several entries
                                    // share a text, the last match wins.
                                    rentListConfigModel.depositType =
                                        if (it.attrKey == "请选择") "null" else it.attrKey?.toLongOrNull()
                                            .toString()
                            }
                        }

                        "service_fee" -> rentListConfigModel.fee =
                            if (bean.value == "请输入") null else bean.value

                        "service_fee_unit" -> {
                            mFeeCycList.forEach {
                                if (it.attrValue == bean.value)
                                    // The fee unit keeps `attrKey` as text without the numeric
                                    // conversion used for pay and deposit.
                                    rentListConfigModel.feeUnitCode =
                                        if (it.attrKey == "请选择") null else it.attrKey.toString()

                            }
                        }
                    }
                }
            }
            // The group is kept if any field differs from the empty string or, for the fee, is
            // non-null.
            if (rentListConfigModel.payType != "" || rentListConfigModel.depositType != "" || rentListConfigModel.fee != null || rentListConfigModel.feeUnitCode != "")
                mRentPaymentList.add(rentListConfigModel)
        }
    }

    /**
     *  调用接口设置账户信息租金
     */
    private fun writeAccountRentConfig() {
        val rentalConfigModel = buildRentConfigModel()


        // The request runs on an IO thread, and its result is handled on the main thread, where
        // touching views and finishing the activity is allowed.
        ApiService.createService(MineApiService::class.java).writeRentAccountConfig(rentalConfigModel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<out Any>>(loadingDialog) {
                override fun onSuccess(result: BaseDataResponse<out Any>) {
                    ToastUtil.toast(this@RentTermAndRentalActivity, "保存成功")
                    val intent = Intent()
                    // The caller receives `RESULT_OK` with `"key"` set to `"ok"`.
                    intent.putExtra("key", "ok")
                    setResult(Activity.RESULT_OK, intent)
                    this@RentTermAndRentalActivity.finish()
                }
            })
    }

    /**
     *  构建接口上传数据类
     */
    private fun buildRentConfigModel(): RentalConfigModel {
        // Both strings stay empty unless the card text holds a `~`, and an empty string matches no
        // option. In that case `mMinLease`/`mMaxLease` keep their earlier values.
        var minLeaseString = ""
        var maxLeaseString = ""

        if (mRentPeriodCard.mContent?.text != "请选择") {

            if (mRentPeriodCard.mContent?.text?.contains("~") == true) {
                // For example, `"3个月~2年"` gives `"最短3个月"` and `"最长2年"`. Adding the prefixes back
                // rebuilds the exact picker entries, so they can be compared with `attrValue`.
                minLeaseString = "最短" + mRentPeriodCard.mContent?.text?.split("~")!![0]
                maxLeaseString = "最长" + mRentPeriodCard.mContent?.text?.split("~")!![1]
            }

            mShortRentDataInfoList.forEach {
                if (it.attrValue == minLeaseString)
                    // A null key gives 0. Any other key is parsed with `toLong`.
                    mMinLease = if (it.attrKey == null) 0 else it.attrKey!!.toLong()
            }
            mLongRentDataInfoList.forEach {
                if (it.attrValue == maxLeaseString)
                    mMaxLease = if (it.attrKey == null) 0 else it.attrKey!!.toLong()
            }
        }



        val rentContentConfigModel =
            RentContentConfigModel(mMinLease, mMaxLease, mRentPaymentList, arrayListOf(), "")
        return RentalConfigModel(mId, "rentPaymentConfigTemplDispersed", rentContentConfigModel)
    }

    /**
     *  设置租期范围配置数值
     */
    private fun setRentPeriod(result: BaseDataResponse<DistributedUnitRentCash>) {
        // Four cases. With both ends present the text is `"min~max"`. With only the max it is `"—
        // —~max"`, with only the min it is `"min~— —"`, and with neither it is `"请选择"`.
        if (!result.data.minLeaseStr.isNullOrEmpty() && !result.data.maxLeaseStr.isNullOrEmpty()) {
            mRentPeriodCard.mContent?.text =
                "${result.data.minLeaseStr}~${result.data.maxLeaseStr}"
        } else if (result.data.minLeaseStr.isNullOrEmpty() && !result.data.maxLeaseStr.isNullOrEmpty()) {
            mRentPeriodCard.mContent?.text = "— —~" + result.data.maxLeaseStr
        } else if (!result.data.minLeaseStr.isNullOrEmpty() && result.data.maxLeaseStr.isNullOrEmpty()) {
            mRentPeriodCard.mContent?.text = "${result.data.minLeaseStr}~— —"
        } else {
            mRentPeriodCard.mContent?.text = "请选择"
        }
    }

    /**
     * 获取短租长租配置
     * */
    private fun getRentPaymentConfig() {
        val observable =
            ApiService.createService(HouseApiService::class.java)
                .getPaymentConfig().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        observable.subscribe(object : CallbackWrapper<BaseDataResponse<DistributedUnitRentCash>>(null) {
                override fun onSuccess(result: BaseDataResponse<DistributedUnitRentCash>) {
                    // `toString` on a missing string gives `"null"`. The picker then gets
                    // `"最长null"` as its preselected value.
                    mLongLeaseString = result.data.maxLeaseStr.toString()
                    mShortLeaseString = result.data.minLeaseStr.toString()
                    // The range card is filled before the rent cards are rebuilt from the same
                    // response.
                    setRentPeriod(result)
                    setLongAndShortRental(result)
                }
            })
    }

    /**
     *  设置短租与长租配置数值
     */
    private fun setLongAndShortRental(result: BaseDataResponse<DistributedUnitRentCash>) {
        // The first saved group of each kind replaces all existing cards of that kind, and later
        // groups are appended. Kinds missing from the response keep their default first card.
        var firstLongRental = true
        var firstShortRental = true

        result.data.rentPaymentList?.forEach{
            when(it.leaseType) {
                1 -> {
                    if (firstLongRental) {
                        mLongRentList.clear()
                        // Removes every child except the last one, the add button, so new cards
                        // can again be inserted above it.
                        mMaxPeriodContainer.removeViews(0, mMaxPeriodContainer.childCount - 1)
                        firstLongRental = false
                        // Like the card built in onCreate, this first card is attached and has no
                        // delete button, now filled with the saved values.
                        mLongRentList.add(addLongRentalView(getSelectData(1,it),false, true, false))
                    } else {
                        // Extra groups use the default flags, so they get numbered titles and a
                        // delete button. Saved configs are not checked against the 10-card cap.
                        mLongRentList.add(addLongRentalView(getSelectData(1,it)))
                    }
                }
                2 -> {
                    if (firstShortRental) {
                        mShortRentList.clear()
                        mMinPeriodContainer.removeViews(0, mMinPeriodContainer.childCount - 1)
                        firstShortRental = false
                        mShortRentList.add(addShortRentalView(getSelectData(2,it),false,true, false))
                    } else {
                        mShortRentList.add(addShortRentalView(getSelectData(2,it)))
                    }
                }
            }
        }
    }

    /**
     * Removes the prefixes and compares the month counts. For example, `"最短3个月"`/`"最长2年"` gives 3
     * and 24 months, which passes. `"最短2年"`/`"最长6个月"` gives 24 and 6 months, which fails with a
     * toast.
     */
    private fun checkRentPeriod(minPeriodVal:String?,maxPeriodVal:String?):Boolean {
        val minPeriod = minPeriodVal?.replace("最短", "").toString()
        val maxPeriod = maxPeriodVal?.replace("最长", "").toString()
        if (checkPeriod(minPeriod,maxPeriod)) {
            return true
        }
        ToastUtil.toast(UIUtils.getContext(), "最短租期不能大于最长租期")
        return false
    }

    private fun checkPeriod(mPeriodMin:String, mPeriodMax : String):Boolean {
        // Equal terms pass. `"不限"` counts as 999 months, so any numbered term is accepted below
        // it.
        return getMonthNum(mPeriodMin) <= getMonthNum(mPeriodMax)
    }

    private fun getMonthNum(period:String):Int {
        when {
            // `月` is checked before `年`. Only digits are kept, so `"6个月"` gives 6, while `"2年"`
            // gives 2 × 12 = 24.
            period.contains("月") -> return  Integer.parseInt(getIntFromStr(period))
            period.contains("年") -> return  Integer.parseInt(getIntFromStr(period)) * 12
            period.contains("不限") -> return  999
            else -> {
                // Text with no known unit, including `"null"` from a missing picker entry, counts
                // as 0 months. It therefore never exceeds a maximum.
                return 0
            }
        }

    }

    private fun getIntFromStr(str:String):String{
        val p = Pattern.compile("[^0-9]")
        val m = p.matcher(str)
        // Strips every non-digit, so `"12个月"` becomes `"12"`. The digits of the whole string are
        // joined together.
        return m.replaceAll("").trim()
    }
}
