/*
 * Lets the user pick a city from a server list for the cached business code, and handles the pick
 * in one of two modes set by the intent's "from" extra. In brand mode (0) the "全国" entry is
 * dropped, and a tap fetches a brand URL, opens it through SchemeRouteUtil and closes. In any
 * other mode (default 1) the pick is written into the cached last selection and returned as an OK
 * result with "city_name". getIntentData runs first in onCreate, so mFrom is set before filtering
 * or taps read it, and the adapter is attached only once the city request succeeds.
 */
package com.lorletec.matrixgs.home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.UserLastSelect
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.net.HomeApiService
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_city.*

class SelectCityActivity : BaseMatrixActivity() {
    private lateinit var mCityList: MutableList<UserLastSelect>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_city)
        mCityList = arrayListOf()
        getIntentData()
        initTitleBarStatusBlack()
        initView()
        fetchData()
        setListener()
    }

    // Equal to FROM_BRAND_CHOOSE (0) selects brand mode, and every other value selects result
    // mode; getIntExtra returns a plain Int, so the null checks never trigger.
    private var mFrom: Int? = 1

    private fun getIntentData() {
        mFrom = intent.getIntExtra(FROM_BRAND_KEY, 1)
    }

    private fun initView() {
        iv_left.setImageResource(R.drawable.ic_arrow_left_black)
        // The left label holds only spaces, so just the arrow icon shows beside it.
        tv_left.text = "      "
        iv_middle.visibility = View.GONE
        title_container.background = ContextCompat.getDrawable(this, R.color.white)
        tv_middle.setTextColor(ContextCompat.getColor(this, R.color.textPrimary))
    }

    private fun setListener() {
        // Closes without calling setResult, so a caller waiting for a result gets RESULT_CANCELED.
        ll_city.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v,this)) {
                    return
                }
                finish()
            }
        })
    }

    // 品牌选择时去掉“全国”
    private fun filterAllInList() {
        if (mFrom != null && mFrom == FROM_BRAND_CHOOSE) {
            // If several entries are named "全国", only the last is removed; for example [全国, 北京]
            // becomes [北京], and with no match index stays -1 and nothing changes.
            var index = -1
            mCityList.forEachIndexed { index1, userLastSelect ->
                if (userLastSelect.cityName == "全国") {
                    index = index1
                }
            }
            if (index >= 0) {
                mCityList.removeAt(index)
            }
        }
    }

    private fun fetchData() {
        val api = ApiService.createService(HomeApiService::class.java)
        // A null business code is sent when no last selection is cached; results arrive on the
        // main thread, where the views are updated.
        api.getCityList(HomeCacheHelper.getUserUserLastSelect()?.businessCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<MutableList<UserLastSelect>>>(null) {
                    override fun onSuccess(response: BaseDataResponse<MutableList<UserLastSelect>>) {
                        if (response.isOk()) {
                            // Appends to mCityList, which is empty after onCreate, so one
                            // successful call leaves exactly the server list minus any filtered
                            // entry.
                            mCityList.addAll(response.data)
                            filterAllInList()
                            // The adapter is set only here, so a failed or non-ok response leaves
                            // the list with no adapter and no rows.
                            rv_city_list.layoutManager = LinearLayoutManager(this@SelectCityActivity)
                            rv_city_list.adapter = MyAdapter()
                            (rv_city_list.adapter as MyAdapter).notifyDataSetChanged()

                        }
                    }

                    // Errors are logged after the wrapper's own handling, and the list stays
                    // unfilled.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.e("error", e.toString())
                        e.printStackTrace()
                    }
                })
    }

    // Used only from brand-mode taps; on success it opens response.data through SchemeRouteUtil
    // and finishes, passing back no result.
    fun getBrandUrl(cityCode: String?) {
        val api = ApiService.createService(HomeApiService::class.java)
        api.getBrandUrl(HomeCacheHelper.getUserUserLastSelect()?.businessCode,cityCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<String>>(null) {
                    override fun onSuccess(response: BaseDataResponse<String>) {
                        SchemeRouteUtil.open(this@SelectCityActivity, response.data)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.e("error", e.toString())
                        e.printStackTrace()
                    }
                })
    }


    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The click listener is attached to the title's parent, which the cast requires to be
            // a RelativeLayout, and each bind replaces the row's previous listener.
            holder.tvTitle.text = mCityList[position].cityName
            (holder.tvTitle.parent as RelativeLayout).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v,this)) {
                        return
                    }
                    // The branch is chosen at tap time from mFrom, for example 0 leads to
                    // getBrandUrl with this row's cityCode.
                    if (mFrom != null && mFrom == FROM_BRAND_CHOOSE) {
                        getBrandUrl(mCityList[position].cityCode)
                    } else {
                        // When no selection is cached, the ?. calls skip the update and only the
                        // result intent is returned.
                        var userLastSelect = HomeCacheHelper.getUserUserLastSelect()
                        userLastSelect?.cityCode = mCityList[position].cityCode
                        userLastSelect?.cityName = mCityList[position].cityName
                        // When a last selection is cached, the cache is updated before the result
                        // is returned.
                        userLastSelect?.let { HomeCacheHelper.putUserUserLastSelect(it) }
                        var intent = Intent()
                        intent.putExtra("city_name", mCityList[position].cityName)
                        // The caller gets only the city name, while the city code reaches it only
                        // through the cache.
                        setResult(RESULT_OK, intent);
                        finish()
                    }
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@SelectCityActivity).inflate(R.layout.item_select_city, parent, false)
            val viewHolder = ViewHolder(view)
            return viewHolder
        }

        override fun getItemCount(): Int {
            return mCityList.size
        }

        inner class ViewHolder//Holder的实例
        (view: View) : RecyclerView.ViewHolder(view) {
            val tvTitle: TextView = view.findViewById(R.id.tv_title)
        }
    }

    companion object {
        /**
         * Intent extra key read by getIntentData; when the extra is missing, the mode falls back
         * to 1.
         */
        val FROM_BRAND_KEY = "from"
        val FROM_BRAND_CHOOSE = 0
    }

}
