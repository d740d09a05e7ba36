/*
 * Drives the screen for editing an existing house address: the row list comes from a
 * HouseAddrEditModel, and each tapped row opens either a city picker filled from the server, the
 * community or building selection screen, or a room-name input dialog. Choices made on those
 * screens come back through EventBus @Subscribe methods, which write them into the model and
 * re-check the save button. That button is enabled only while the model reports the address as
 * both complete and changed. Pressing it sends the model's EstateAddrInfo to the server and, on
 * success, closes the activity with RESULT_OK.
 */
package com.lorletec.matrixgs.component.editaddr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.LogUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.BuildingEvent
import com.lorletec.matrixgs.component.CommunityEvent
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.component.FloorAndDoorNumberEvent
import com.lorletec.matrixgs.component.UnitEvent
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.EstateAddrInfo
import com.lorletec.matrixgs.inputhouse.activity.BuildingActivity
import com.lorletec.matrixgs.inputhouse.activity.CommunityActivity
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.model.AddressInputOperationItem
import com.lorletec.matrixgs.inputhouse.model.CityInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe

open class HouseAddrEditPresenter(fragment: Fragment?) : HouseAddrPresenter(fragment) {

    /**
     * Log tag used by LogUtil in both network callbacks.
     */
    private val TAG = HouseAddrEditPresenter::class.java.simpleName
    /**
     * Set by createModel during init. getOperationList reads it with !!, so it must never be read
     * before createModel runs.
     */
    protected var model: HouseAddrEditModel? = null

    /**
     * Runs after the HouseAddrPresenter constructor. Because initItems calls the overridable
     * createModel, a subclass override runs before that subclass's own property initializers, so
     * it must not rely on them.
     */
    init {
        initItems()
    }

    /**
     * createModel must come first, because getOperationList dereferences model with !! and would
     * throw on null.
     */
    protected open fun initItems() {
        createModel()
        mOperationList.addAll(getOperationList())
    }

    protected open fun createModel(){
        model = HouseAddrEditModel()
    }

    override fun getOperationList(): List<AddressInputOperationItem> {
        return model!!.itemList
    }

    /**
     * Codes other than the ones below are ignored, and ITEM_BUSINESS is a deliberate no-op on this
     * screen.
     */
    override fun doItemClickOperation(code: Int?) {
        when (code) {
            Const.HouseAddr.ITEM_BUSINESS -> {

            }
            // city
            Const.HouseAddr.ITEM_CITY -> getCityInfo()
            // community
            Const.HouseAddr.ITEM_COMMUNITY -> {
                // Community choice depends on the city, so the tap is refused with a toast until a
                // city name is set.
                if (model?.getCityName().isNullOrEmpty()) {
                    ToastUtil.toast(activity, getText(R.string.select_city))
                    return
                }
                // The current mAddrInfo is passed as a Serializable extra. The chosen community
                // returns later as a CommunityEvent handled by getCommunityInfo.
                val bundle: Bundle = Bundle()
                bundle.putSerializable("community_activity_data", this.model?.mAddrInfo)
                val intent: Intent = Intent(activity, CommunityActivity::class.java)
                intent.putExtras(bundle)
                activity?.startActivity(intent)
            }
            // building
            Const.HouseAddr.ITEM_BUILDING -> {
                // Building choice needs a community first. Its results return as BuildingEvent,
                // UnitEvent and FloorAndDoorNumberEvent.
                if (model?.getCommunityInfo().isNullOrEmpty()) {
                    ToastUtil.toast(activity, getText(R.string.select_community))
                    return
                }
                val bundle: Bundle = Bundle()
                bundle.putSerializable("building_activity_data", this.model?.mAddrInfo)
                bundle.putInt("from", 1)
                val intent: Intent = Intent(activity, BuildingActivity::class.java)
                intent.putExtras(bundle)
                activity?.startActivity(intent)
            }

            // house number
            Const.HouseAddr.ITEM_ROOM -> {
                this.mView?.showInputDialog()
            }
        }
    }

