/*
 * Hosts a house-state search fragment beside a locked side drawer that lists stores to choose
 * from. onCreate reads a preselected store from the intent extras, then initSelectStore wires up
 * the presenter, drawer and list adapter. openSelectStore asks the presenter for stores while the
 * list is empty, and the presenter answers through getStoreListSuccess or getStoreListFailure,
 * which update the count title and mark the preselected entry. Tapping a store passes it to the
 * listener set by setStoreSelectedListener and closes the drawer.
 */
package com.lorletec.matrixgs.housestate.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.annotations.PageId
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.presenter.HouseStatePresenterImp
import com.lorletec.matrixgs.home.presenter.HouseStateViewInterface
import com.lorletec.matrixgs.housestate.adapter.StoreAdapter
import com.lorletec.matrixgs.housestate.fragment.CentralizedHouseStateSearchFragment
import com.lorletec.matrixgs.housestate.model.StoreInfo
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.util.UIUtils

@PageId("guangsha/flat_search")
class CentralizedHouseSearchActivity : BaseMatrixActivity(), HouseStateViewInterface {

    private lateinit var mTvStoreName: TextView
    private lateinit var rvStore: RecyclerView
    private lateinit var mDlSelectStore: DrawerLayout
    private lateinit var mLlSelectStore: LinearLayout
    private lateinit var mAdapter: StoreAdapter
    /**
     * Starts empty and is only appended to, so emptiness is what triggers a load in
     * openSelectStore.
     */
    private var mStoreData: ArrayList<StoreInfo>? = ArrayList()
    private lateinit var houseStatePresenterImp: HouseStatePresenterImp

    private var storeInfo: StoreInfo? = null

    private var storeSelectedListener: OnStoreSelectedListener? = null

    interface OnStoreSelectedListener {
        fun onStoreSelected(storeInfo: StoreInfo?, storeCount: Int, networkFailed: Boolean? = false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_centralized_house_search)
        // This store is later marked as selected by finding an equal entry with indexOf.
        storeInfo = (intent?.extras?.get("store_info") as? StoreInfo)
        //init fragment transaction
        supportFragmentManager.beginTransaction().apply {
            // After recreation the fragment manager restores the fragment itself, so adding it
            // only on a fresh start avoids a duplicate.
            if (savedInstanceState == null) add(R.id.fl_container, CentralizedHouseStateSearchFragment(), "0")
        }.commitAllowingStateLoss()
        initTitleBarStatusBlack()
        initView()
    }

    private fun initView() {
        initSelectStore()
    }

    private fun initSelectStore() {
        houseStatePresenterImp = HouseStatePresenterImp(this, this)
        mDlSelectStore = findViewById(R.id.dl_select_store)
        // Locked closed so swiping cannot open it; in this code only openSelectStore opens it.
        mDlSelectStore.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mLlSelectStore = findViewById(R.id.ll_select_store)
        // Top padding equal to the status bar height keeps the drawer content below the status
        // bar.
        mLlSelectStore.setPadding(0, getMStatusHeight(), 0, 0)
        mAdapter = StoreAdapter(this, mStoreData)
        mAdapter.setOnStoreOnClickListener(object : StoreAdapter.OnStoreClickListener {
            override fun onClick(position: Int, view: View, storeInfo: StoreInfo) {
                // networkFailed takes its default of false, and the count is the current list
                // size, or 0 if the list is null.
                storeSelectedListener?.onStoreSelected(storeInfo, mStoreData?.size ?: 0)
                mDlSelectStore.closeDrawer(mLlSelectStore)
            }
        })
        mTvStoreName = findViewById(R.id.tv_select_store)
        rvStore = findViewById(R.id.rv_select_store)
        rvStore.layoutManager = LinearLayoutManager(this)
        rvStore.adapter = mAdapter
    }

    private fun getStoreList() {
        val city = HomeCacheHelper.getUserUserLastSelect()
        val cityId = city?.businessCode ?: ""
        houseStatePresenterImp.getStoreList(cityId)
    }

    override fun getStoreListSuccess(storeInfos: List<StoreInfo>?) {
        storeInfos?.let {
            // Results are appended rather than replacing earlier entries.
            if (it.isNotEmpty()) mStoreData?.addAll(it)
        }
        mTvStoreName.text = String.format(UIUtils.getString(R.string.select_store), mStoreData?.size)
        // indexOf gives -1 when the preselected store is null or absent, so the bounds check skips
        // marking.
        val pos = mStoreData?.indexOf(storeInfo) ?: -1
        if (pos >= 0 && pos < (mStoreData?.size ?: 0)) mStoreData?.get(pos)?.isSelected = true
        mAdapter.notifyDataSetChanged()
    }

    override fun getStoreListFailure() {
        mTvStoreName.text = String.format(UIUtils.getString(R.string.select_store), mStoreData?.size)
    }

    fun setStoreSelectedListener(listener: OnStoreSelectedListener) {
        this.storeSelectedListener = listener
    }

    fun openSelectStore() {
        // The drawer opens at once whether or not a load was started, and the list fills when
        // getStoreListSuccess runs.
        if (mStoreData?.isEmpty() == true) getStoreList()
        if (!mDlSelectStore.isDrawerOpen(mLlSelectStore)) mDlSelectStore.openDrawer(mLlSelectStore)
    }
}
