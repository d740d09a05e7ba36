/*
 * Lets the user pick a community from a list that starts with history suggestions and switches to
 * search suggestions while text is typed. On open it reads an AddressInfo from the intent extras
 * and fetches up to 10 history entries for the last selected business code and the address's brand
 * and city codes. Each text change either requests 15 search suggestions for that city or, when
 * the box is emptied, puts the stored history back. Search results are kept in mData and history
 * in historyData, and the single adapter is refreshed with whichever list applies. Tapping an item
 * posts a CommunityEvent on the default EventBus and closes the screen.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.cydetec.common.utils.base.LogUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.CommunityEvent
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.inputhouse.adapter.CommunityAdapter
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.CommunityInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.KeyboardUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class CommunityActivity : InputHouseBaseActivity() {

    /**
     * Holds the latest search results; the adapter is built from this list and refreshed from it
     * after each accepted search response.
     */
    var mData: MutableList<CommunityInfo>? = ArrayList()
    private var addressInfo: AddressInfo? = null
    /**
     * Filled once by the history request and reused by clearData, so emptying the search box shows
     * history again without a new request.
     */
    private var historyData: MutableList<CommunityInfo>? = ArrayList()
    lateinit var adapter: CommunityAdapter
    val TAG = javaClass.simpleName
    private lateinit var loadingDialog: LoadingDialog

    companion object {
        const val BUNDLE_KEY = "community_activity_data"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extras are missing or hold another type, addressInfo stays null and the brand and
        // city codes sent later fall back to empty strings.
        val dataObject = intent.extras?.get(BUNDLE_KEY)
        if (dataObject is AddressInfo) {
            addressInfo = dataObject
        }
        // initView must run before the history request, because its callback uses loadingDialog
        // and adapter, which are lateinit and set in initView.
        initView()
        getCommunityHistoryInfo()

    }

    override fun initView() {
        super.initView()
        tvTitle.text = resources.getString(R.string.title_community)
        etSearch.hint = resources.getText(R.string.search_hint_community)
        tvDirectSelect.text = resources.getString(R.string.inputed_community)
        tvEmpty.text = resources.getString(R.string.empty_community)
        loadingDialog = LoadingDialog(this)

        adapter = CommunityAdapter(mData)
        adapter.setOnItemClickListener(object : CommunityAdapter.OnItemClickListener {

            // The chosen item goes out as an event rather than an activity result, so the receiver
            // has to be subscribed to the default EventBus.
            override fun onClick(view: View?, position: Int, communityInfo: CommunityInfo?) {
                EventBus.getDefault().post(CommunityEvent(communityInfo))

                finish()
                KeyboardUtil.hideKeyboard(view)
            }

        })

        recyclerView.adapter = adapter

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // TextUtils.isEmpty is true for both null and zero-length text, so either case
                // restores the history list.
                if (TextUtils.isEmpty(s)) {
                    clearData()
                } else {
                    refreshData(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun getCommunityHistoryInfo() {
        val apiService = ApiService.createService(InputHouseApiService::class.java)
        // Missing values are sent as empty strings rather than omitted.
        val businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""
        val brandCode = addressInfo?.brand?.code ?: ""
        val cityCode = addressInfo?.city?.cityCode ?: ""

        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // can update views directly.
        apiService.getCommunityHistorySug(businessCode, brandCode, cityCode, 10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<CommunityInfo>>>(loadingDialog, mNetPresenter) {
                    override fun onSuccess(t: BaseDataResponse<ArrayList<CommunityInfo>>) {
                        LogUtil.d(TAG, t.data.toString())
                        historyData?.clear()
                        historyData?.addAll(t.data)
                        // historyData is cleared and refilled in place, so clearData later shows
                        // this same list.
                        adapter.refreshData(historyData)
                        tvDirectSelect.text = resources.getString(R.string.inputed_community)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                    }

                })
    }

    /**
     * Passes null instead of loadingDialog to CallbackWrapper, unlike the history request. The
     * usage event is reported on every successful response, including stale ones, with the result
     * count and the query that was sent.
     */
    override fun refreshData(query: String) {
        val apiService = ApiService.createService(InputHouseApiService::class.java)
        val input = query
        val cityCode = addressInfo?.city?.cityCode ?: ""

        apiService.getCommunitySearchSug(cityCode, input, 15)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<CommunityInfo>>>(null, mNetPresenter) {
                    override fun onSuccess(t: BaseDataResponse<ArrayList<CommunityInfo>>) {
                        LogUtil.d(TAG, t.data.toString())
                        // Only the response for the text currently in the search box updates the list.
                        if (query == etSearch.text.toString()) {
                            mData?.clear()
                            // On an empty result mData is cleared but the adapter is not
                            // refreshed; showEmpty(true) covers the list instead.
                            if (t.data.size == 0) {
                                showEmpty(true)
                            } else {
                                showEmpty(false)
                                mData?.addAll(t.data)
                                adapter.refreshData(mData)
                                tvDirectSelect.text = resources.getString(R.string.direct_select)
                            }
                        }

                        // 用户触发输入事件上报
                        DigUploadHelper.saveSearchCommunityEvt("13277", t.data.size.toString(), query)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                    }

                })

    }

    /**
     * Resets the empty state and label to their history form and shows the cached history, whether
     * or not the history request has finished yet.
     */
    override fun clearData() {
        showEmpty(false)
        tvDirectSelect.text = resources.getString(R.string.inputed_community)
        adapter.refreshData(historyData)
    }
}
