/*
 * Lets the user edit a rented house's lease range, payment methods and extra fees, starting from
 * the values already in the house detail cache. initInstance resets the input cache and copies
 * those values into it. The header card and picker then change the lease range in the input cache,
 * and the fee views can change the other fee data. After each lease or fee change the save button
 * is enabled only if the data differs from the detail cache. Saving checks the input, writes it to
 * the input cache, sends it to the server from that cache, and on success closes the activity with
 * RESULT_OK.
 */
package com.lorletec.matrixgs.housestate.houseedit

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.RentApartmentOtherFeeRO
import com.lorletec.matrixgs.home.bean.RentalFeeEditBean
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.presenter.HouseInputRentalFeePresenter
import com.lorletec.matrixgs.inputhouse.bean.UpFeeBean
import com.lorletec.matrixgs.inputhouse.bean.buildUpFeeBeanList
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardSingleOption
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.fragment.RentalInfoFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList

/**
 * Edit screen built on the shared rental-info form that saves rental fee changes for one rent unit
 * instead of creating a new house.
 */
class HouseRentalEditFragment : RentalInfoFragment() {
    private lateinit var mRentFeePresenter: HouseInputRentalFeePresenter
    private lateinit var mRentPeriodCard: CardSingleOption
    private lateinit var mRentPeriodPicker: PickViewDialog
    private var mServiceContentStr = ""
    private var mMinLease = ""
    /**
     * mMinLease and mMaxLease keep the labels with their "最短"/"最长" prefixes, in the form the
     * picker lists use, so they can be passed back as its preselected values.
     */
    private var mMaxLease = ""

    /**
     * Copies the detail cache's rental data into freshly reset input-cache objects, so later edits
     * change the copy and checkHasModify can compare it against the untouched original.
     */
    override fun initInstance() {
        super.initInstance()


        mRentFeePresenter = HouseInputRentalFeePresenter()

        // clear old data
        HouseInputCacheInstance.getInstance().initExtraRoomInfo()
        // Both extra objects are reset before any copy, so entries from an earlier screen are not
        // added to the lists again.
        HouseInputCacheInstance.getInstance().initExtraRentalInfo()


        HouseDetailCacheInstance.getInstance().mRentCashInfo?.rentPaymentList?.forEach { entity ->
            entity.feeUnit = entity.feeUnitStr.toString()
            HouseInputCacheInstance.getInstance().mExtraRentalInfo?.let {
                it.rentPaymentList?.let { list ->
                    list.add(entity)
                }
            }
        }

        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.let {
            it.let {
                // A missing detail value is stored as 0L.
                it.minLease = HouseDetailCacheInstance.getInstance().mRentCashInfo?.minLease
                        ?: 0L
            }
        }

        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.let {
            it.let {
                it.maxLease = HouseDetailCacheInstance.getInstance().mRentCashInfo?.maxLease
                        ?: 0L
            }
        }


        // Other fees are rebuilt as RentApartmentOtherFeeRO objects, and a null priceName becomes
        // 0.
        HouseDetailCacheInstance.getInstance().mRentCashInfo?.rentOtherFeeList?.let {
            it.forEach { item ->
                val ro = RentApartmentOtherFeeRO(
                        item?.priceType, item?.priceName
                        ?: 0, item?.price, item?.priceUnit, item?.priceTypeStr, item?.priceNameStr
                )
                HouseInputCacheInstance.getInstance().mExtraRentalInfo?.let {
                    it.rentOtherFeeROList?.let { list ->
                        list.add(ro)
                    }
                }
            }
        }


        // The agency fee flag is read from the first payment entry only, where agencyFeeType 1
        // means it is on; an empty or missing list gives false.
        mPresenter.mHasAgencyFee = HouseDetailCacheInstance.getInstance().mRentCashInfo
                ?.rentPaymentList?.firstOrNull()?.agencyFeeType == 1

        HouseDetailCacheInstance.getInstance().mRentCashInfo?.serviceContentList?.let {
            it.forEach {
                mServiceContentStr += "${it?.key},"
                // Each service content key is added to the input cache as a Long, and a null key
                // becomes 0.
                HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent?.add(it?.key?.toLong()
                        ?: 0)

            }
        }

        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.let { its ->
            its.otherContent = HouseDetailCacheInstance.getInstance().mRentCashInfo?.otherContent.let {
                if (it.isNullOrEmpty()) {
                    ""
                } else {
                    HouseDetailCacheInstance.getInstance().mRentCashInfo?.otherContent
                }
            }
        }
    }


