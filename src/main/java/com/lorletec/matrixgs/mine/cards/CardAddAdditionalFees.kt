/*
 * Drives a step-by-step fee picker: a horizontal breadcrumb list shows the picks made so far plus
 * a trailing placeholder entry, and a vertical list shows the options fetched for the current
 * level. Picking an option appends it to selectedData, pushes it into the breadcrumb list held on
 * AdditionalFeesNavigationAdapter.data, and requests the next level by that option's key. Tapping
 * an earlier breadcrumb cuts selectedData back and reloads that level. The chain ends after two
 * picks, or three when the first pick's key is 2062, handing selectedData to the complete listener
 * and clearing the breadcrumb list.
 */
package com.lorletec.matrixgs.mine.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.model.FeeInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.adapter.AdditionalFeesContentAdapter
import com.lorletec.matrixgs.mine.adapter.AdditionalFeesNavigationAdapter
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.NumberUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A BaseCard whose layout comes from onBindLayoutId and whose views and listeners are wired in
 * onViewCreated; callers attach listeners through the setters.
 */
class CardAddAdditionalFees(context: Context?, root: ViewGroup) : BaseCard(context, root), View.OnClickListener {
    private val TAG = javaClass.simpleName
    private var tvTitle: TextView? = null
    private var tvCancel: TextView? = null
    private var rvAdditionalFeesNavigation: RecyclerView? = null
    private var rvAdditionalFeesContent: RecyclerView? = null
    private var navigationAdapter: AdditionalFeesNavigationAdapter? = null
    private var contentAdapter: AdditionalFeesContentAdapter? = null
    private var onCancelClickListener: OnCancelClickListener? = null
    private var onAdditionalFeesNavigationClickListener: OnAdditionalFeesNavigationClickListener? = null
    private var onAdditionalFeesContentClickListener: OnAdditionalFeesContentClickListener? = null
    private var onCompleteListener: OnCompleteListener? = null
    /**
     * Breadcrumb item last tapped; a reload with setSelected marks the option with the same
     * attrKey, and any content pick clears it.
     */
    private var selectedNavigationItemData: EnumBean? = null
    private var contentAdapterData: MutableList<EnumBean> = mutableListOf()
    /**
     * Picks in order, so index i matches breadcrumb position i; the trailing placeholder has no
     * entry here.
     */
    private var selectedData: MutableList<EnumBean> = mutableListOf()
    // 已选择的费用
    private var selectedFeesData: MutableList<FeeInfo> = mutableListOf()
    /**
     * Created in onViewCreated and passed to every request wrapper, so no load may start before
     * onViewCreated.
     */
    private lateinit var loadingDialog: LoadingDialog


    companion object {
        // 额外费用的加载关键字（第一级要加载的下级字段）
        private const val ADDITIONAL_FEES_TYPE_CODE = "2060"

        // 某些费用有自己的单位，按此类型码加载单位
        private const val PERIOD_FEES_UNIT_TYPE_CODE = "2064"
        /**
         * Selectors for refresh, choosing which adapter to update.
         */
        private const val NAVIGATION_ADAPTER = 1
        private const val CONTENT_ADAPTER = 2
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_add_additional_fees
    }


