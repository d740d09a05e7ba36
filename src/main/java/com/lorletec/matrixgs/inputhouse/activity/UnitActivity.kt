/*
 * Loads the units of a building from the server, lets the user filter them by name, and passes the
 * chosen unit on to the door number screen. A footer row offers manual input instead. The
 * AddressInfo from the intent is shared state: the chosen unit is written into it (or cleared for
 * manual input) and it is forwarded to the next screen. The "from" extra decides which
 * manual-entry screen opens and is passed on. The activity stays subscribed to EventBus from
 * onCreate to onDestroy, so a FinishActivityEvent from DoorNumberActivity closes it.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.analytics.annotations.PageId
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.UnitEvent
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.frame.clickWithTrigger
import com.lorletec.matrixgs.inputhouse.adapter.BuildingAndUnitAdapter
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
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

@PageId("guangsha/unit_input")
class UnitActivity : InputHouseBaseActivity() {
    private val TAG = javaClass.simpleName

    private lateinit var adapter: BuildingAndUnitAdapter
    private lateinit var footView: View
    /**
     * Stays -1 unless the intent carries "from". The only value tested is 1, which picks
     * AddrManualEditActivity and is forwarded to DoorNumberActivity.
     */
    private var startPoint: Int = -1

    private var addressInfo: AddressInfo? = null

    /**
     * Full server list. Search results go into searchData instead, so clearing a search can show
     * mData again.
     */
    private var mData = mutableListOf<UnitInfo>()
    private var searchData = mutableListOf<UnitInfo>()

    private lateinit var loadingDialog: LoadingDialog

    companion object {
        const val BUNDLE_KEY = "unit_activity_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration lives here and in onDestroy because the base-class hooks are overridden to
        // do nothing.
        EventBus.getDefault().register(this)

        initView()
        // If the intent has no extras at all, the safe call yields null and !! throws. If there
        // are extras but no "from", the result is -1.
        startPoint = intent.extras?.getInt("from", -1)!!
        (intent.extras?.get(BUNDLE_KEY))?.let {
            // Any other payload is ignored, which leaves addressInfo null.
            if (it is AddressInfo) {
                addressInfo = it
            }
        }

        // Must run after addressInfo is read, because the request is built from its city code and
        // building id.
        getUnitInfo()
    }

    override fun initView() {
        super.initView()
        tvTitle.text = resources.getString(R.string.title_unit)
        etSearch.hint = resources.getText(R.string.search_hint_unit)
        tvDirectSelect.text = resources.getString(R.string.direct_select)
        loadingDialog = LoadingDialog(this)

        adapter = BuildingAndUnitAdapter(this)
        footView = LayoutInflater.from(this).inflate(R.layout.item_door_number_footer, null)
        footView.findViewById<TextView>(R.id.tv_manual_input).clickWithTrigger {
            // No unit was picked, so any earlier unit is cleared before the address goes to manual
            // input.
            addressInfo?.unit = null
            if (startPoint == 1) {
                val intent = Intent(this@UnitActivity, AddrManualEditActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("data_address", this@UnitActivity.addressInfo)
                bundle.putSerializable("data_step", "from_unit_activity")
                intent.putExtras(bundle)
                this@UnitActivity.startActivity(intent)
            } else {
                val intent = Intent(this@UnitActivity, ManualInputActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("data_address", this@UnitActivity.addressInfo)
                bundle.putSerializable("data_step", "from_unit_activity")
                intent.putExtras(bundle)
                this@UnitActivity.startActivity(intent)
            }
            DigUploadHelper.saveOnlyEvt("13278")
        }

        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : BuildingAndUnitAdapter.OnItemClickListener {
            override fun onClick(view: View, position: Int, any: Any?) {
                (any as? UnitInfo)?.let { startActivity(it) }
            }
        })

    }

    private fun getUnitInfo() {
        // Kotlin's toString on a null value gives the text "null", so a missing city or building
        // is sent as that string. The network call runs on the io scheduler, and the callbacks run
        // on the main thread.
        ApiService.createService(InputHouseApiService::class.java)
                .getUnit(addressInfo?.city?.cityCode.toString(), addressInfo?.building?.id.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<UnitInfo>>>(loadingDialog as BaseLoadView, mNetPresenter) {
                    override fun onSuccess(t: BaseDataResponse<ArrayList<UnitInfo>>) {
                        LogUtil.d(TAG, t.data.toString())
                        // Appends to mData. The footer is added only after a successful load, so
                        // the manual-input row never shows while the list is empty from a failure.
                        mData.addAll(t.data)
                        adapter.addFooterView(footView)
                        adapter.refreshData(mData)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                    }
                })

    }

    private fun startActivity(data: UnitInfo) {
        // The unit is stored on the shared address before posting UnitEvent and launching, so both
        // see the same selection.
        addressInfo?.unit = data
        EventBus.getDefault().post(UnitEvent(data))

        val intent = Intent(this, DoorNumberActivity::class.java)
        val bundle = Bundle()
        if (startPoint == 1) {
            bundle.putInt("from", 1)
        }
        bundle.putSerializable("door_number_activity_data", addressInfo)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    // Registration is done in onCreate/onDestroy instead
    override fun registerEventBus() {

    }

    override fun unRegisterEventBus() {

    }

    override fun refreshData(query: String) {
        // Case-sensitive substring match in server order, and units with a null name are skipped.
        // For example, if 20 names contain "1", only the first 15 are shown. An empty query
        // matches every named unit, so the list is also capped at 15.
        searchData.clear()
        // keep at most 15 matches
        for (it in mData) {
            val name = it.name ?: continue
            if (name.contains(query)) {
                searchData.add(it)
                if (searchData.size >= 15)
                    break
            }
        }
        adapter.refreshData(searchData)
    }

    override fun clearData() {
        // Shows the full list again and leaves searchData untouched until the next query.
        adapter.refreshData(mData)
    }

    @Subscribe
    fun finshActivity(finshActivityEvent: DoorNumberActivity.FinishActivityEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the subscription started in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
