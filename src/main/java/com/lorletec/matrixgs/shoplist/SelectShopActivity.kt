/*
 * Shows a searchable, paged list of businesses for the signed-in user, fetched from HomeApiService
 * and handed to SelectShopListAdapter. Typing in the search box resets paging and replaces the
 * list. Scrolling to the last row while idle requests the next page and appends it. Each request
 * captures a counter value, so only the newest response changes list or paging state. Failures
 * roll back the page number and offer logging out through a dialog.
 */
package com.lorletec.matrixgs.shoplist

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.BussinessInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.net.HomeApiService
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.login.LoginActivity
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.shoplist.adapter.SelectShopListAdapter
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_select_shop.*

class SelectShopActivity : BaseMatrixActivity() {

    private var mSearchKey: String = ""
    // The adapter holds this same instance and onSuccess mutates it in place, so it must be
    // created before initViews and never reassigned.
    private lateinit var mListData: MutableList<BussinessInfo>
    private lateinit var mAdapter: SelectShopListAdapter
    // One-based; bumped before a load-more request and decremented again if that request fails, so
    // the next scroll retries the same page.
    private var mCurrentPage = 1
    // A reply shorter than this marks the end: asking for 30 and receiving 12 sets isLoadAllData.
    private var pageSize = 30
    // Decides in onSuccess whether the reply is appended or replaces the list.
    private var isFromLoadmore = false
    private var isLoadAllData = false
    // Stops the scroll listener from starting another page while one is in flight.
    private var isLoading = false
    // Typing quickly can fire requests 1 and 2; if reply 1 arrives after reply 2, its id no longer
    // matches and it is ignored.
    private var mRequestId = 0
    private lateinit var mLoading :LoadingDialog


    companion object {
        /**
         * Serves as both the extra key and its expected value; only that exact pairing keeps the
         * default title.
         */
        const val FROM_TYPE = "form_login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_shop)
        mLoading = LoadingDialog(this)
        mListData = ArrayList()
        // Runs after setContentView because setUIType writes to views; the first fetch below uses
        // the empty search key.
        getDatas()
        initViews()
        fetchData()
        setListener()
    }

    private fun initViews(){
        tv_left.visibility = View.INVISIBLE
        iv_left.setImageResource(R.drawable.ic_arrow_left_black)
        UIUtils.setIconColor(iv_left,256,256,256,256)
        ll_empty_view.visibility = View.GONE
        tv_reload.text = getString(R.string.switch_account)
        tv_hello.text = String.format(getString(R.string.hello_user),HomeCacheHelper.getUserDetailInfo()?.displayName)
        rv_shop_list.layoutManager = LinearLayoutManager(this)
        rv_shop_list.itemAnimator = null
        mAdapter = SelectShopListAdapter(this,mListData)
        rv_shop_list.adapter = mAdapter
    }

    private fun setListener(){
        et_search.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                isFromLoadmore = false
                // Fires on every keystroke, so each edit starts a fresh page-one request.
                mSearchKey = et_search.text.toString().trim()
                // Also clears isLoading, so an unfinished page request cannot block the new
                // search.
                resetPages()
                fetchData()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        tv_reload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When the analytics bridge returns 1 the click is consumed and nothing else runs.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                // userLogout starts the login screen on a cleared task.
                BaseMatrixApplication.Instance.getInstance().userLogout()
                finish()
            }
        })

        ll_city.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                finish()
            }
        })

        rv_shop_list.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            // Kept up to date by onScrolled and read only once scrolling stops.
            var lastVisibleItem = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // With 30 rows, last visible position 29 gives 29 + 1 == 30 and triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.itemCount) {
                    if (!isLoading) {
                        if (!isLoadAllData) {
                            isFromLoadmore = true
                            mCurrentPage += 1
                            fetchData()
                        } else {
                            // At the end of the data, scrolling to the bottom only shows a toast.
                            ToastUtil.toast(this@SelectShopActivity, getString(R.string.no_more_data))
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = rv_shop_list.getLayoutManager() as LinearLayoutManager
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })
    }

    private fun fetchData(){
        isLoading = true
        val requestId = ++mRequestId
        // The network call runs on an io thread and results come back on the main thread, where
        // list and view updates happen.
        ApiService.createService(HomeApiService::class.java).getBussinessListByPage(mSearchKey,mCurrentPage,pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :CallbackWrapper<BaseDataResponse<List<BussinessInfo>>>(null){
                override fun onSuccess(result: BaseDataResponse<List<BussinessInfo>>) {
                    if (requestId != mRequestId) return
                    isLoading = false
                    if (result.data.size < pageSize){
                        isLoadAllData = true
                    }
                    // A search or first load replaces the rows; a load-more appends to them.
                    if (!isFromLoadmore){
                        mListData.clear()
                    }
                    mListData.addAll(result.data)
                    // Redraws every row, since both clearing and appending change the list.
                    mAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtil.e("error",e.toString())
                    e.printStackTrace()
                    // The parent handler and logging run for stale replies too; only paging state
                    // is guarded by the id check.
                    if (requestId != mRequestId) return
                    // Undoes the increment made in the scroll listener.
                    if (isFromLoadmore) mCurrentPage -= 1
                    isLoading = false
                    showGotoPcDialog()
                }

                override fun onStatusNotOk(result: BaseDataResponse<List<BussinessInfo>>) {
                    super.onStatusNotOk(result)
                    if (requestId != mRequestId) return
                    if (isFromLoadmore) mCurrentPage -= 1
                    isLoading = false
                    showGotoPcDialog()
                }


            })
    }

    private fun showGotoPcDialog(){
        // Skips the dialog when the screen is already closing, which would otherwise try to attach
        // to a finishing window.
        if (!isPageFinishing()){
            DialogUtil.createDialog2ButtonMsg(this,
                getString(R.string.dialog_title_notice),
            getString(R.string.msg_get_business_list_failure),
                getString(R.string.btn_cancel),
            null,
            getString(R.string.logout), DialogInterface.OnClickListener { di, i ->
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(di, i)) return@OnClickListener
                di.dismiss()
                BaseMatrixApplication.Instance.getInstance().userLogout()
            }).show()
        }
    }
    private fun getDatas(){
        var type = intent.getStringExtra(FROM_TYPE)
        // Any other value, or a missing extra, switches the header to the change-business title.
        if (type == FROM_TYPE){

        }else{
            setUIType()
        }
    }

    private fun setUIType(){
        tv_middle.text = getString(R.string.change_business)
        iv_middle.visibility = View.GONE
    }

    // Returns to the first page and clears the end-of-data and in-flight flags so the next fetch
    // starts from a clean state.
    private fun resetPages(){
        mCurrentPage = 1
        isFromLoadmore = false
        isLoadAllData = false
        isLoading = false
    }
}