    /**
     * The left button gets no text. The listener ignores type, so any click reported by
     * CardBottomView triggers a save.
     */
    override fun initBottomBtn() {
        btnLeftText = ""
        btnRightText = getText(R.string.save)
        bottomClickLis = object : CardBottomView.OnBottomClickListener {
            override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
                modifyEstateAddr()
            }
        }
    }

    /**
     * Branch picker confirmations have no effect in this presenter.
     */
    override fun preformBranchConfirmClick(option1: Int, option2: Int, option3: Int) {

    }

    /**
     * Only option1 is used. It is an index into the picker list built in getCityInfo, whose order
     * matches mCityList, so getCityItem(option1) returns the city that was shown at that position.
     */
    override fun preformCityConfirmClick(option1: Int, option2: Int, option3: Int) {
        this.model?.modifyCityInfo(this.model?.getCityItem(option1))
        adapter?.notifyDataSetChanged()
    }

    override fun fillData() {
        this.model?.fillData()
    }

    /**
     * addrInfo!! throws if model is null or returns no info. The request runs on the io scheduler
     * and its callbacks on the main thread. The loading dialog opens in onStart and closes in
     * onComplete or onError. A response whose status is not OK shows the server's error_msg in a
     * tip and leaves the screen open.
     */
    fun modifyEstateAddr() {
        val addrInfo: EstateAddrInfo? = this.model?.getEstateAddrInfo()
        val estateInfoService: HouseApiService = ApiService.createService(HouseApiService::class.java)
        estateInfoService.updateEstateAddr(addrInfo!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>() {
                    override fun onStart() {
                        super.onStart()
                        mView?.showLoadingDialog(true)
                    }

                    override fun onSuccess(result: BaseDataResponse<Any>) {
                        LogUtil.d(TAG, result.data.toString())
                        mView?.showToast(getText(R.string.edit_room_update_success))
                        // RESULT_OK lets the activity that opened this screen know the address was
                        // saved before it finishes.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<Any>) {
                        mView?.showTip(getText(R.string.edit_addr_update_fail), result.error_msg, null, null, getText(R.string.i_know), null)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                        mView?.showLoadingDialog(false)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        mView?.showLoadingDialog(false)
                    }
                })
    }

    /**
     * Cities are requested for the business code of the user's last selection. When there is none,
     * an empty string is sent in its place.
     */
    private fun getCityInfo() {
        val cityInfoService: InputHouseApiService = ApiService.createService(InputHouseApiService::class.java)

        cityInfoService.getCityByBusinessCode(HomeCacheHelper.getUserUserLastSelect()?.businessCode?: "").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<CityInfo>>>() {
                    override fun onStart() {
                        super.onStart()
                        mView?.showLoadingDialog(true)
                    }

                    // A city without a name shows as "" so picker positions match mCityList.
                    override fun onSuccess(result: BaseDataResponse<ArrayList<CityInfo>>) {
                        LogUtil.d(TAG, result.data.toString())
                        // The list is stored so that preformCityConfirmClick can turn the picker
                        // position back into a CityInfo.
                        model?.mCityList = result.data
                        val data: ArrayList<String> = arrayListOf()
                        for (cityInfo in result.data) {
                            data.add(cityInfo.cityName ?: "")
                        }
                        val bundle: Bundle = Bundle()
                        bundle.putSerializable("pick_view_data", data)
                        bundle.putSerializable("city_warning", true)
                        mView?.showCityDialog(bundle)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.e(TAG, e.toString())
                        mView?.showLoadingDialog(false)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        mView?.showLoadingDialog(false)
                    }
                })
    }

    /**
     * Called after every edit so the save button always reflects hasDataChanged.
     */
    override fun notifyChanged() {
        this.mView?.enableButton(hasDataChanged())
    }

    /**
     * Stores the entered room name, then updates both the button state and the visible rows.
     */
    fun saveRoomName(name: String?) {
        this.model?.saveRoomName(name)
        notifyChanged()
        adapter?.notifyDataSetChanged()
    }


    /**
     * Each EventBus handler writes the event's value into the model and then re-checks the save
     * button. A null event passes null through to the model.
     */
    @Subscribe
    fun getCommunityInfo(communityEvent: CommunityEvent?) {
        this.model?.setCommunityInfo(communityEvent?.community)
        notifyChanged()
        adapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun getBuildingInfo(buildingEvent: BuildingEvent?) {
        // Unlike the community and floor/door handlers, this one and getUnitInfo do not refresh
        // the adapter.
        this.model?.setBuildingInfo(buildingEvent?.building)
        notifyChanged()
    }

    @Subscribe
    fun getUnitInfo(unitEvent: UnitEvent?) {
        this.model?.setUnitInfo(unitEvent?.unit)
        notifyChanged()
    }

    @Subscribe
    fun getFloorAndDoorNumber(event: FloorAndDoorNumberEvent?) {
        this.model?.setFloorAndDoorNumber(event?.floorNumberInfo, event?.doorNumberInfo)
        notifyChanged()
        adapter?.notifyDataSetChanged()
    }



    /**
     * Both conditions must hold. For example, a complete address that was never edited returns
     * false, and so does an edited address with an empty row. A null model counts as false.
     */
    fun hasDataChanged(): Boolean {
        val integrated = this.model?.isDataIntegrated() ?: false
        val changed = this.model?.hasDataChanged() ?: false
        return integrated && changed
    }
}
