/*
 * Shows the floors and door numbers for the address passed in the intent, lets the user pick one,
 * and offers a manual-entry screen when nothing fits. onCreate reads the AddressInfo and the
 * "from" flag, builds the adapter over mData, then fetches floors for the address's city code and
 * unit id. Picking a door writes the floor and door into the AddressInfo, posts a
 * FloorAndDoorNumberEvent and a FinishActivityEvent on the default EventBus, then finishes.
 * Searching builds a separate list of cloned matches, so mData keeps the full server result. The
 * activity listens on EventBus from onCreate to onDestroy, so any FinishActivityEvent posted in
 * that time closes it.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.analytics.annotations.PageId
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.FloorAndDoorNumberEvent
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.inputhouse.adapter.DoorNumberAdapter
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.DoorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.FloorNumberInfo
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
 * 明确楼号门牌号页面
 */
@PageId("guangsha/housenum_input")
class DoorNumberActivity : InputHouseBaseActivity(), View.OnClickListener {

    /**
     * Full server list: handed to the adapter in initView, filled in onSuccess, and handed back by
     * clearData to restore the unfiltered view.
     */
    private var mData: MutableList<FloorNumberInfo> = mutableListOf()
    /**
     * Reused by every search: cleared first, then holds at most 15 cloned matching floors.
     */
    private val searchData = mutableListOf<FloorNumberInfo>()
    private var addressInfo: AddressInfo? = null
    private lateinit var adapter: DoorNumberAdapter
    private lateinit var footView: View
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Taken from the "from" extra. The value 1 sends manual input to AddrManualEditActivity; any
     * other value, including the default -1, sends it to ManualInputActivity.
     */
    private var startPoint = -1
    private val TAG = this.javaClass.simpleName

    companion object {
        const val BUNDLE_KEY = "door_number_activity_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration happens here because registerEventBus is overridden empty below; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this)

        // If the extra is absent or not an AddressInfo, addressInfo stays null and later writes to
        // it are skipped by the safe calls.
        intent.extras?.let {
            val addressInfo = it[BUNDLE_KEY]
            if (addressInfo is AddressInfo) {
                this.addressInfo = addressInfo
            }
        }
        startPoint = intent.extras?.getInt("from", -1)!!
        // Must run before getFloorInfo, whose callback uses the lateinit adapter, footView and
        // loadingDialog.
        initView()
        getFloorInfo()
    }

    /**
     * 初始化UI
     */
    override fun initView() {
        super.initView()
        tvTitle.text = this.resources.getText(R.string.title_door_number)
        etSearch.hint = this.resources.getString(R.string.search_hint_door_number)
        tvDirectSelect.text = this.resources.getString(R.string.direct_select)
        tvEmpty.text = this.resources.getString(R.string.empty_door_number)
        loadingDialog = LoadingDialog(this)
        adapter = DoorNumberAdapter(this, mData)

        // The footer holds the manual-input link; its clicks go to this activity's onClick.
        footView = LayoutInflater.from(this).inflate(R.layout.item_door_number_footer, null)
        val tvNotice = footView.findViewById<TextView>(R.id.item_door_number_footer_notice)
        tvNotice.text = this.resources.getText(R.string.adapter_footer_no_door)
        footView.findViewById<TextView>(R.id.tv_manual_input).setOnClickListener(this)

        // Besides finishing itself, this screen posts FinishActivityEvent, so other registered
        // screens close too.
        adapter.setOnDoorNumberClickListener(object : DoorNumberAdapter.OnDoorNumberClickListener {
            override fun onClick(view: View?, position: Int, floorNumberInfo: FloorNumberInfo, doorNumberInfo: DoorNumberInfo) {
                super.onClick(view, position, floorNumberInfo, doorNumberInfo)
                addressInfo?.floorNumberInfo = floorNumberInfo
                addressInfo?.doorNumberInfo = doorNumberInfo
                EventBus.getDefault().post(FloorAndDoorNumberEvent(floorNumberInfo, doorNumberInfo))
                EventBus.getDefault().post(FinishActivityEvent())
                this@DoorNumberActivity.finish()
            }
        })
        recyclerView.adapter = adapter
    }

    /**
     * 获取楼号门牌号
     */
    private fun getFloorInfo() {
        // Runs the request on the io scheduler and delivers results on the main thread. Both ids
        // go through toString, so a null anywhere in the chain is sent as the text "null".
        ApiService.createService(InputHouseApiService::class.java)
                .getFloorAndDoorNumber(addressInfo?.city?.cityCode.toString(), addressInfo?.unit?.id.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<FloorNumberInfo>>>(loadingDialog,
                        mNetPresenter) {
                    override fun onSuccess(result: BaseDataResponse<ArrayList<FloorNumberInfo>>) {
                        LogUtil.d(TAG, result.data.toString())
                        mData.addAll(result.data)
                        // Only the first floor starts expanded; with an empty result nothing is
                        // expanded, but the footer is still added.
                        if (mData.size >= 1) {
                            // 设置第一项默认展开
                            mData[0].isVisible = true
                        }
                        adapter.addFooterView(footView)
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                    }
                })
    }

    override fun onClick(v: View?) {
        // A return value of 1 from the analytics bridge ends handling here; otherwise the base
        // class sees the click first.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
            return@onClick
        }
        super.onClick(v)
        v?.let {
            when (it.id) {
                R.id.tv_manual_input -> {
                    // Clears any earlier floor and door choice so the manual screen receives the
                    // address without them.
                    addressInfo?.doorNumberInfo = null
                    addressInfo?.floorNumberInfo = null
                    if (startPoint == 1) {
                        val intent = Intent(this, AddrManualEditActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("data_address", addressInfo)
                        bundle.putSerializable("data_step", "from_door_number_activity")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, ManualInputActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("data_address", addressInfo)
                        bundle.putSerializable("data_step", "from_door_number_activity")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    DigUploadHelper.saveOnlyEvt("13278")
                }
                else -> {
                }
            }
        }
    }

    override fun registerEventBus() {}

    override fun unRegisterEventBus() {}

    /**
     * Keeps each floor that has at least one door whose name contains the query (case-sensitive).
     * For example, the query "20" matches a floor with doors "201" and "305". Matches are cloned,
     * so isVisible is set on the copy rather than on the mData entry.
     */
    override fun refreshData(query: String) {
        searchData.clear()
        loop@ for (item in mData) {
            val isMatch = item.doorNumberList?.any { it.name?.contains(query) == true } ?: false
            if (isMatch) {
                val mItem = item.clone() as FloorNumberInfo
                mItem.isVisible = true
                searchData.add(mItem)
            }
            // The check comes after adding, so the result never exceeds 15 floors.
            if (searchData.size >= 15) {
                break@loop
            }
        }
        adapter.refreshData(searchData)
    }

    override fun clearData() {
        adapter.refreshData(mData)
    }

    /**
     * Closes this screen on any FinishActivityEvent, including the one it posts itself from the
     * door click.
     */
    @Subscribe
    fun finshActivity(finshActivityEvent: FinishActivityEvent) {
        this.finish()
    }

    /**
     * Marker event with no data; its type alone tells subscribers to finish.
     */
    class FinishActivityEvent

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
