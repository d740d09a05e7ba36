/*
 * Lets the user type a building, unit and door number by hand, filling in any fields already known
 * from the calling screen and locking those that arrived with a name. On completion the typed
 * names are merged into the address held in addressInfo, then sent to a matching-level request.
 * The reply may offer a matched address to accept or decline. Each outcome then reaches
 * backToAddressPage, which posts the address parts over EventBus and closes the screen. The back
 * arrow and the system back key both require confirmation in a dialog before leaving.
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
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.analytics.annotations.PageId
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.BuildingEvent
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.component.FloorAndDoorNumberEvent
import com.lorletec.matrixgs.component.UnitEvent
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.HouseAddressInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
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

@PageId("guangsha/manual_input")
class ManualInputActivity : BaseMatrixActivity(), View.OnClickListener {

    private lateinit var rlTitleBar: RelativeLayout
    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var loadingDialog: LoadingDialog

    private lateinit var etCommunity: EditText
    private lateinit var etBuilding: EditText
    private lateinit var etUnit: EditText
    private lateinit var etDoor: EditText

    /**
     * Null until onCreate reads an AddressInfo extra or the complete button builds a new one; the
     * matching dialog and backToAddressPage read and change this same object.
     */
    internal var addressInfo: AddressInfo? = null

    /**
     * Used as the log tag when the matching request fails.
     */
    internal val TAG = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_input)
        initView()
        getManualInputItemData()
    }

    private fun initView() {
        // The title bar id comes from another module's R class, while its child views use this
        // app's ids.
        rlTitleBar = findViewById(com.cydetec.sdk.chatui.R.id.title_bar)
        // Pads the title bar from the top by mStatusHeight, so its content sits below that height.
        rlTitleBar.setPadding(0, mStatusHeight, 0, 0)
        llBack = rlTitleBar.findViewById(R.id.ll_back)
        llBack.setOnClickListener(this)
        tvTitle = rlTitleBar.findViewById(R.id.tv_title)
        tvTitle.text = resources.getText(R.string.title_manual_input)
        initTitleBarStatusBlack()
        loadingDialog = LoadingDialog(this)
        etCommunity = findViewById(R.id.et_content_community)
        etBuilding = findViewById(R.id.et_content_building)
        etUnit = findViewById(R.id.et_content_unit)
        etDoor = findViewById(R.id.et_content_door)
        // This activity is the single click listener for both the back area and the complete
        // button, and onClick tells them apart by view id.
        findViewById<Button>(R.id.btn_complete).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // When the analytics bridge returns 1 for a click, that click is dropped before any
        // handling.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return
        }
        when (v?.id) {
            R.id.ll_back -> {
                // Only the second button gets a callback, and that callback finishes the screen
                // without posting any event.
                DialogUtil.showGSDialog(
                    this,
                    "退出将不保存本次记录内容",
                    "确认继续退出?",
                    "取消",
                    null,
                    "确认",
                    object : GSDialog.OnDialogBtnClick {
                        override fun onClick(type: Int, dialog: DialogFragment) {
                            finish()
                        }
                    }
                )
            }

            R.id.btn_complete -> {
                // Checks run building, unit, door in order, so only the first empty field gets a
                // toast; the community field is not checked.
                if (TextUtils.isEmpty(etBuilding.text)) ToastUtil.toast(
                    this,
                    resources.getString(R.string.input_building)
                )
                else if (TextUtils.isEmpty(etUnit.text)) ToastUtil.toast(
                    this,
                    resources.getString(R.string.input_unit)
                )
                else if (TextUtils.isEmpty(etDoor.text)) ToastUtil.toast(
                    this,
                    resources.getString(R.string.input_door_number)
                )
                else {
                    // The unit below reads addressInfo?.building?.id after this reassignment, so
                    // it gets the id kept from the previous building. Without an address extra the
                    // typed values go into a new, otherwise empty address.
                    if (addressInfo == null) addressInfo = AddressInfo(null, null, null, null, null, null, null, null)
                    addressInfo?.building =
                        BuildingInfo(addressInfo?.building?.id, etBuilding.text.toString(), null)
                    // The unit keeps its previous id, and its last four constructor arguments are
                    // set to null.
                    addressInfo?.unit = UnitInfo(
                        addressInfo?.building?.id,
                        addressInfo?.unit?.id,
                        etUnit.text.toString(),
                        null,
                        null,
                        null,
                        null
                    )
                    // The door number keeps its previous id, so a door chosen on an earlier screen
                    // keeps its id even when its name is retyped.
                    addressInfo?.doorNumberInfo = DoorNumberInfo(
                        addressInfo?.doorNumberInfo?.id,
                        etDoor.text.toString(),
                        null,
                        null,
                        null
                    )

                    // The request is asynchronous, so the analytics event below is saved right
                    // away, before any reply.
                    getMatchingLevelInfo()

                    val mAddressInfo: HouseAddressInfo? = HouseInputCacheInstance.instance.mAddressInfo
                    // A null cached address, or any rent type other than entire, takes the second
                    // branch.
                    if (mAddressInfo != null && mAddressInfo.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                        DigUploadHelper.saveOnlyNameEvt("13280", "整租手动录入页户型页")
                    }else{
                        DigUploadHelper.saveOnlyNameEvt("13280", "合租-手动录入页户型页")
                    }
                }
            }
        }
    }

    /**
     * Reads the extras that the calling screen supplied and fills the form to match the step it
     * came from.
     */
    private fun getManualInputItemData() {
        // Only an AddressInfo extra is taken; with no extra, or one of another type, addressInfo
        // stays null.
        if (intent.extras?.get(BUNDLE_KEY_ADDRESS) is AddressInfo) addressInfo =
            intent.extras!![BUNDLE_KEY_ADDRESS] as AddressInfo?
        etCommunity.setText(addressInfo?.community?.resblockName)
        // A field that arrives with a name is shown and locked, and a field without one stays
        // editable; the same rule holds for building and unit below.
        etCommunity.isEnabled = addressInfo?.community?.resblockName == null
        // A missing step extra becomes the string "null" and matches no branch, so building, unit
        // and door stay empty and editable, as for STEP_BUILDING.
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

    /**
     * Unlike the back arrow, the confirm callback here posts FinishActivityEvent and then runs the
     * default back handling.
     */
    override fun onBackPressed() {
        DialogUtil.showGSDialog(
            this,
            "退出将不保存本次记录内容",
            "确认继续退出?",
            "取消",
            null,
            "确认",
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(type: Int, dialog: DialogFragment) {
                    EventBus.getDefault().post(DoorNumberActivity.FinishActivityEvent())
                    super@ManualInputActivity.onBackPressed()
                }
            }
        )
    }

    /**
     * Sends the three names, using an empty string for any that is null, and the community's
     * resblockId, which may be null; the request is subscribed on the io scheduler and its result
     * handled on the main thread.
     */
    private fun getMatchingLevelInfo() {
        ApiService.createService(InputHouseApiService::class.java).getMatchingLevelInfo(
            addressInfo?.building?.name ?: "",
            addressInfo?.unit?.name ?: "",
            addressInfo?.doorNumberInfo?.name ?: "",
            addressInfo?.community?.resblockId
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).subscribe(object : CallbackWrapper<BaseDataResponse<HouseAddrMatchingLevelInfo>>(
            loadingDialog, mNetPresenter
        ) {
            override fun onSuccess(result: BaseDataResponse<HouseAddrMatchingLevelInfo>) {
                // A null or false matchFlag goes straight back with the typed values.
                if (result.data.matchFlag == true) {
                    DialogUtil.showGSDialog(
                        this@ManualInputActivity,
                        getString(R.string.system_detection),
                        result.data?.matchDesc,
                        getString(R.string.btn_cancel_no),
                        object : GSDialog.OnDialogBtnClick {
                            // Declining leaves the typed names and the ids kept from earlier
                            // screens unchanged.
                            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                backToAddressPage()
                                dialog.dismiss()
                            }
                        },
                        getString(R.string.btn_confirm_yes),
                        object : GSDialog.OnDialogBtnClick {
                            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                // Accepting replaces the building, unit and door ids and names
                                // with the matched ones; floorNumberInfo is left as it was.
                                addressInfo?.building?.id = result.data?.matchHdicBuildingId
                                addressInfo?.unit?.id = result.data?.matchHdicUnitId
                                addressInfo?.doorNumberInfo?.id = result.data?.matchHdicHouseId

                                addressInfo?.doorNumberInfo?.name = result.data?.matchHouseNo
                                addressInfo?.building?.name = result.data?.matchBuildingName
                                addressInfo?.unit?.name = result.data?.matchHouseUnitName

                                backToAddressPage()
                                dialog.dismiss()
                            }
                        },
                        false
                    )
                } else {
                    backToAddressPage()
                }
            }

            // A reply whose status is not OK still closes the screen, after the wrapper's own
            // handling, keeping the typed values.
            override fun onStatusNotOk(result: BaseDataResponse<HouseAddrMatchingLevelInfo>) {
                super.onStatusNotOk(result)
                backToAddressPage()
            }

            // A network or parse failure is logged and then handled like a reply with no match.
            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtil.e(TAG, e.toString())
                backToAddressPage()
            }
        })
    }

    /**
     * Posts building, unit, then floor and door events, followed by FinishActivityEvent, before
     * finishing; floorNumberInfo is never set on this screen, so it is whatever the extra carried,
     * or null.
     */
    internal fun backToAddressPage() {

        EventBus.getDefault().post(BuildingEvent(addressInfo?.building))

        EventBus.getDefault().post(UnitEvent(addressInfo?.unit))

        EventBus.getDefault().post(
            FloorAndDoorNumberEvent(
                addressInfo?.floorNumberInfo,
                addressInfo?.doorNumberInfo
            )
        )

        EventBus.getDefault().post(DoorNumberActivity.FinishActivityEvent())
        finish()
    }

    /**
     * The step values are compared with the toString of the step extra, so the caller must pass
     * one of these strings.
     */
    companion object {
        const val BUNDLE_KEY_ADDRESS = "data_address"
        const val BUNDLE_KEY_STEP = "data_step"
        const val STEP_BUILDING = "from_building_activity"
        const val STEP_UNIT = "from_unit_activity"
        const val STEP_DOOR_NUMBER = "from_door_number_activity"
    }
}
