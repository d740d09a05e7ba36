/*
 * Lets the user type the building, unit and door number by hand while entering a house, with the
 * community and any parts already chosen on earlier screens filled in and locked. Tapping complete
 * checks that the three fields are filled, then asks the server whether the typed address matches
 * a known one in the cached residential block. If it matches, a dialog offers the match: confirm
 * replaces the building and unit, and cancel keeps the typed text. Every path then ends in
 * nextStep, which completes the address, posts building, unit and floor/door events plus a finish
 * event, and closes the screen.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.BuildingEvent
import com.lorletec.matrixgs.component.FloorAndDoorNumberEvent
import com.lorletec.matrixgs.component.UnitEvent
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.BuildingInfo
import com.lorletec.matrixgs.inputhouse.model.DoorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.HouseAddrMatchingLevelInfo
import com.lorletec.matrixgs.inputhouse.model.UnitInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 录入房源——手动输入楼栋，单元，门牌号页面
 */
class AddrManualEditActivity : BaseMatrixActivity(), View.OnClickListener {

    companion object {
        const val BUNDLE_KEY_STEP = "data_step"           //传过来是哪一步页面来的
        const val BUNDLE_KEY_ADDRESS = "data_address"     //传过来的地址数据

        /**
         * These step values set which fields are prefilled and locked: STEP_BUILDING fills only
         * the community, STEP_UNIT adds the building, and STEP_DOOR_NUMBER adds the building and
         * the unit.
         */
        const val STEP_BUILDING = "from_building_activity"       //从楼栋页面过来
        const val STEP_UNIT = "from_unit_activity"               //从单元页面过来
        const val STEP_DOOR_NUMBER = "from_door_number_activity" //从门牌号页面过来
    }

    private val TAG = this.javaClass.simpleName

    private lateinit var loadingDialog: LoadingDialog
    private lateinit var rlTitleBar: RelativeLayout
    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView

    /**
     * Null when no address extra was passed; sendData then creates an empty one. The confirm
     * button in the match dialog and sendData both change this object in place.
     */
    private var addressInfo: AddressInfo? = null