    /**
     * Ignores the given right text and always labels the button "保存", and it stays disabled until
     * updateBtnEnable finds a change.
     */
    override fun initBottomView(textRight: String, textLeft: String) {
        super.initBottomView("保存", textLeft)
        bottomCard?.btnRight?.isEnabled = false
    }

    /**
     * initDataPicker runs first so the picker exists before the card's click listener can open it.
     */
    override fun addHeaderView() {
        super.addHeaderView()
        initDataPicker()
        mRentPeriodCard = CardSingleOption(context, rootPayWay)
        mRentPeriodCard.hideTopMarigin()
        mRentPeriodCard.initViewWithData("租期范围")

        mMaxLease = "最长" + (HouseDetailCacheInstance.getInstance().mRentCashInfo?.maxRentPeriodStr.toString())
        mMinLease = "最短" + (HouseDetailCacheInstance.getInstance().mRentCashInfo?.minRentPeriodStr.toString())

        mRentPeriodCard.mContent?.let {
            // The card shows the stored range as "min~max"; checkHasModify rebuilds the same
            // string to tell whether the range changed.
            it.text = HouseDetailCacheInstance.getInstance().mRentCashInfo?.minRentPeriodStr.orEmpty() + "~" + HouseDetailCacheInstance.getInstance().mRentCashInfo?.maxRentPeriodStr.orEmpty()
        }

        mRentPeriodCard.view.setOnClickListener {
            if (::mRentPeriodPicker.isInitialized) {
                val bundle = Bundle()

                // The short and long option lists fill the picker's two wheels, and the current
                // labels are passed as the selected values.
                bundle.putSerializable("pick_view_data", mPresenter.mShortRentDataInfoStringList as Serializable)
                bundle.putSerializable("pick_view_data_2", mPresenter.mLongRentDataInfoStringList as Serializable)
                bundle.putSerializable("pick_view_selected_value", mMinLease)
                bundle.putSerializable("pick_view_selected_value_2", mMaxLease)
                DialogUtil.showDialogFragment(mRentPeriodPicker, bundle, activity, "")
            }
        }

        // Index 0 puts the lease range card above the other payment views already in rootPayWay.
        rootPayWay.addView(mRentPeriodCard.view, 0)
    }

