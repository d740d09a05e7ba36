/*
 * Shows a list of extra rental fees in a RecyclerView, loads a fee template from the server and
 * keeps two structures in step: a flat list that backs the adapter and a map that groups the same
 * fees by fee type. onViewCreated creates the adapter, wires its add, delete and edit listeners,
 * and then starts the template request. On success, refresh fills the flat list and the server map
 * replaces the grouped map. Adding through the dialog writes to both structures, while deleting
 * removes matching values from one group of the map, and each of these changes notifies the
 * ItemValueChangedListener. getAdditionalFeeData turns the adapter's entries into
 * RentApartmentOtherFeeRO objects for the caller.
 */
package com.lorletec.matrixgs.mine.cards

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.RentApartmentOtherFeeRO
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.model.AdditionalFeeTemplateInfo
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.model.FeeInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.mine.adapter.AdditionalFeesAdapter
import com.lorletec.matrixgs.mine.dialog.AdditionalFeesDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * isDetailPage must be set before the template request succeeds, because refresh reads it once at
 * that time.
 */
class CardAdditionalFees(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    /**
     * Called after a fee is added, after a delete click and after the adapter reports an edited
     * value.
     */
    private var mItemChangedListener: ItemValueChangedListener? = null
    private var rvAdditionalFees: RecyclerView? = null
    /**
     * Groups fees by type key such as "onceValue", "otherValue" or "periodValue". When the server
     * returns content, that map replaces this one entirely. Other classes can read it, but only
     * this class assigns it.
     */
    var additionalFeeTemplData = LinkedHashMap<String, ArrayList<FeeInfo>>()
        private set

    /**
     * The adapter holds this same list instance, so adding to it and then calling
     * notifyDataSetChanged updates the view.
     */
    private var additionalFeeTemplateData: ArrayList<FeeInfo?>? = null
    /**
     * Assigned in onViewCreated, so calling getAdditionalFeeData or isEditable before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AdditionalFeesAdapter
    /**
     * Remains null until the template request succeeds.
     */
    private var configureId: Long? = null
    var isDetailPage = false

    override fun onViewCreated(rootView: View?) {
        rvAdditionalFees = rootView?.findViewById<RecyclerView>(R.id.rv_additional_fees)
        // The list is created before the adapter so that the adapter receives this exact instance.
        additionalFeeTemplateData = ArrayList()
        adapter = AdditionalFeesAdapter(context, additionalFeeTemplateData)
        rvAdditionalFees?.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the list scrolls together with its outer container instead of
        // on its own.
        rvAdditionalFees?.isNestedScrollingEnabled = false
        rvAdditionalFees?.adapter = adapter
        adapter.setAddOnClickListener(object : AdditionalFeesAdapter.OnAddOnClickListener {
            override fun onClick(it: View) {
                val additionalFeesDialog = AdditionalFeesDialog()
                additionalFeesDialog.setOnCompleteListener(object : AdditionalFeesDialog.OnCompleteListener {
                    override fun onComplete(selectedData: List<EnumBean>) {
                        var feeInfo: FeeInfo? = null
                        // Two selections build a fee priced in 元, grouped by the first selection's
                        // key. Three selections build a "periodValue" fee whose unit comes from
                        // the third selection. For example, choosing [key 2063, item X] yields
                        // FeeInfo("otherValue", "元", X.attrValue, "otherFee", X.attrKey, false,
                        // null).
                        if (selectedData.size == 2) {
                            if (selectedData[0].attrKey == "2061") {
                                feeInfo = FeeInfo("onceValue", "元", selectedData[1].attrValue, "otherFee", selectedData[1].attrKey, false, null)
                                // The group list is created the first time this type is used;
                                // after that, fees are appended to it.
                                if (additionalFeeTemplData["onceValue"] != null) {
                                    additionalFeeTemplData["onceValue"]?.add(feeInfo)
                                } else {
                                    val nedArr = ArrayList<FeeInfo>()
                                    nedArr.add(feeInfo)
                                    additionalFeeTemplData["onceValue"] = nedArr
                                }
                            } else if (selectedData[0].attrKey == "2063") {
                                feeInfo = FeeInfo("otherValue", "元", selectedData[1].attrValue, "otherFee", selectedData[1].attrKey, false, null)
                                if (additionalFeeTemplData["otherValue"] != null) {
                                    additionalFeeTemplData["otherValue"]?.add(feeInfo)
                                } else {
                                    val nedArr = ArrayList<FeeInfo>()
                                    nedArr.add(feeInfo)
                                    additionalFeeTemplData["otherValue"] = nedArr
                                }
                            }
                            additionalFeeTemplateData?.add(feeInfo)
                        } else if (selectedData.size == 3) {
                            val feeInfo = FeeInfo("periodValue", selectedData[2].attrValue, selectedData[1].attrValue, "otherFee", selectedData[1].attrKey, false, null)
                            additionalFeeTemplateData?.add(feeInfo)
                            if (additionalFeeTemplData["periodValue"] != null) {
                                additionalFeeTemplData["periodValue"]?.add(feeInfo)
                            } else {
                                val nedArr = ArrayList<FeeInfo>()
                                nedArr.add(feeInfo)
                                additionalFeeTemplData["periodValue"] = nedArr
                            }
                        }
                        // A full refresh is used because either structure may have changed; the
                        // listener runs after the view is updated.
                        adapter.notifyDataSetChanged()
                        mItemChangedListener?.itemChanged()
                    }
                })
                // The dialog is only shown when the context is a FragmentActivity; otherwise the
                // click has no effect.
                if (context is FragmentActivity) {
                    val bundle = Bundle()
                    // The adapter's current entries go to the dialog under "additional_fees_data".
                    bundle.putSerializable("additional_fees_data", adapter.data as Serializable)
                    additionalFeesDialog.arguments = bundle
                    val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
                    transaction.add(additionalFeesDialog, "")
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state.
                    transaction.commitAllowingStateLoss()
                }
            }
        })

        adapter.setDeleteOnClickListener(object : AdditionalFeesAdapter.OnDeleteOnClickListener {
            override fun onClick(view: View, feeInfo: FeeInfo?) {
                // The group is looked up by the clicked fee's feeType. A null fee or an unknown
                // type removes nothing. The iterator removes every entry in that group that has
                // the same value, without a ConcurrentModificationException.
                val list = additionalFeeTemplData[feeInfo?.feeType]
                list?.let {
                    val listIterator = list.iterator()
                    while (listIterator.hasNext()) {
                        if (listIterator.next().value == feeInfo?.value) {
                            listIterator.remove()
                        }
                    }
                }

                mItemChangedListener?.itemChanged()
            }
        })

        adapter.setContentChangeListener(object : AdditionalFeesAdapter.OnContentChangeListener {
            override fun onChange() {
                mItemChangedListener?.itemChanged()
            }
        })
        // The request starts only after every adapter listener is in place.
        getAdditionalFeeTemplateInfo()
    }


    private fun getAdditionalFeeTemplateInfo() {
        // Requests the "houseFeeTemplDispersed" template on the io scheduler and delivers the
        // result on the main thread, so onSuccess can safely touch the adapter.
        ApiService.createService(InputHouseApiService::class.java).getAdditionalFeeTemplate("houseFeeTemplDispersed")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<AdditionalFeeTemplateInfo>>() {
                    override fun onSuccess(baseResp: BaseDataResponse<AdditionalFeeTemplateInfo>) {
                        // refresh changes feeType and price on the same FeeInfo objects that are
                        // then stored in the map, so the grouped map also carries the cached
                        // prices.
                        refresh(baseResp.data.configureContent)
                        configureId = baseResp.data.id
                        // If configureContent is null, the previous map is kept.
                        baseResp.data.configureContent?.let {
                            additionalFeeTemplData = it
                        }
                    }

                })
    }


    private fun refresh(additionalFeeTempData: LinkedHashMap<String, ArrayList<FeeInfo>>?) {
        additionalFeeTempData?.let {
            // Each fee takes its feeType from its map key, has any cached price applied, and is
            // appended to the flat list.
            additionalFeeTempData.entries.forEach { entry ->
                val feeType = entry.key
                entry.value.forEach {
                    applyCache(it)
                    it.feeType = feeType
                    additionalFeeTemplateData?.add(it)
                }
            }
            // On a detail page, the template entries are discarded and the list is rebuilt from
            // the cached fees, each as a "onceValue" entry whose value is priceName as a string.
            if (isDetailPage) {
                additionalFeeTemplateData?.clear()
                HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentOtherFeeROList?.forEach {
                    val label = it.priceUnit
                    val unit = it.priceNameStr
                    val value= it.priceName.toString()
                    // These two price types are the "selected" codes that getAdditionalFeeData
                    // produces, so the flag survives a round trip.
                    val isCommercialWaterSelected = if(it.priceType == 101700000001L || it.priceType == 101800000001L) true else false
                    val price = it.price
                    additionalFeeTemplateData?.add(FeeInfo("onceValue", label, unit, "otherType", value, isCommercialWaterSelected,price))
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Copies the price from any cached fee whose priceName string equals the fee's value. If
     * several match, the last one wins; if none match, the price is unchanged.
     */
    private fun applyCache(feeInfo: FeeInfo) {
        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentOtherFeeROList?.forEach {
            if (it.priceName.toString() == feeInfo.value)
                feeInfo.price = it.price
        }
    }


    override fun onBindLayoutId(): Int = R.layout.card_additional_fees

    fun getAdditionalFeeData(): ArrayList<RentApartmentOtherFeeRO> {
        val data = ArrayList<RentApartmentOtherFeeRO>()
        adapter.getAdditionalFeeData()?.forEach {
            // fees 2044 and 2045 get a price type depending on the commercial-water selection
            val priceType = if (it?.value == "2044") {
                if (it?.isCommercialWaterSelected == true) 101700000001L else 101700000002L
            } else if (it?.value == "2045") {
                if (it?.isCommercialWaterSelected == true) 101800000001L else 101800000002L
            } else null
            // A value that is not numeric falls back to Long.MAX_VALUE; for example, "2044" gives
            // 2044 and "abc" gives Long.MAX_VALUE.
            val priceName = it?.value?.toLongOrNull() ?: Long.MAX_VALUE
            // A null unit becomes an empty string, while a null label becomes the text "null" in
            // the fifth argument.
            data.add(RentApartmentOtherFeeRO(priceType, priceName, it?.price, it?.unit?:"", it?.label.toString(), it?.label))
        }
        return data
    }

    /**
     * Returns null until the template has loaded.
     */
    fun getConfigureId() = configureId

    fun isEditable(isEditable: Boolean) {
        adapter.isEditable(isEditable)
    }

    fun setItemValueChangedListener(itemChangedListener: ItemValueChangedListener) {
        mItemChangedListener = itemChangedListener
    }

    interface ItemValueChangedListener {
        fun itemChanged()
    }
}