    override fun onViewCreated(view: View?) {
        loadingDialog = LoadingDialog(context)
        tvTitle = view?.findViewById(R.id.tv_add_additional_fees)
        tvCancel = view?.findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener(this)
        rvAdditionalFeesNavigation = view?.findViewById(R.id.rv_additional_fees_navigation)
        rvAdditionalFeesContent = view?.findViewById(R.id.rv_additional_fees_content)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvAdditionalFeesNavigation?.layoutManager = layoutManager
        rvAdditionalFeesContent?.layoutManager = LinearLayoutManager(context)
        // The breadcrumb list lives on the adapter class rather than this card, so it is shared;
        // the complete and cancel paths clear it so the next use starts from this single
        // placeholder.
        AdditionalFeesNavigationAdapter.data?.add(EnumBean("", "请选择", true))
        navigationAdapter = AdditionalFeesNavigationAdapter()
        contentAdapter = AdditionalFeesContentAdapter()
        rvAdditionalFeesNavigation?.adapter = navigationAdapter
        rvAdditionalFeesContent?.adapter = contentAdapter
        navigationAdapter?.setOnItemOnClickListener(object : AdditionalFeesNavigationAdapter.OnItemClickListener {

            override fun onClick(position: Int, enumBean: EnumBean?) {
                // 保存导航栏内某一项被选中时需要展示的数据
                selectedNavigationItemData = enumBean
                // Only taps on an existing pick reload; with selectedData [A], tapping position 0
                // empties it and reloads the root, while tapping the placeholder at position 1
                // reloads nothing.
                if (position <= (selectedData.size - 1)) {
                    // 如果 点击之前的导航，需要截取 点击项之前的数据
                    selectedData = selectedData.subList(0, position)
                    // 如果点击第一个重新加载数据
                    // 根据点击项的 之前一项 去加载数据
                    if (position == 0) getAdditionalFeeInfo(ADDITIONAL_FEES_TYPE_CODE, true)
                    else {
                        // Position p is shown with the children of pick p-1, so that pick's key is
                        // requested again; a null key falls back to "0".
                        val code = selectedData.get(position - 1).attrKey ?: "0"
                        getAdditionalFeeInfo(code, true)
                    }
                }
                // Throws if the adapter passes a null item.
                onAdditionalFeesNavigationClickListener?.onClick(enumBean!!, position)
            }

        })

        contentAdapter?.setOnRVItemClickListener(object : OnRVItemClickListener<EnumBean> {

            override fun onItemClick(bean: EnumBean?, view: View?, position: Int) {
                // 清除导航栏保存的选中项
                selectedNavigationItemData = null
                selectedData.add(bean!!)
                // Next request key: with first pick 2062 and a second pick just made, the unit
                // list 2064 is loaded; otherwise the picked key if numeric, else "0".
                var attrKey = bean.attrKey
                // 2062 的费用有对应的单位，选择第二级时加载单位
                var id = if ((selectedData.get(0)).attrKey == "2062" &&
                        selectedData.size == 2) PERIOD_FEES_UNIT_TYPE_CODE
                else if (attrKey != null && NumberUtil.isNumeric(attrKey)) attrKey
                else "0"
                // 判断是否是带单位的费用
                if ((selectedData.get(0)).attrKey == "2062") {
                    // 导航栏已有三项及以上时完成选择
                    if ((AdditionalFeesNavigationAdapter.data?.size ?: 0) >= 3) {
                        // For 2062 the breadcrumb sizes run 1, 2, 3, so the third pick completes:
                        // after 2062 the children of 2062 load, after its child the units load,
                        // then the unit pick ends the chain with three entries.
                        onCompleteListener?.onComplete(selectedData)
                        AdditionalFeesNavigationAdapter.data?.clear()
                    } else {
                        // Replaces the trailing placeholder with the pick and appends a fresh
                        // placeholder, then selects that placeholder so the breadcrumb points at
                        // the level now loading.
                        val size = AdditionalFeesNavigationAdapter.data?.size ?: 1
                        AdditionalFeesNavigationAdapter.data?.removeAt(size - 1)
                        // 添加选中的费用选项
                        AdditionalFeesNavigationAdapter.data?.add(bean)
                        // 添加新的默认项
                        AdditionalFeesNavigationAdapter.data?.add(EnumBean("", "请选择", true))
                        val selectPosition = AdditionalFeesNavigationAdapter.data?.size ?: 0
                        navigationAdapter?.setSelectedPosition(selectPosition - 1)
                        refresh(NAVIGATION_ADAPTER)
                        getAdditionalFeeInfo(id, false)
                    }
                } else {
                    // Other fees complete at breadcrumb size 2: the first pick turns [placeholder]
                    // into [pick, placeholder] and loads its children, and the second pick
                    // completes with two entries.
                    if ((AdditionalFeesNavigationAdapter.data?.size ?: 0) >= 2) {
                        onCompleteListener?.onComplete(selectedData)
                        AdditionalFeesNavigationAdapter.data?.clear()
                    } else {
                        val size = AdditionalFeesNavigationAdapter.data?.size ?: 1
                        AdditionalFeesNavigationAdapter.data?.removeAt(size - 1)
                        // 添加选中的费用选项
                        AdditionalFeesNavigationAdapter.data?.add(bean)
                        // 添加新的默认项
                        AdditionalFeesNavigationAdapter.data?.add(EnumBean("", "请选择", true))
                        val selectPosition = AdditionalFeesNavigationAdapter.data?.size ?: 0
                        navigationAdapter?.setSelectedPosition(selectPosition - 1)
                        refresh(NAVIGATION_ADAPTER)
                        getAdditionalFeeInfo(id, false)
                    }
                }
                // Fires on every pick, including the one that completes the chain.
                onAdditionalFeesContentClickListener?.onClick(bean, position)
            }
        })
        // First load shows the root level with no breadcrumb marking.
        getAdditionalFeeInfo(ADDITIONAL_FEES_TYPE_CODE, false)
    }

