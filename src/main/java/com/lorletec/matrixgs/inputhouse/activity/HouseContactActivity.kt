/*
 * Shows a searchable, paged list of house contacts from InputHouseApiService and hands the chosen
 * contact back to the calling screen. onCreate starts the first request and then binds the views.
 * houseContactNetRequest feeds each successful page into the adapter and into
 * PaginationTotalStyleManager. Enter in the search box, the clear icon and load-more each issue a
 * new request. A row click or back press puts the contact in the result under "key". Depending on
 * the default switch (isCheck), that contact is also written to, or cleared from,
 * HouseInputCacheHelper.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.cydetec.pullview.LJPaginationWrappedPullRecyclerView
import com.cydetec.recyclerview.LJPaginationWrappedRecyclerView
import com.cydetec.recyclerview.PaginationTotalStyleManager
import com.cydetec.sdk.analytics.annotations.PageId
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.inputhouse.adapter.HouseContactAdapter
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.model.HouseContactList
import com.lorletec.matrixgs.inputhouse.model.HouseContactModel
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

@PageId("guangsha/contact_edit")
class HouseContactActivity : BaseMatrixActivity(), LJPaginationWrappedRecyclerView.OnLoadMoreListener {

    /**
     * Mirrors the default switch, which starts checked. It decides whether a selection is cached
     * (null is cached otherwise) and whether a back press sets a result.
     */
    private var isCheck = true
    private var mDatas: List<HouseContactList>? = null
    private lateinit var mRecyclerView: LJPaginationWrappedPullRecyclerView
    private lateinit var defaultSwitch: SwitchCompat
    private lateinit var mAdapter: HouseContactAdapter
    private lateinit var paginationTotalStyleManager: PaginationTotalStyleManager
    private lateinit var mContactBean: HouseContactList
    private lateinit var etSearch: EditText
    private lateinit var ivDelete: ImageView
    private lateinit var mBack: LinearLayout
    private var contactType: String? = null
    /**
     * Word used by the last successful non-load-more request, so later pages keep the same filter.
     * It changes only on success, so a failed search leaves the previous word in place.
     */
    private var searchWord = ""
    private lateinit var llEmpty: LinearLayout
    private lateinit var loadingDialog: LoadingDialog

    companion object {
        /**
         * Page size, used both in each request and by the pagination manager that computes the
         * next page.
         */
        const val LIMIT = 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_contact)
        mDatas = ArrayList()
        loadingDialog = LoadingDialog(this)
        contactType = intent.getStringExtra("contact_type")
        // The request runs before initView, but its result is observed on the main thread.
        // onSuccess therefore runs only after onCreate returns, by which time initView has set
        // mAdapter and llEmpty.
        houseContactNetRequest()
        initView()
    }

    private fun initView() {
        llEmpty = findViewById(R.id.ll_empty_community)
        initTitleBar()
        initSearchBar()
        initRecyclerView()
        defaultContactSwitch()
    }

    private fun initTitleBar() {
        val titleBarLayout: RelativeLayout = findViewById(R.id.rl_titlebar)
        titleBarLayout.setPadding(0, mStatusHeight, 0, 0)
        initTitleBarStatusBlack()
        mBack = findViewById(R.id.ll_back)
        val tvTitle: TextView = findViewById(R.id.tv_title_bar_text)
        val tvBarRight: TextView = findViewById(R.id.tv_titlebar_right)
        tvTitle.text = resources.getString(R.string.house_contact)
        tvBarRight.visibility = View.GONE
        ivDelete = findViewById(R.id.iv_delete)
        // Clearing the box reloads page 1 with the default empty word, so a successful reload also
        // resets searchWord to "".
        ivDelete.setOnClickListener{
            etSearch.setText("")
            houseContactNetRequest()
        }
    }

    private fun initSearchBar() {
        etSearch = findViewById(R.id.et_search)
        etSearch.hint = resources.getText(R.string.search_name_number)
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The delete icon is visible only while the box has text.
                if (TextUtils.isEmpty(etSearch.text)) ivDelete.visibility = View.GONE else ivDelete.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Only the Enter key-down event starts a search from page 1. Returning true consumes it,
        // while every other key returns false and is handled normally.
        etSearch.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                hideSoftKeyboard()
                houseContactNetRequest(page = 1, word = etSearch.text.toString())
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun defaultContactSwitch() {
        defaultSwitch = findViewById(R.id.default_switch_on_off)
        defaultSwitch.isChecked = true
        defaultSwitch.setOnCheckedChangeListener { _, isChecked ->
            isCheck = isChecked
        }

    }

    private fun initRecyclerView() {
        paginationTotalStyleManager = PaginationTotalStyleManager(LIMIT)
        mRecyclerView = findViewById(R.id.house_contact_recyclerview)
        mAdapter = HouseContactAdapter(this, paginationTotalStyleManager)
        mRecyclerView.recyclerType = 1
        mRecyclerView.setOnLoadMoreListener(this)
        mRecyclerView.setEmptyArea(240)
        mRecyclerView.enablePull(false)
        mRecyclerView.setAdapter(mAdapter)
        // A row click returns that row's contact and closes the screen.
        mAdapter.setOnItemClickListener { _, position ->
            mContactBean = mAdapter.datas[position]
            setClickResult(mContactBean) //设置联系人中间页的flag及保存数据

            finish()
        }

        // mBack is assigned in initTitleBar, which initView calls before this method, so this
        // listener has a view to attach to.
        mBack.setOnClickListener { onBackPressed() }
    }

    /**
     * When isCheck is on, caches the first adapter row, which is null if the list is empty, as
     * contact-me data; otherwise it clears that entry.
     */
    private fun saveContact2Cache(){
        if (isCheck){
            val managerData = mAdapter.datas.firstOrNull()
            HouseInputCacheHelper.saveContactMeData(managerData)
        }else{
            HouseInputCacheHelper.saveContactMeData(null)
        }
    }

    /**
     * Caches the clicked contact in the contact-me slot, or clears the slot when the switch is
     * off.
     */
    private fun saveClickContact2Cache(beanData : HouseContactList){
        if (isCheck){
            HouseInputCacheHelper.saveContactMeData(beanData)
        }else{
            HouseInputCacheHelper.saveContactMeData(null)
        }
    }
    /**
     * Same rule as above, but for the manager-me slot.
     */
    private fun saveClickManger2Cache(beanData: HouseContactList){
        if (isCheck){
            HouseInputCacheHelper.saveManagerMeData(beanData)
        }else{
            HouseInputCacheHelper.saveManagerMeData(null)
        }
    }

    /**
     * On back, the first row counts as the selection. With an empty list no result is set, and the
     * caller gets whatever result was set before.
     */
    override fun onBackPressed() {
        if (mAdapter.datas.firstOrNull() != null) {
            mContactBean = mAdapter.datas.first()
            setResult(mContactBean)
        }
        finish()
    }

    /**
     * Overloads Activity.setResult. RESULT_OK with the contact is set only when isCheck is on, but
     * saveContact2Cache runs either way.
     */
    private fun setResult(contactBean: HouseContactList) {
        if (isCheck) {
            val intent = Intent()
            intent.putExtra("key", contactBean)
            setResult(RESULT_OK, intent)
        }
        hideSoftKeyboard()
        saveContact2Cache()
    }

    /**
     * Unlike back press, a click always sets RESULT_OK. The cache slot depends on the contact_type
     * extra: only the exact value "contactType" uses the contact slot, and any other value,
     * including a missing extra, uses the manager slot.
     */
    private fun setClickResult(contactBean: HouseContactList) {
            val intent = Intent()
            intent.putExtra("key", contactBean)
            setResult(RESULT_OK, intent)

        hideSoftKeyboard()
        if (contactType.equals("contactType")){
            saveClickContact2Cache(contactBean)
        }else{
            saveClickManger2Cache(contactBean)
        }
    }

    /**
     * Asks for the page after the manager's current one, reusing the stored searchWord. For
     * example, currentPage 2 requests page 3.
     */
    override fun onLoadMore() {
        houseContactNetRequest(isLoadingMore = true, page = paginationTotalStyleManager.currentPage + 1, word = searchWord)
    }

    /**
     * The defaults describe a fresh first-page load with no filter.
     */
    private fun houseContactNetRequest(isLoadingMore : Boolean = false, page : Int = 1, word: String = "") {
        val mService = ApiService.createService(InputHouseApiService::class.java)
        // cityId is empty when no last selection is cached.
        val cityId = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""
        mService.getHouseContactInfo(cityId, word, page, LIMIT)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<HouseContactModel>>(loadingDialog,mNetPresenter){
                override fun onSuccess(t: BaseDataResponse<HouseContactModel>) {
                    // A fresh load, not load-more, empties the adapter first and records the word
                    // that produced the results.
                    if (!isLoadingMore) {
                        mAdapter.refresh()
                        searchWord = word
                    }
                    t.data.totalCount?.let { paginationTotalStyleManager.setTotal(it) }
                    mAdapter.datas = t.data.list
                    // If the list is null, size is null and the comparison with 0 is false, so the
                    // list view stays visible instead of the empty layout.
                    if (t.data.list?.size == 0) {
                        showEmpty(empty = true)
                    } else {
                        showEmpty(empty = false)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    private fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses whichever view currently has focus to find the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Toggles the empty layout and the list so that exactly one of them is visible.
     */
    private fun showEmpty(empty: Boolean) {
        if (empty) {
            llEmpty.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            llEmpty.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
        }

    }
}