    //小区
    private lateinit var etCommunity: EditText
    //楼栋
    private lateinit var etBuilding: EditText
    //单元
    private lateinit var etUnit: EditText
    //门牌号
    private lateinit var etDoor: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_input)
        initView()
        // Must run after initView, because it writes to the lateinit edit texts that initView
        // assigns.
        getManualInputItemData()
    }

    private fun initView() {
        rlTitleBar = this.findViewById(com.cydetec.sdk.chatui.R.id.title_bar)
        // The top padding equals the status bar height, so the title bar sits below the status
        // bar.
        rlTitleBar.setPadding(0, mStatusHeight, 0, 0)
        llBack = rlTitleBar.findViewById(R.id.ll_back)
        llBack.setOnClickListener(this)
        tvTitle = rlTitleBar.findViewById(R.id.tv_title)
        tvTitle.text = resources.getText(R.string.title_manual_input)
        initTitleBarStatusBlack()
        loadingDialog = LoadingDialog(this)
        etCommunity = this.findViewById(R.id.et_content_community)
        etBuilding = this.findViewById(R.id.et_content_building)
        etUnit = this.findViewById(R.id.et_content_unit)
        etDoor = this.findViewById(R.id.et_content_door)
        val btnComplete = this.findViewById<Button>(R.id.btn_complete)
        btnComplete.setOnClickListener(this)
    }

    /**
     * 获取上一页面传过来的数据信息
     */
    private fun getManualInputItemData() {
        // The safe cast gives null when the extra is missing or has another type, and every later
        // read then goes through null checks.
        addressInfo = intent.extras?.get(BUNDLE_KEY_ADDRESS) as? AddressInfo
        etCommunity.setText(addressInfo?.community?.resblockName)
        // The field stays editable only when no community name was passed; a passed name locks it.
        etCommunity.isEnabled = addressInfo?.community?.resblockName == null

        // When the step extra is missing, toString gives "null", which matches no branch, so only
        // the community is prefilled, just as for STEP_BUILDING.
        when (intent.extras?.get(BUNDLE_KEY_STEP).toString()) {
            STEP_BUILDING -> {
            }
            STEP_UNIT -> {
                etBuilding.setText(addressInfo?.building?.name)
                etBuilding.isEnabled = addressInfo?.building?.name == null
            }
            STEP_DOOR_NUMBER -> {
                etBuilding.setText(addressInfo?.building?.name)
                etBuilding.isEnabled = addressInfo?.building?.name == null

                etUnit.setText(addressInfo?.unit?.name)
                etUnit.isEnabled = addressInfo?.unit?.name == null

            }
        }
    }

    override fun onClick(v: View?) {
        // A click is dropped here when the analytics bridge returns 1.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return
        when (v?.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.btn_complete -> {
                //调接口判断是否在地址库中
                //如果没有查找到匹配到度, 则直接存对象, 发送event
                //如果查找到匹配度, 则在弹窗显示, 选择确认的话修改修改数据返回, 发送event
                when {
                    // The checks run in order, so only the first empty field gets a toast; the
                    // community field is not checked.
                    TextUtils.isEmpty(etBuilding.text) -> {
                        ToastUtil.toast(this, resources.getString(R.string.input_building))
                    }
                    TextUtils.isEmpty(etUnit.text) -> {
                        ToastUtil.toast(this, resources.getString(R.string.input_unit))
                    }
                    TextUtils.isEmpty(etDoor.text) -> {
                        ToastUtil.toast(this, resources.getString(R.string.input_door_number))
                    }
                    else -> { getMatchingLevelInfo() }
                }
            }
        }
    }

    private fun sendData() {
        // -1 stands for "no id". Any part without an id is rebuilt from the typed text. A part
        // with an id keeps the passed or matched object, and the field text is ignored. Without an
        // address extra the typed values go into a new, otherwise empty address.
        if (addressInfo == null) addressInfo = AddressInfo(null, null, null, null, null, null, null, null)
        val buildingId = addressInfo?.building?.id ?: -1L
        val unitId = addressInfo?.unit?.id ?: -1L
        val doorNumberId = addressInfo?.doorNumberInfo?.id ?: -1L
        // Example: after the user confirms a match whose building id is null, the id reads as -1,
        // so the building is rebuilt from etBuilding, which by then holds the matched name.
        if (buildingId == -1L) {
            addressInfo?.building = BuildingInfo(null, etBuilding.text.toString(), null)
        }
        if (unitId == -1L) {
            addressInfo?.unit = UnitInfo(null, null, etUnit.text.toString(), null, null, null, null)
        }
        if (doorNumberId == -1L) {
            addressInfo?.doorNumberInfo = DoorNumberInfo(null, etDoor.text.toString(), null, null, null)
        }
        EventBus.getDefault().post(BuildingEvent(addressInfo?.building))
        EventBus.getDefault().post(UnitEvent(addressInfo?.unit))
        // floorNumberInfo is never set on this screen, so it is posted as it was passed, or as
        // null for a newly created address.
        EventBus.getDefault().post(FloorAndDoorNumberEvent(addressInfo?.floorNumberInfo, addressInfo?.doorNumberInfo))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * 是否匹配楼栋等信息
     */
    private fun getMatchingLevelInfo() {
        // A service instance is created on every complete tap.
        val inputHouseApiService = ApiService.createService(InputHouseApiService::class.java)
        val building: String = etBuilding.text.toString()
        val unit: String = etUnit.text.toString()
        val houseNum: String = etDoor.text.toString()
        // The raw field text and the block id from the cache singleton are sent; the id may be
        // null. The request runs on the io scheduler, and its callbacks run on the main thread,
        // with the loading dialog handed to the wrapper.
        inputHouseApiService.getMatchingLevelInfo(
                building, unit, houseNum,
                HouseDetailCacheInstance.instance.mAddressAndPicInfo?.hdicResblockId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseAddrMatchingLevelInfo>>(loadingDialog, mNetPresenter) {
                    override fun onSuccess(result: BaseDataResponse<HouseAddrMatchingLevelInfo>) {
                        // Comparing with true makes a null flag count as no match.
                        if(result.data.matchFlag == true){
                            showMatchDialog(result.data)
                        } else {
                            nextStep()
                        }
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<HouseAddrMatchingLevelInfo>) {
                        // A non-OK status still moves on after the base handling, so the typed
                        // text is saved without a match.
                        super.onStatusNotOk(result)
                        nextStep()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A network error also falls through to nextStep, so the screen never
                        // stays open because of a failed check.
                        nextStep()
                    }
                })
    }

    /**
     * 显示相匹配的弹窗
     */
    private fun showMatchDialog(matchInfo: HouseAddrMatchingLevelInfo) {
        DialogUtil.showGSDialog(this, getString(R.string.system_detection),
                matchInfo.matchDesc,
                getString(R.string.btn_cancel_no),
                object : GSDialog.OnDialogBtnClick {
                    override fun onClick(dialogType: Int, dialog: DialogFragment) {
                        dialog.dismiss()
                        // Cancel keeps the typed text, and sendData builds the parts from it.
                        nextStep()
                    }
                }, getString(R.string.btn_confirm_yes),
                object : GSDialog.OnDialogBtnClick {
                    override fun onClick(dialogType: Int, dialog: DialogFragment) {
                        // Confirm replaces the building and unit objects with ones built from the
                        // matched ids and names. The door number object is left as it was, so if
                        // it already has an id, the matched house number shown in the field is not
                        // used.
                        addressInfo?.building = BuildingInfo(matchInfo.matchHdicBuildingId?: null, matchInfo.matchBuildingName?: null, null)
                        addressInfo?.unit = UnitInfo(null, matchInfo.matchHdicUnitId?: null, matchInfo.matchHouseUnitName, null, null, null, null)

                        // The fields are updated before nextStep so that any part sendData
                        // rebuilds from text gets the matched values.
                        etBuilding.setText(matchInfo.matchBuildingName)
                        etUnit.setText(matchInfo.matchHouseUnitName)
                        etDoor.setText(matchInfo.matchHouseNo)
                        // nextStep finishes the activity before the dialog is dismissed.
                        nextStep()
                        dialog.dismiss()
                    }
                }, false)
    }

    /**
     * The address events are posted before the finish event, and this screen closes last.
     */
    private fun nextStep() {
        // sendData must run first so that addressInfo is complete before its parts are posted.
        sendData()
        EventBus.getDefault().post(DoorNumberActivity.FinishActivityEvent())
        finish()
    }
}
