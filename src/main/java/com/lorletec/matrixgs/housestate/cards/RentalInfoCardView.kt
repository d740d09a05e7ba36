/*
 * Shows rental details in one card: a rent-period range, a list of rent payment rows and a
 * container of other fees. onViewCreated sets the title, wires the edit button and creates the
 * rent adapter. initViewWithData then fills the range and rows, and initOtherFeeRecyclerview
 * rebuilds the fee section on each call. The edit tap calls the lateinit mRentClickListener, so
 * setOnRentClickListener must be called before the user can tap edit, or the tap throws
 * UninitializedPropertyAccessException.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.RentApartmentOtherFeeRO
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.housestate.adapter.RentalInfoAdapter
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.model.RentCashAndHouseOtherInfo
import com.lorletec.matrixgs.inputhouse.bean.FeeCategoryBean
import com.lorletec.matrixgs.inputhouse.bean.KVBaseItemBean
import com.lorletec.matrixgs.inputhouse.bean.buildKVItemBean
import com.lorletec.matrixgs.libuiframe.BaseCard

/**
 * 租金信息&其他费用  details of rental
 */
class RentalInfoCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private var mRentalData: List<RentPaymentInfo>? = null
    private var mRentalRange: TextView? = null
    private var mServiceItem: TextView? = null

    private lateinit var mRentalInfoAdapter: RentalInfoAdapter
    private lateinit var mRentClickListener: OnEditClickListener

    override fun onViewCreated(view: View?) {
        mRentalData = ArrayList()

        initView(view)
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_rental_view
    }

    private fun initView(view: View?) {
        // The header text comes from a string resource, so this card's title does not depend on
        // any bound data.
        view?.findViewById<TextView>(R.id.tv_item_name)?.text = context.resources.getString(R.string.house_detail_rental_info)
        mRentalRange = view?.findViewById(R.id.tv_rental_range_value)


        initEditClick(view)

        initRentalRecyclerView()
    }

    fun initViewWithData(mRentAndOtherInfo: RentCashAndHouseOtherInfo) {
        setRentAndOtherData(mRentAndOtherInfo)
    }

    private fun setRentAndOtherData(mRentAndOtherInfo: RentCashAndHouseOtherInfo) {
        // Joins the two strings with a tilde. For example, min "1" and max "12" give "1~12". A
        // null distributedUnitRentCash or null strings become empty, so the worst case shows just
        // "~".
        mRentalRange?.text = mRentAndOtherInfo.distributedUnitRentCash?.minRentPeriodStr.orEmpty() + "~" + mRentAndOtherInfo.distributedUnitRentCash?.maxRentPeriodStr.orEmpty()

        /** module_two */
        val mRentalInfo: MutableList<RentPaymentInfo> = ArrayList()
        val mRentalOther: MutableList<RentApartmentOtherFeeRO> = ArrayList()

        // Null entries are dropped. A null list leaves mRentalInfo empty, and the adapter is still
        // refreshed, which clears any earlier rows.
        mRentAndOtherInfo.distributedUnitRentCash?.rentPaymentList?.let {
            for (entry in it) {
                entry?.let {
                    mRentalInfo.add(it)
                }
            }
        }

        mRentAndOtherInfo.distributedUnitRentCash?.rentOtherFeeList?.let {
            for (entry in it) {
                entry?.let {
                    mRentalOther.add(it)
                }
            }
        }

        // Each call replaces the adapter's rows with this fresh list.
        mRentalInfoAdapter.refreshData(mRentalInfo)
    }

    private fun initEditClick(view: View?) {
        view?.findViewById<TextView>(R.id.tv_house_detail_edit)?.setOnClickListener {
            mRentClickListener.onEditClick()
        }
    }

    private fun initRentalRecyclerView() {

        // Uses the card's root view rather than the passed view, so it depends on that root
        // already being inflated when initView runs from onViewCreated.
        val mRecyclerView = getView().findViewById<RecyclerView>(R.id.rental_recyclerview)

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is disabled so the list does not scroll on its own inside the card.
        mRecyclerView.isNestedScrollingEnabled = false

        mRentalInfoAdapter = RentalInfoAdapter()

        mRecyclerView.adapter = mRentalInfoAdapter
    }

    /**
     * Can be called repeatedly. Each call rebuilds the fee section from scratch.
     */
    fun initOtherFeeRecyclerview(feeCategoryList: ArrayList<FeeCategoryBean>?) {
        /**其他费用*/
        val otherFeeContainer = getView().findViewById<FrameLayout>(R.id.fl_other_fee_container)
        // Clears the previous fee card first, so repeated calls replace the section instead of
        // stacking copies.
        otherFeeContainer.removeAllViews()
        // A BaseInfoListCard is created with the container as its root, filled through initData
        // inside apply, and its view is then added to the container by let.
        BaseInfoListCard(context, otherFeeContainer).apply {
            val data = java.util.ArrayList<KVBaseItemBean>()
            feeCategoryList?.let {
                it.forEach {
                    // categories of up-level type 1 are left out
                    if (it.upLevelType != 1) {
                        // Categories with null data add nothing. Each fee is turned into a
                        // key-value row with buildKVItemBean, keeping the list order.
                        it.data?.let { fees ->
                            data.addAll(fees.map { feeBean ->
                                feeBean.buildKVItemBean()
                            })
                        }
                    }
                }
            }
            // A null feeCategoryList still gives an empty list here, so an empty fee card is
            // added.
            initData(data)
        }.let {
            otherFeeContainer.addView(it.getView())
        }
    }

    private fun getAfterModifyString(startString: String): String {
        var endString = ""
        if (startString.isNotEmpty()) {
            endString = startString.substring(0, startString.length - 1)
        }

        return endString
    }

    fun setOnRentClickListener(listener: OnEditClickListener) {
        this.mRentClickListener = listener
    }

}
