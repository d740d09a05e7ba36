/*
 * Drives a four-row house address form (brand, city, community, building/door) in the house-entry
 * flow. Each row opens only after the row above it is filled. All choices collect in one
 * AddressInfo: brand and city come from server lists shown in picker dialogs, while community,
 * building, unit and floor/door come back from other screens as EventBus events handled by the
 * @Subscribe methods. Changing a higher level clears every field below it, blanks the matching
 * rows in mOperationList and redraws them through the adapter. The bottom button checks that every
 * level is set, asks the server whether the house already exists, and then either shows a tip or
 * caches the result and posts an event that moves to the next page.
 */
package com.lorletec.matrixgs.component.editaddr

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
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.inputhouse.activity.BuildingActivity
import com.lorletec.matrixgs.inputhouse.activity.CommunityActivity
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.AddressInputOperationItem
import com.lorletec.matrixgs.inputhouse.model.BrandInfo
import com.lorletec.matrixgs.inputhouse.model.CityInfo
import com.lorletec.matrixgs.inputhouse.model.HouseExistInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HouseAddrInputPresenter(fragment: Fragment) : HouseAddrPresenter(fragment) {

    private val TAG: String = HouseAddrInputPresenter::class.java.simpleName

    /**
     * 商家相关信息 [getBrandInfo]
     */
    private var brandInfo: List<BrandInfo>? = arrayListOf()

    /**
     * 城市相关信息 [getCityInfo]
     */
    private var cityInfo: List<CityInfo>? = arrayListOf()

    /**
     * 房屋地址相关填写信息
     */
    private var addressInfo: AddressInfo? = AddressInfo(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null
    )

    /**
     * 设置地址填写的操作列表
     */
    override fun getOperationList(): List<AddressInputOperationItem> {
        // The order of items fixes the row positions used throughout the class: 0 is brand, 1
        // city, 2 community, 3 building/door; the confirm and event handlers write mOperationList
        // by these indices, so reordering here would put text in the wrong rows.
        val list: MutableList<AddressInputOperationItem> = mutableListOf()
        val item00 = AddressInputOperationItem("商家品牌", Const.HouseAddr.ITEM_BUSINESS)
        val item1 = AddressInputOperationItem("城市", Const.HouseAddr.ITEM_CITY)
        val item2 = AddressInputOperationItem("小区", Const.HouseAddr.ITEM_COMMUNITY)
        val item3 =
            AddressInputOperationItem("楼栋门牌", Const.HouseAddr.ITEM_BUILDING)
        list.add(item00)
        list.add(item1)
        list.add(item2)
        list.add(item3)
        return list
    }

    /**
     * 处理点击事件并埋点
     */
    override fun doItemClickOperation(code: Int?) {
        when (code) {
            // The brand list is fetched again on every tap with showDialog true, so the picker
            // opens only once the response arrives; the tracking event below is saved right away,
            // whatever the request's outcome.
            Const.HouseAddr.ITEM_BUSINESS -> {// 选择商家品牌
                // 默认直接弹出选择框
                getBrandInfo(true)
                DigUploadHelper.saveOnlyEvt("13272")
            }

            Const.HouseAddr.ITEM_CITY -> {// 选择城市
                // A city can be chosen only after a brand; the tracking event is recorded whether
                // or not this guard passes.
                if (addressInfo?.brand == null) {
                    ToastUtil.toast(activity, getText(R.string.select_business))
                } else {
                    getCityInfo()
                }
                DigUploadHelper.saveOnlyEvt("13273")
            }

            Const.HouseAddr.ITEM_COMMUNITY -> {// 选择小区
                // The check is on the city's name, not just the city object. The whole current
                // AddressInfo is handed to CommunityActivity, and the chosen community comes back
                // as a CommunityEvent handled by getCommunityInfo rather than as an activity
                // result.
                if (addressInfo?.city?.cityName == null) {
                    ToastUtil.toast(activity, getText(R.string.select_city))
                } else {
                    // 进入小区Activity，传入参数
                    val intent = Intent(activity, CommunityActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("community_activity_data", addressInfo as Serializable)
                    intent.putExtras(bundle)
                    activity?.startActivity(intent)
                }
                DigUploadHelper.saveOnlyEvt("13274")
            }

            Const.HouseAddr.ITEM_BUILDING -> {// 选择楼栋门牌
                // Requires a community. BuildingActivity's choices return as separate
                // BuildingEvent, UnitEvent and FloorAndDoorNumberEvent posts, each handled by its
                // own subscriber below.
                if (addressInfo?.community == null) {
                    ToastUtil.toast(activity, getText(R.string.select_community))
                } else {
                    // 进入楼栋Activity，传入参数
                    val intent = Intent(activity, BuildingActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("building_activity_data", addressInfo as Serializable)
                    intent.putExtras(bundle)
                    activity?.startActivity(intent)
                }
                DigUploadHelper.saveOnlyEvt("13275")
            }
        }
    }

    /**
     * 设置底部按钮点击事件
     */
    override fun initBottomBtn() {
        // Only a right-hand "next step" button is labelled; the left text is left empty.
        btnLeftText = ""
        btnRightText = getText(R.string.next_step)
        bottomClickLis = object : CardBottomView.OnBottomClickListener {
            override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
                // 判断数据是否填写完整
                with(addressInfo) {
                    // Checks run from the top level down, so the toast names the highest missing
                    // level. If addressInfo itself is null, the first branch fires, which lets
                    // later branches use this without a null check. Building, unit and door share
                    // one message because they are all picked on row 3; floorNumberInfo is not
                    // checked, so a missing floor does not block the query.
                    if (this?.brand == null) {
                        ToastUtil.toast(activity, getText(R.string.select_business))
                    } else if (this.city == null) {
                        ToastUtil.toast(activity, getText(R.string.select_city))
                    } else if (this.community == null) {
                        ToastUtil.toast(activity, getText(R.string.select_community))
                    } else if (this.building == null) {
                        ToastUtil.toast(activity, getText(R.string.select_building))
                    } else if (this.unit == null) {
                        ToastUtil.toast(activity, getText(R.string.select_building))
                    } else if (this.doorNumberInfo == null) {
                        ToastUtil.toast(activity, getText(R.string.select_building))
                    } else {
                        // 提交服务器
                        getQueryHouseInfo()
                    }
                }
                // 111 为整租
                if (HouseInputCacheInstance.instance.mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                    // The tracking event is saved on every tap, even when validation failed; the
                    // label is chosen from the cached rent type, and any value other than entire
                    // rent gets the shared-rent label.
                    DigUploadHelper.saveOnlyNameEvt("13280", "整租房屋地址填写页面")
                } else {
                    DigUploadHelper.saveOnlyNameEvt("13280", "合租-房屋地址填写页")
                }
            }
        }
    }

    /**
     * 判断当前商家是否更改
     * 1、若有更改，其余选择重置
     */
    override fun preformBranchConfirmClick(option1: Int, option2: Int, option3: Int) {
        // getOrNull returns null for an out-of-range picker index instead of throwing.
        val oldCode = addressInfo?.brand?.code
        val newCode = brandInfo?.getOrNull(option1)?.code

        // 判断商家是否相同
        if (oldCode != newCode) {
            addressInfo?.city = null
            addressInfo?.community = null
            addressInfo?.building = null
            addressInfo?.unit = null
            addressInfo?.floorNumberInfo = null
            addressInfo?.doorNumberInfo = null
            // The new brand is set only after all lower levels are cleared.
            addressInfo?.brand = brandInfo?.getOrNull(option1)

            mOperationList[0].content = brandInfo?.getOrNull(option1)?.name
            mOperationList[1].content = ""
            mOperationList[2].content = ""
            mOperationList[3].content = ""

            // Every row changes, so the whole list is redrawn rather than single items.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 判断当前城市是否更改
     * 1、若有更改，市以下所有选项重置
     */
    override fun preformCityConfirmClick(option1: Int, option2: Int, option3: Int) {
        // Same pattern as the brand check, one level lower: the brand is kept and everything from
        // community down is cleared.
        val oldCode = addressInfo?.city?.cityCode
        val newCode = cityInfo?.getOrNull(option1)?.cityCode

        // 判断城市是否相同
        if (oldCode != newCode) {
            addressInfo?.community = null
            addressInfo?.building = null
            addressInfo?.unit = null
            addressInfo?.floorNumberInfo = null
            addressInfo?.doorNumberInfo = null
            addressInfo?.city = cityInfo?.getOrNull(option1)

            // 重置内容
            mOperationList[1].content = cityInfo?.getOrNull(option1)?.cityName
            mOperationList[2].content = ""
            mOperationList[3].content = ""

            // Row 0 is left alone because the brand does not change here.
            adapter?.notifyItemChanged(1)
            adapter?.notifyItemChanged(2)
            adapter?.notifyItemChanged(3)
        }
    }

    /**
     * 获取最后填写的房屋填写信息
     * 1、初始化最后填写的城市选择项目
     * 2、商家品牌只有一种时默认选中
     */
    override fun fillData() {
        // 初始化城市选择项目
        val lastCity = HomeCacheHelper.getUserUserLastSelect()
        val cityName = lastCity?.cityName
        val cityCode = lastCity?.cityCode
        // A last selection named "全国" (whole country) is not copied in, so in that case the city
        // row stays empty and the user has to pick a city.
        if (!cityName.isNullOrEmpty() && cityName != "全国") {
            mOperationList[1].content = cityName
            // The prefilled city is built only from the cached code and name, so later steps see
            // just those two fields.
            addressInfo?.city = CityInfo(cityCode, cityName)
        }

        // 初始化默认商家品牌
        getBrandInfo(false)
    }

    /**
     * 提交信息至服务器，请求房屋是否存在。并跳转下一页。
     */
    private fun getQueryHouseInfo() {
        // The service is created on each call; nothing is shared between requests.
        val apiService = ApiService.createService(InputHouseApiService::class.java)
        // 默认按合租(112)处理
        val rentType = HouseInputCacheInstance.instance.mAddressInfo?.rentType ?: Const.RentType.RENT_TYPE_JOINT

        // Nullable ids are sent as they are, while names, city code and business code fall back to
        // "". The business code is read from the user's last home selection, not from the chosen
        // brand.
        val model = apiService.getQueryHouseInfo(
            rentType,
            addressInfo?.doorNumberInfo?.id,
            addressInfo?.doorNumberInfo?.name ?: "",
            addressInfo?.community?.resblockId,
            addressInfo?.community?.resblockName ?: "",
            addressInfo?.building?.id,
            addressInfo?.building?.name ?: "",
            addressInfo?.unit?.id,
            addressInfo?.unit?.name ?: "",
            addressInfo?.city?.cityCode ?: "",
            HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""
        )

        // The request runs on the io scheduler and its callbacks run on the main thread, which
        // lets them touch mView and the adapter. The loading dialog opens in onStart and closes in
        // onError or onComplete.
        model.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<HouseExistInfo>>() {
                override fun onStart() {
                    super.onStart()
                    mView?.showLoadingDialog(true)
                }

                override fun onSuccess(result: BaseDataResponse<HouseExistInfo>) {
                    LogUtil.d(TAG, (result.data as HouseExistInfo).toString())

                    // The branch follows the rent type sent in the request, not the one the server
                    // returns; a rent type other than the two constants leads to no further
                    // action.
                    with(rentType) {
                        when (this) {
                            Const.RentType.RENT_TYPE_JOINT -> {
                                jointJudgment(result.data as HouseExistInfo)
                            }

                            Const.RentType.RENT_TYPE_ENTIRE -> {
                                entireJudgment(result.data as HouseExistInfo)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtil.e(TAG, "$e")
                    mView?.showLoadingDialog(false)
                }

                override fun onComplete() {
                    super.onComplete()
                    mView?.showLoadingDialog(false)
                }
            })
    }

    /**
     * 对整租房源数据做出判断
     */
    private fun entireJudgment(houseExistInfo: HouseExistInfo) {
        with(houseExistInfo) {
            // Comparing with true makes a null houseInputFlag count as "no house", so the flow
            // moves on.
            when (this.houseInputFlag == true) {
                true -> {// 房源已存在
                    // For an entire-rent entry, an existing shared house lets the user continue,
                    // an existing entire house is blocked with a tip, and any other or null rent
                    // type on the existing house does nothing.
                    when (houseDetail?.rentType) {
                        // 合租房源进入下一页
                        Const.RentType.RENT_TYPE_JOINT -> {
                            HouseInputCacheInstance.instance.saveCache(houseExistInfo, addressInfo)
                            // saveCache runs before the event is posted so the next page can read
                            // the cached house data; posting EventInputHouseBottomClick is what
                            // moves the flow forward.
                            EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
                        }
                        // 整租房源提示已存在
                        Const.RentType.RENT_TYPE_ENTIRE -> {
                            mView?.showTip(
                                "房源已存在",
                                "${this.houseDetail?.houseNo}已存在，请勿重复录入",
                                null,
                                null,
                                "我知道了",
                                null
                            )
                        }
                        else -> {}
                    }
                }

                else -> {// 无房源，可继续填写
                    // 缓存服务器填写数据
                    HouseInputCacheInstance.instance.saveCache(houseExistInfo, addressInfo)

                    // 进入房屋信息填写页
                    EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
                }
            }
        }
    }

    /**
     * 对合租房源数据做出判断
     */
    private fun jointJudgment(houseExistInfo: HouseExistInfo) {
        // Shared-rent entry: a null houseInputFlag also counts as no house and lets the user
        // continue.
        when (houseExistInfo.houseInputFlag == true) {
            true -> {// 房源已存在
                // This when has no else branch, so an existing house with another or null rent
                // type leaves the user on this page with no message.
                when (houseExistInfo.houseDetail?.rentType) {
                    // 合租房源判断否能添加子房间
                    Const.RentType.RENT_TYPE_JOINT -> {
                        // An existing shared house can take more rooms only when
                        // couldInputRoomFlag is true; null counts as false and gives the "all
                        // rooms exist" tip.
                        when (houseExistInfo.couldInputRoomFlag == true) {
                            // 若能添加房间，缓存并调入下一页
                            true -> {
                                HouseInputCacheInstance.instance.saveCache(houseExistInfo, addressInfo)
                                EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
                            }

                            // 不能添加提示已存在
                            else -> {
                                mView?.showTip(
                                    "房源已存在",
                                    "${houseExistInfo.houseDetail?.houseNo}的所有房间都已存在，请勿重复录入",
                                    null,
                                    null,
                                    "我知道了",
                                    null
                                )
                            }
                        }
                    }
                    // 整租房源缓存并进入下一页
                    Const.RentType.RENT_TYPE_ENTIRE -> {
                        // An existing entire house is not blocked for a shared-rent entry; its
                        // data is cached and the flow moves on.
                        HouseInputCacheInstance.instance.saveCache(houseExistInfo, addressInfo)
                        EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
                    }
                }
            }

            else -> {// 无房源，可继续填写合租房源数据
                // 缓存服务器填写数据
                HouseInputCacheInstance.instance.saveCache(houseExistInfo, addressInfo)

                // 进入房屋信息填写页
                EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
            }
        }
    }

    /**
     * 获取商家品牌信息
     */
    private fun getBrandInfo(showDialog: Boolean) {
        val apiService = ApiService.createService(InputHouseApiService::class.java)
        // With no last home selection the brand list is requested with an empty business code.
        val businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""

        val model = apiService.getBrand(businessCode)
        model.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<BrandInfo>>>() {
                override fun onStart() {
                    super.onStart()
                    mView?.showLoadingDialog(true)
                }

                override fun onSuccess(result: BaseDataResponse<ArrayList<BrandInfo>>) {
                    LogUtil.d(TAG, "${result.data}")

                    // brandInfo is replaced before the picker opens, so the index the user picks
                    // lines up with this list in preformBranchConfirmClick.
                    brandInfo = result.data

                    // true comes from a row tap and opens the picker; false comes from fillData
                    // and only preselects, without showing any dialog.
                    if (showDialog) {
                        // 点击进入，弹出选择框
                        if (result.data == null) return
                        val list: MutableList<String> = mutableListOf()
                        for (item in result.data) {
                            // A null name shows as "" so picker positions line up with brandInfo.
                            list.add(item.name ?: "")
                        }

                        val bundle = Bundle()
                        bundle.putSerializable("pick_view_data", list as Serializable)
                        // 打开选择框
                        mView?.showBusinessDialog(bundle)
                    } else {
                        // 品牌数量为1，默认选中
                        if (result.data?.size == 1) {
                            addressInfo?.brand = result.data[0]
                            mOperationList[0].content = result.data[0].name
                            // Only the brand row changes here, so only row 0 is redrawn.
                            adapter?.notifyItemChanged(0)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtil.e(TAG, "$e")
                    mView?.showLoadingDialog(false)
                }

                override fun onComplete() {
                    super.onComplete()
                    mView?.showLoadingDialog(false)
                }
            })
    }

    /**
     * 获取商家对应的城市信息
     * [businessCode] 商家代码，[HomeCacheHelper.getUserUserLastSelect].businessCode
     */
    private fun getCityInfo() {
        val apiService = ApiService.createService(InputHouseApiService::class.java)
        val businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""

        // Cities are requested by the business code of the last home selection; the chosen brand
        // is not part of this request.
        val model = apiService.getCityByBusinessCode(businessCode)
        model.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<CityInfo>>>() {
                override fun onStart() {
                    super.onStart()
                    mView?.showLoadingDialog(true)
                }

                override fun onSuccess(result: BaseDataResponse<ArrayList<CityInfo>>) {
                    LogUtil.d(TAG, "${result.data}")

                    cityInfo = result.data

                    // A null list leaves cityInfo null and opens no picker, so a later confirm
                    // finds no city.
                    if (cityInfo == null) return
                    val list: MutableList<String> = mutableListOf()
                    for (item in result.data) {
                        // As with brands, a null cityName shows as "" so positions match cityInfo.
                        list.add(item.cityName ?: "")
                    }
                    val bundle = Bundle()
                    bundle.putSerializable("pick_view_data", list as Serializable)
                    // The only difference from the brand picker bundle is this city_warning flag,
                    // which the view reads; the chosen index returns through
                    // preformCityConfirmClick.
                    bundle.putSerializable("city_warning", true as Serializable)
                    mView?.showCityDialog(bundle)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtil.e(TAG, "$e")
                    mView?.showLoadingDialog(false)
                }

                override fun onComplete() {
                    super.onComplete()
                    mView?.showLoadingDialog(false)
                }
            })
    }

    /**
     * 获取小区返回信息，并更改页面相应属性
     * 1、小区信息选取
     * 2、楼栋门牌号信息重置为空
     */
    @Subscribe
    fun getCommunityInfo(communityEvent: CommunityEvent?) {
        // Every CommunityEvent, even one for the community already chosen, clears building, unit,
        // floor and door and blanks row 3; a null event also clears the community itself.
        addressInfo?.community = communityEvent?.community
        addressInfo?.building = null
        addressInfo?.unit = null
        addressInfo?.floorNumberInfo = null
        addressInfo?.doorNumberInfo = null

        // Row 2 shows the community's resblockName, which may be null.
        mOperationList[2].content = addressInfo?.community?.resblockName

        mOperationList[3].content = ""

        adapter?.notifyItemChanged(2)
        adapter?.notifyItemChanged(3)
    }

    /**
     * 获取楼栋返回信息
     */
    @Subscribe
    fun getBuildingInfo(buildingEvent: BuildingEvent?) {
        // Only the model is updated; row 3 text waits for the floor/door event, which builds it
        // from building, unit and door together.
        addressInfo?.building = buildingEvent?.building
    }

    /**
     * 获取单元返回信息
     */
    @Subscribe
    fun getUnitInfo(unitEvent: UnitEvent?) {
        // Like the building handler, this only stores the unit; row 3 text changes when the
        // floor/door event arrives.
        addressInfo?.unit = unitEvent?.unit
    }

    /**
     * 获取楼号子信息，更改页面楼栋门牌号选择显示和文字显示
     */
    @Subscribe
    fun getFloorAndDoorNumber(floorAndDoorNumberEvent: FloorAndDoorNumberEvent?) {
        // 获取楼层及门牌号信息
        addressInfo?.floorNumberInfo = floorAndDoorNumberEvent?.floorNumberInfo
        addressInfo?.doorNumberInfo = floorAndDoorNumberEvent?.doorNumberInfo

        // 填写楼栋门牌文字显示
        if (addressInfo?.building == null) return
        // If any of the three parts is missing, row 3 keeps its previous text even though floor
        // and door were already stored above.
        if (addressInfo?.unit == null) return
        if (addressInfo?.doorNumberInfo == null) return

        // The three names are joined with no separator; for example building "B3", unit "U1" and
        // door "101" show as "B3U1101".
        mOperationList[3].content =
            addressInfo?.building?.name + addressInfo?.unit?.name + addressInfo?.doorNumberInfo?.name

        // Only row 3 is redrawn, because the building, unit and door choices all appear in that
        // one row.
        adapter?.notifyItemChanged(3)
    }

    override fun notifyChanged() {
        TODO("not implemented")
    }
}