    override fun onClick(v: View?) {
        // Stops here when the analytics bridge returns 1.
        if(1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return
        }

        when (v?.id) {
            R.id.tv_cancel -> {
                onCancelClickListener?.onClick(v)
                // Cancel resets the shared breadcrumb list but leaves selectedData as it is.
                AdditionalFeesNavigationAdapter.data?.clear()
            }
        }

    }

    fun setOnCancelClickListener(onCancelClickListener: OnCancelClickListener?) {
        this.onCancelClickListener = onCancelClickListener
    }

    /**
     * 导航栏选中后的回调
     */
    fun setOnAdditionalFeesNavigationClickListener(onAdditionalFeesNavigationClickListener: OnAdditionalFeesNavigationClickListener) {
        this.onAdditionalFeesNavigationClickListener = onAdditionalFeesNavigationClickListener
    }

    fun setOnAdditionalFeesContentClicklistener(onAdditionalFeesContentClickListener: OnAdditionalFeesContentClickListener) {
        this.onAdditionalFeesContentClickListener = onAdditionalFeesContentClickListener
    }

    fun setOnCompleteListener(onCompleteListener: OnCompleteListener) {
        this.onCompleteListener = onCompleteListener
    }


    /**
     * Read only when a later load result arrives, so it affects options fetched after this call.
     */
    fun setSelectedFeesData(selectedFeesData: MutableList<FeeInfo>) {
        this.selectedFeesData = selectedFeesData
    }

    /**
     *获取房源额外费用具体信息的层级菜单
     */
    private fun getAdditionalFeeInfo(typeCode: String, setSelected: Boolean) {
        // Requests run on the io scheduler and results arrive on the main thread, where the lists
        // and adapters are touched.
        ApiService.createService(InputHouseApiService::class.java).getAdditionalFee(typeCode).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).subscribe(object :CallbackWrapper<BaseDataResponse<ArrayList<EnumBean>>>(loadingDialog) {
            override fun onSuccess(result: BaseDataResponse<ArrayList<EnumBean>>) {
                LogUtil.d(TAG, result.data.toString())
                // A nonzero error_code leaves the current options and marks unchanged.
                if (result.error_code == 0) {
                    contentAdapterData.clear()
                    contentAdapterData.addAll(result.data)
                    // 重新加载时标记导航中选中的项
                    if (setSelected) {
                        // Sets status true on each option whose attrKey equals the tapped
                        // breadcrumb's key; with no tapped item this compares against null.
                        for ((index, value) in contentAdapterData.withIndex()) {
                            if (value.attrKey == selectedNavigationItemData?.attrKey)
                                contentAdapterData.get(index).status = true
                        }
                    }
                    // 设置已经添加的费用选项置灰
                    for ((index, value) in contentAdapterData.withIndex()) {
                        // Greys out each option whose attrKey equals the value of any fee already
                        // added, so the same fee cannot be picked twice.
                        for (info in selectedFeesData) {
                            if (value.attrKey == info.value) {
                                contentAdapterData.get(index).isUnClickable = true
                            }
                        }
                    }
                    refresh(CONTENT_ADAPTER)
                }
            }

            // A failed request empties the option list rather than leaving the previous level's
            // options on screen.
            override fun onError(e: Throwable) {
                super.onError(e)
                contentAdapterData.clear()
                refresh(CONTENT_ADAPTER)
                LogUtil.e(TAG, e.toString())
            }
        })
    }

    /**
     * Navigation data is read straight from the shared list, while content is handed over as
     * contentAdapterData.
     */
    private fun refresh(adapter: Int) {
        when (adapter) {
            NAVIGATION_ADAPTER -> {
                navigationAdapter?.notifyDataSetChanged()
            }
            CONTENT_ADAPTER -> {
                contentAdapter?.refreshData(contentAdapterData)
            }
        }
    }


    /**
     * Empty default body, so implementers may ignore the tap.
     */
    interface OnCancelClickListener {
        fun onClick(view: View?) {}
    }

    /**
     * Receives the tapped breadcrumb and its position after any reload has started.
     */
    interface OnAdditionalFeesNavigationClickListener {
        fun onClick(enumBean: EnumBean, position: Int) {}
    }

    /**
     * Receives each picked option and its position in the option list.
     */
    interface OnAdditionalFeesContentClickListener {
        fun onClick(enumBean: EnumBean, position: Int) {}
    }

    /**
     * Receives the full chain of picks, two or three entries, at the moment the breadcrumb list is
     * cleared.
     */
    interface OnCompleteListener {
        fun onComplete(selectedData: MutableList<EnumBean>)
    }
}