    private fun initDataPicker() {
        mRentPeriodPicker = PickViewDialog()
                .apply {
                    setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
                        override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                            super.onConfirmClickListener(option1, option2, option3)
                            // getOrNull gives null for an index outside a list, and
                            // checkRentPeriod decides if the pair is allowed; if it fails, nothing
                            // is stored and the dialog stays open.
                            if (
                                    mRentFeePresenter
                                            .checkRentPeriod(mPresenter.mShortRentDataInfoStringList.getOrNull(option1),
                                                    mPresenter.mLongRentDataInfoStringList.getOrNull(option2))) {
                                setViewData(
                                        mPresenter.mShortRentDataInfoStringList.getOrNull(option1), mPresenter.mLongRentDataInfoStringList.getOrNull(option2)
                                )
                                updateBtnEnable()
                                mRentPeriodPicker.dismiss()
                            }
                        }
                    })
                }
    }

    /**
     * Saves a confirmed lease pair as labels, card text and numeric keys in the input cache.
     */
    private fun setViewData(minLease: String?, maxLease: String?) {
        mMinLease = minLease.toString()
        mMaxLease = maxLease.toString()
        mRentPeriodCard.mContent?.let {
            // The prefixes are removed for display, so a selection of "最短X" and "最长Y" shows as
            // "X~Y".
            it.text = "${minLease?.replace("最短", "")}~${maxLease?.replace("最长", "")}"
        }


        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.let {
            // getLeaseKey turns the chosen label into its key using the matching short or long
            // data list, and that key is what save2Server sends.
            it.minLease = mRentFeePresenter.getLeaseKey(minLease, mPresenter.mShortRentDataInfoList)
        }

        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.let {
            it.maxLease = mRentFeePresenter.getLeaseKey(maxLease, mPresenter.mLongRentDataInfoList)
        }

        // initRentalType is called with true after each new lease range is stored.
        initRentalType(true)

    }

    /**
     * Returns true on the first difference it finds, checking the lease card text first, then the
     * agency fee flag, then the payment list.
     */
    private fun checkHasModify(): Boolean {

        // The card text set in addHeaderView uses this same "min~max" format, so an untouched card
        // compares equal. A null side renders as empty text on both.
        if ("${HouseDetailCacheInstance.getInstance().mRentCashInfo?.minRentPeriodStr.orEmpty()}~${HouseDetailCacheInstance.getInstance().mRentCashInfo?.maxRentPeriodStr.orEmpty()}" !=
                        mRentPeriodCard.mContent?.text) {
            return true
        }

        if (mPresenter.mHasAgencyFee !=
                (HouseDetailCacheInstance.getInstance().mRentCashInfo?.rentPaymentList?.firstOrNull()?.agencyFeeType == 1)
        ) {
            return true
        }

        // setPaymentValue runs before the list checks, which compare against
        // mPresenter.mRentPaymentList.
        setPaymentValue()


        // A different count means a change, and a missing detail list gives a null size that never
        // equals an Int.
        if (HouseDetailCacheInstance.getInstance().mRentCashInfo?.rentPaymentList?.size != mPresenter.mRentPaymentList.size) {
            return true
        }

        HouseDetailCacheInstance.getInstance().mRentCashInfo?.rentPaymentList?.forEach {
            // With equal sizes, the lists are treated as equal when every original entry is found
            // by equals in the current list.
            if (!mPresenter.mRentPaymentList.contains(it)) {
                return true
            }
        }
        return false
    }


    /**
     * Any button type leads here. checkValue must pass before anything is saved, and
     * saveData2Instance must write the cache before save2Server reads from it.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        if (checkValue()) {
            saveData2Instance()
            save2Server()
        }
    }

    private fun updateBtnEnable() {
        bottomCard?.btnRight?.isEnabled = checkHasModify()
    }


    /**
     * Each fee edit checks again whether the save button should be enabled.
     */
    override fun feeItemModify() {
        super.feeItemModify()

        updateBtnEnable()
    }

    /**
     * Builds the fee views only from the detail cache's rentConfigVos: upLevelType 2 is the
     * service fee and 3 the deposit, and other types are skipped. If a type occurs more than once,
     * the last one stays in the field.
     */
    override fun addOtherFeeView() {

        HouseDetailCacheInstance.getInstance().mRoomInfo?.let {
            it.rentConfigVos?.let {
                it.forEach {
                    when (it.upLevelType) {
                        2 -> {
                            hasServiceFee = it
                            setOtherFeeView(it)
                        }
                        3 -> {
                            hasDepositFee = it
                            setOtherFeeView(it)
                        }
                    }
                }
            }
        }


    }


    /**
     * Collects the service and deposit fee items and the input cache values into one
     * RentalFeeEditBean for the rent unit of the current room.
     */
    private fun save2Server() {
        val upFeeBeans = ArrayList<UpFeeBean>().apply {
            addAll(hasServiceFee.buildUpFeeBeanList())
            addAll(hasDepositFee.buildUpFeeBeanList())
        }
        val data =
                RentalFeeEditBean(
                        HouseDetailCacheInstance.getInstance().mCurrentRoom?.rentUnitCode,
                        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList,
                        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent,
                        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease,
                        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease,
                        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.otherContent,
                        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentOtherFeeROList,
                        upFeeBeans
                )
        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the toast and finishing the activity happen on the UI thread.
        ApiService.createService(HouseApiService::class.java)
                .updateHouseRentalFee(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<out Any>>(LoadingDialog(context), mNetPresenter) {
                    override fun onSuccess(result: BaseDataResponse<out Any>) {
                        ToastUtil.toast(context, getString(R.string.edit_room_update_success))
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                })
    }
}
