/*
 * Lets the user pick a building inside a community as one step of address entry. On creation it
 * reads an AddressInfo and a "from" flag from the intent, fetches the community's buildings and
 * lists them, with a footer that opens manual entry. Tapping a building stores it in the shared
 * AddressInfo, posts a BuildingEvent and fetches that building's units. One unit goes straight to
 * DoorNumberActivity; otherwise UnitActivity opens. Search text filters the fetched list locally.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.analytics.annotations.PageId
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.BuildingEvent
import com.lorletec.matrixgs.component.UnitEvent
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.frame.clickWithTrigger
import com.lorletec.matrixgs.inputhouse.adapter.BuildingAndUnitAdapter
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.BuildingInfo
import com.lorletec.matrixgs.inputhouse.model.UnitInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Desc:楼栋
 */
@PageId(value = "guangsha/building_input"/*Page名称和Pageid*/)
class BuildingActivity : InputHouseBaseActivity() {
    companion object {
        const val BUNDLE_KEY = "building_activity_data"
    }

    private val TAG = javaClass.simpleName
    /**
     * Full building list from the server; onSuccess appends to it without clearing first.
     */
    private var mData = mutableListOf<BuildingInfo>()
    /**
     * Reused for every search; cleared at the start of each refreshData call.
     */
    private var searchData = mutableListOf<BuildingInfo>()
    private lateinit var adapter: BuildingAndUnitAdapter
    /**
     * Stays null when the extra is not an AddressInfo; every later access then uses ?. and is
     * skipped.
     */
    private var addressInfo: AddressInfo? = null
    private lateinit var footView: View
    /**
     * Set from the "from" extra, with -1 when the key is absent. The value 1 routes manual input
     * to AddrManualEditActivity and forwards "from"=1 to the unit step.
     */
    private var startPoint = -1
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here and is undone in onDestroy, since registerEventBus and
        // unRegisterEventBus are overridden empty in this class.
        EventBus.getDefault().register(this)
        initView()
        val bundle = intent.extras?.get(BUNDLE_KEY)
        // getInt falls back to -1 when the key is missing; the throw is reached only when the
        // intent has no extras bundle at all.
        startPoint = intent.extras?.getInt("from", -1) ?: throw NullPointerException()
        if (bundle is AddressInfo) {
            addressInfo = bundle
        }
        // Runs after addressInfo is set, because the request reads its city code and community id.
        getBuildingInfo()
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        super.initView()
        tvTitle.text = resources.getString(R.string.title_building)
        etSearch.hint = resources.getText(R.string.search_hint_building)
        tvDirectSelect.text = resources.getString(R.string.direct_select)
        loadingDialog = LoadingDialog(this)
        adapter = BuildingAndUnitAdapter(this)
        footView = LayoutInflater.from(this).inflate(R.layout.item_door_number_footer, null)
        footView.findViewById<TextView>(R.id.item_door_number_footer_notice).text = resources.getText(R.string.adapter_footer_no_building)
        footView.findViewById<View>(R.id.tv_manual_input).clickWithTrigger {
            // 清空楼栋单元号信息
            addressInfo?.building = null
            // Building and unit are cleared before addressInfo is handed to manual entry, so
            // manual entry starts from the community level.
            addressInfo?.unit = null
            if (startPoint == 1) {
                val intent = Intent(this@BuildingActivity, AddrManualEditActivity::class.java)
                val bundleAddress = Bundle()
                bundleAddress.putSerializable("data_address", addressInfo)
                bundleAddress.putSerializable("data_step", "from_building_activity")
                intent.putExtras(bundleAddress)
                startActivity(intent)
            } else {
                val intent = Intent(this@BuildingActivity, ManualInputActivity::class.java)
                val bundleAddress = Bundle()
                bundleAddress.putSerializable("data_address", addressInfo)
                bundleAddress.putSerializable("data_step", "from_building_activity")
                intent.putExtras(bundleAddress)
                startActivity(intent)
            }
            // Records an analytics event through DigUploadHelper.
            DigUploadHelper.saveOnlyEvt("13278")
        }
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : BuildingAndUnitAdapter.OnItemClickListener {
            override fun onClick(view: View, position: Int, data: Any?) {
                // If data is not a BuildingInfo, as? gives null. That null building is still
                // stored and posted, and the unit request then sends the text "null" as the id.
                val building = data as? BuildingInfo
                addressInfo?.building = building//获取到building放在参数里传递
                EventBus.getDefault().post(BuildingEvent(building))
                getUnitInfo()
            }
        })
    }


    @SuppressLint("CheckResult")
    private fun getBuildingInfo() {
        val ability = ApiService.createService(InputHouseApiService::class.java)
        // The string templates turn a null city code or resblock id into the literal text "null".
        ability.getBuilding("${addressInfo?.city?.cityCode}", "${addressInfo?.community?.resblockId}")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<BuildingInfo>>>(loadingDialog, mNetPresenter) {
                    override fun onSuccess(result: BaseDataResponse<ArrayList<BuildingInfo>>) {
                        LogUtil.d(TAG, result.data.toString())
                        mData.addAll(result.data)
                        // The footer is added only after a successful load, so manual entry is
                        // offered under the fetched list.
                        adapter.addFooterView(footView)
                        // The cast passes mData itself, unchecked, as a list of Any.
                        adapter.refreshData(mData as MutableList<Any>)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun getUnitInfo() {
        val ability = ApiService.createService(InputHouseApiService::class.java)
        ability.getUnit("${addressInfo?.city?.cityCode}", "${addressInfo?.building?.id}")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<UnitInfo>>>(loadingDialog, mNetPresenter) {
                    override fun onSuccess(result: BaseDataResponse<ArrayList<UnitInfo>>) {
                        LogUtil.d(TAG, result.data.toString())
                        val bundle = Bundle()
                        if (startPoint == 1) {
                            bundle.putInt("from", 1)
                        }
                        //如果一个楼栋下只有唯一一个单元，就直接传递这个unit
                        if (result.data.size == 1) {
                            addressInfo?.unit = result.data[0]//获取到unit放在参数里传递
                            EventBus.getDefault().post(UnitEvent(result.data[0]))
                            val intent = Intent(this@BuildingActivity, DoorNumberActivity::class.java)
                            bundle.putSerializable("door_number_activity_data", addressInfo)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        } else {
                            // Zero units also take this branch, as well as two or more.
                            val intent = Intent(this@BuildingActivity, UnitActivity::class.java)
                            bundle.putSerializable("unit_activity_data", addressInfo)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                    }
                })
    }

    /**
     * Keeps buildings whose name contains the query as a case-sensitive substring, in mData order,
     * and stops after 15 matches. For example, if 20 names contain "1", only the first 15 are
     * shown. An empty query matches every named building, so at most 15 appear.
     */
    override fun refreshData(query: String) {
        searchData.clear()
        var count = 0
        for (building in mData) {
            if (building.name != null &&
                    building.name!!.contains(query)) {
                searchData.add(building)
                count++
            }
            if (count >= 15) {
                break
            }
        }
        adapter.refreshData(searchData as MutableList<Any>)
    }

    /**
     * Restores the full fetched list when the search is cleared.
     */
    override fun clearData() {
        adapter.refreshData(mData as MutableList<Any>)
    }

    @Subscribe
    fun finshActivity(finshActivityEvent: DoorNumberActivity.FinishActivityEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun registerEventBus() {
    }

    override fun unRegisterEventBus() {
    }
}
