/*
 * Collects a house address in four rows: brand, city, community, and building/unit/door. It then
 * asks the server whether that house is already recorded before letting input move on. Each row
 * reads and writes mOperationList by a fixed index, and addressInfo holds the chosen objects
 * behind the rows. Brand and city come from picker dialogs filled by InputHouseApiService.
 * Community and building are picked in separate activities, and the results come back through the
 * EventBus subscribers here. Choosing a level clears the levels below it. onClick checks the
 * levels in order, then getQueryHouseInfo sends the result to entireJudgment or jointJudgment by
 * rent type.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.LogUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.BuildingEvent
import com.lorletec.matrixgs.component.CommunityEvent
import com.lorletec.matrixgs.component.FloorAndDoorNumberEvent
import com.lorletec.matrixgs.component.UnitEvent
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.frame.clickWithTrigger
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.inputhouse.activity.BuildingActivity
import com.lorletec.matrixgs.inputhouse.activity.CommunityActivity
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.AddressInputOperationItem
import com.lorletec.matrixgs.inputhouse.model.BrandInfo
import com.lorletec.matrixgs.inputhouse.model.CityInfo
import com.lorletec.matrixgs.inputhouse.model.HouseExistInfo
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddressInputFragment : BaseInputFragment() {

    private var rvList: RecyclerView? = null

    private var brandInfo: List<BrandInfo> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = LayoutInflater.from(context).inflate(R.layout.fragment_address_input, container, false)
        rvList = view.findViewById(R.id.rv_address)
        llBottomContainer = view.findViewById(R.id.ll_bottom_container)

        rvList?.layoutManager = LinearLayoutManager(context)
        // A new empty AddressInfo is made each time the view is built. mOperationList lives as
        // long as the fragment, so its row texts are reset on the next line to keep an earlier
        // selection from showing on a rebuilt view.
        addressInfo = AddressInfo(null, null, null, null, null, null,null,null)
        mOperationList.forEach { it.content = null }
        val city = HomeCacheHelper.getUserUserLastSelect()?.cityName
        val cityCode = HomeCacheHelper.getUserUserLastSelect()?.cityCode

        // 如果当前搜索条件为全国，则不默认选择城市
        if (!city.isNullOrEmpty() && city != "全国") {
            // Prefilling both the row text and addressInfo.city makes the city count as chosen for
            // the later checks. The city code is taken from the same last-select cache entry.
            mOperationList[ITEM_CITY].content = city
            addressInfo?.city = CityInfo(cityCode, city)
        }
        // The adapter is created only after mOperationList has been reset and prefilled, so the
        // first bind shows the current texts.
        adapter = AdapterInputAddress()
        rvList?.adapter = adapter

        // This must be assigned before any request, because every CallbackWrapper here receives
        // it. getBrandInfo in onViewCreated runs after this point.
        loadingDialog = LoadingDialog(context)

        val v = getString(R.string.next_step)
        initBottomView(v)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads brands without showing the picker. If exactly one brand comes back, it is selected
        // automatically.
        getBrandInfo(false)
    }

    val TAG = this.javaClass.simpleName
    var adapter: AdapterInputAddress? = null
    var addressInfo: AddressInfo? = null
    /**
     * The row list is built when the fragment is constructed. Its order fixes the index constants
     * below.
     */
    val mOperationList = getOperationList()


    /**
     * These indices must match the add order in getOperationList: brand 0, city 1, community 2,
     * building 3. The adapter, onBindViewHolder clicks and every notifyItemChanged call rely on
     * them.
     */
    val ITEM_CITY = 1
    val ITEM_COMMUNITY = 2
    val ITEM_BUILDING = 3
    var ITEM_BUSINESS = 0

    /**
     * 获取品牌信息
     */
    fun getBrandInfo(showDialog: Boolean) {
        val dataService = ApiService.createService(InputHouseApiService::class.java)
        // The brand list is keyed by the business code of the last home selection. If there is no
        // selection, an empty code is sent.
        val businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // onSuccess can touch the adapter and show dialogs directly.
        val brand = dataService.getBrand(businessCode)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

        brand.subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<BrandInfo>>>(loadingDialog, mNetPresenter) {
            override fun onSuccess(result: BaseDataResponse<ArrayList<BrandInfo>>) {
                LogUtil.d(TAG, result.data.toString())
                brandInfo = result.data
                // When the user tapped the brand row, the picker opens even for a single brand. On
                // the silent first load, one result such as [A] puts A into addressInfo.brand and
                // row 0.
                if (showDialog) {
                    showBusinessDialog(result.data)
                } else if (result.data.size == 1) {//如果品牌只有一个的话，默认选择第一个
                    addressInfo?.brand = result.data[0]
                    mOperationList[ITEM_BUSINESS].content = result.data[0].name
                    adapter?.notifyItemChanged(ITEM_BUSINESS)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtil.e(TAG, e.toString())
            }
        })
    }

    /**
     * If data is null, nothing is shown. Picker positions map one to one onto data, so option1
     * indexes the brand list directly.
     */
    fun showBusinessDialog(data: List<BrandInfo>?) {
        val dialogBusiness = PickViewDialog().apply {
            setOnCancelClickListener(object : PickViewDialog.OnCancelClickListener {
                override fun onCancelClickListener() {
                    dismiss()
                }
            })
            setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
                override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                    super.onConfirmClickListener(option1, option2, option3)
                    val check_brand_code = addressInfo?.brand?.code
                    // getOrNull returns null instead of throwing when option1 is outside the list.
                    val select_brand_code = data?.getOrNull(option1)?.code
                    //有改变品牌，需要清空在公寓中的选择
                    if (check_brand_code != select_brand_code) {
                        addressInfo?.city = null
                        addressInfo?.community = null
                        addressInfo?.building = null
                        addressInfo?.unit = null
                        addressInfo?.floorNumberInfo = null
                        addressInfo?.doorNumberInfo = null
                        addressInfo?.brand = data?.getOrNull(option1)
                        mOperationList[ITEM_BUSINESS].content = data?.getOrNull(option1)?.name
                        mOperationList[ITEM_CITY].content = ""
                        mOperationList[ITEM_COMMUNITY].content = ""
                        mOperationList[ITEM_BUILDING].content = ""
                        // All four rows changed, so the whole list is refreshed instead of single
                        // items.
                        adapter?.notifyDataSetChanged()
                    }
                    dismiss()
                }
            })
        }
        if (data != null) {
            val pickData: ArrayList<String> = arrayListOf()
            data.forEach {
                // A null name becomes an empty entry instead of being skipped, which keeps picker
                // positions aligned with data indices.
                pickData.add(it.name ?: "")
            }
            val bundle = Bundle()
            bundle.putSerializable("pick_view_data", pickData)
            dialogBusiness.arguments = bundle

            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state. If the activity is gone, nothing is committed.
            activity?.supportFragmentManager?.beginTransaction().apply {
                this?.add(dialogBusiness, "")
                this?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Cities are fetched for the business code of the last home selection. The picker opens only
     * after the response arrives, and the result is never cached.
     */
    fun getCityInfo() {
        val inputHouseApiService = ApiService.createService(InputHouseApiService::class.java)

        val businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""

        val cityInfos = inputHouseApiService.getCityByBusinessCode(businessCode)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

        cityInfos.subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<CityInfo>>>(loadingDialog, mNetPresenter) {
            override fun onSuccess(result: BaseDataResponse<ArrayList<CityInfo>>) {

                LogUtil.d(TAG, result.data.toString())
                showCityDialog(result.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtil.e(TAG, e.toString())
            }
        })

    }

    /**
     * On confirm, option1 indexes data just as in the brand picker.
     */
    fun showCityDialog(data: MutableList<CityInfo>) {
        val dialogCity = PickViewDialog().apply {
            setOnCancelClickListener(object : PickViewDialog.OnCancelClickListener {
                override fun onCancelClickListener() {
                    dismiss()
                }
            })
            setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
                override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                    super.onConfirmClickListener(option1, option2, option3)

                    val check_city_code = addressInfo?.city?.cityCode
                    val select_city_code = data.getOrNull(option1)?.cityCode
                    //有改变城市，需要清空在公寓中的选择
                    if(check_city_code != select_city_code){
                        addressInfo?.community = null
                        addressInfo?.building = null
                        addressInfo?.unit = null
                        addressInfo?.floorNumberInfo = null
                        addressInfo?.doorNumberInfo = null

                        addressInfo?.city = data[option1]

                        mOperationList[ITEM_CITY].content = data.getOrNull(option1)?.cityName
                        mOperationList[ITEM_COMMUNITY].content = ""
                        mOperationList[ITEM_BUILDING].content = ""

                        // Only the three rows whose text changed are refreshed. The brand row is
                        // left as it is.
                        adapter?.notifyItemChanged(ITEM_CITY)
                        adapter?.notifyItemChanged(ITEM_COMMUNITY)
                        adapter?.notifyItemChanged(ITEM_BUILDING)

                    }

                    dismiss()
                }
            })
        }

        val pickData = arrayListOf<String>()

        data.forEach {
            pickData.add(it.cityName ?: "")
        }
        val bundle = Bundle()
        bundle.putSerializable("pick_view_data", pickData)
        // Unlike the brand picker, the city picker also receives a city_warning flag.
        bundle.putSerializable("city_warning",true)

        dialogCity.arguments = bundle

        activity?.supportFragmentManager?.beginTransaction().apply {
            this?.add(dialogCity, "")
            this?.commitAllowingStateLoss()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The first missing level in the order brand, city, community, building, unit, door shows a
     * toast and stops. Unit and door reuse the building message, and floorNumberInfo is not
     * checked. The server check runs only when every checked level is present.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        if (addressInfo?.brand == null) {
            ToastUtil.toast(activity, resources.getString(R.string.select_business))
        } else if (addressInfo?.city == null) {
            ToastUtil.toast(activity, resources.getString(R.string.select_city))
        } else if (addressInfo?.community == null) {
            ToastUtil.toast(activity, resources.getString(R.string.select_community))
        } else if (addressInfo?.building == null) {
            ToastUtil.toast(activity, resources.getString(R.string.select_building))
        } else if (addressInfo?.unit == null) {
            ToastUtil.toast(activity, resources.getString(R.string.select_building))
        } else if (addressInfo?.doorNumberInfo == null) {
            ToastUtil.toast(activity, resources.getString(R.string.select_building))
        } else {
            getQueryHouseInfo()
        }

        // 埋点
        val cacheHouseInfo = HouseInputCacheInstance.getInstance().mAddressInfo
        // The tracking label follows the cached rent type. A null cache or a null rentType gives
        // the shared-rent label. The event is recorded whether or not validation passed.
        val typeStr = if (cacheHouseInfo?.rentType == RENT_TYPE_ENTIRE) {
            "整租房屋地址填写页面"
        } else {
            "合租-房屋地址填写页"
        }
        DigUploadHelper.saveOnlyNameEvt("13280", typeStr)
    }


    /**
     * Uses the EventBus default thread mode, so it runs on the posting thread. A new community
     * clears building, unit, floor and door, and blanks the building row.
     */
    @Subscribe
    fun getCommunityInfo(communityEvent: CommunityEvent?) {
        addressInfo?.community = communityEvent?.community
        addressInfo?.building = null
        addressInfo?.unit = null
        addressInfo?.floorNumberInfo = null
        addressInfo?.doorNumberInfo = null
        mOperationList[ITEM_COMMUNITY].content = addressInfo?.community?.resblockName
        mOperationList[ITEM_BUILDING].content = ""
        adapter?.notifyItemChanged(ITEM_COMMUNITY)
        adapter?.notifyItemChanged(ITEM_BUILDING)
    }

    @Subscribe
    fun getBuildingInfo(buildingEvent: BuildingEvent?) {
        // Building and unit are only stored. The building row text is written later, in
        // getFloorAndDoorNumber.
        addressInfo?.building = buildingEvent?.building
    }

    @Subscribe
    fun getUnitInfo(unitEvent: UnitEvent?) {
        addressInfo?.unit = unitEvent?.unit
    }

    @Subscribe
    fun getFloorAndDoorNumber(floorAndDoorNumberEvent: FloorAndDoorNumberEvent?) {
        // Both values are taken even when null. The row is updated only once building, unit and
        // door all exist.
        addressInfo?.floorNumberInfo = floorAndDoorNumberEvent?.floorNumberInfo
        addressInfo?.doorNumberInfo = floorAndDoorNumberEvent?.doorNumberInfo
        if (addressInfo?.building != null && addressInfo?.unit != null && addressInfo?.doorNumberInfo != null) {
            // The names are joined with no separator. For example, building B1, unit U2 and door
            // 301 show as B1U2301.
            mOperationList[ITEM_BUILDING].content = "${addressInfo?.building?.name}${addressInfo?.unit?.name}${addressInfo?.doorNumberInfo?.name}"
            adapter?.notifyItemChanged(ITEM_BUILDING)
        }
    }


    /**
     * The add order here defines the index constants. Each item starts with only a title, and its
     * content is filled in by the selection code.
     */
    private fun getOperationList(): MutableList<AddressInputOperationItem> {

        val operationList: MutableList<AddressInputOperationItem> = mutableListOf()
        val item_business = AddressInputOperationItem("商家品牌")
        val item_city = AddressInputOperationItem("城市")
        val item_community = AddressInputOperationItem("小区")
        val item_building = AddressInputOperationItem("楼栋门牌")

        operationList.add(item_business)
        operationList.add(item_city)
        operationList.add(item_community)
        operationList.add(item_building)

        return operationList
    }

    /**
     * The item count is always the size of mOperationList, and that list never grows or shrinks in
     * this code.
     */
    inner class AdapterInputAddress : RecyclerView.Adapter<MyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_input_address_list, parent, false))
        }

        override fun getItemCount(): Int {
            return mOperationList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.title?.text = mOperationList[position].title
            holder.content?.text = mOperationList[position].content


            // The position captured at bind time picks the branch. This holds because rows are
            // never inserted or moved.
            holder.container?.clickWithTrigger {
                if (position == ITEM_BUSINESS) {
                    getBrandInfo(true)
                    DigUploadHelper.saveOnlyEvt("13272")
                } else if (position == ITEM_CITY) {
                    // Each row opens only when its parent level is set: city needs a brand,
                    // community needs a city name, and building needs a community. The tracking
                    // event fires whether or not the guard passes.
                    if (addressInfo?.brand == null) {
                        ToastUtil.toast(activity, resources.getString(R.string.select_business))
                    } else {
                        getCityInfo()
                    }
                    DigUploadHelper.saveOnlyEvt("13273")
                } else if (position == ITEM_COMMUNITY) {
                    if (addressInfo?.city?.cityName == null) {
                        ToastUtil.toast(activity, resources.getString(R.string.select_city))
                    } else {
                        val intent = Intent(activity, CommunityActivity::class.java)
                        val bundle = Bundle().apply {
                            // putSerializable takes a Serializable, so the whole addressInfo, with
                            // brand, city and community, travels to CommunityActivity.
                            putSerializable("community_activity_data", addressInfo)
                        }
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    DigUploadHelper.saveOnlyEvt("13274")
                } else if (position == ITEM_BUILDING) {
                    if (addressInfo?.community == null) {
                        ToastUtil.toast(activity, resources.getString(R.string.select_community))
                    } else {
                        // Building, unit and door are cleared before the picker starts. If the
                        // user returns without choosing, onClick then blocks on the missing
                        // building. floorNumberInfo is not cleared here.
                        addressInfo?.building = null
                        addressInfo?.unit = null
                        addressInfo?.doorNumberInfo = null
                        mOperationList[ITEM_BUILDING].content = ""
                        adapter?.notifyItemChanged(ITEM_BUILDING)
                        val intent = Intent(activity, BuildingActivity::class.java)
                        val bundle = Bundle().apply {
                            putSerializable("building_activity_data", addressInfo)
                        }
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    DigUploadHelper.saveOnlyEvt("13275")
                }


            }
        }
    }

    /**
     * Each lookup may return null, so binding uses safe calls and skips any view the layout lacks.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView? = view.findViewById(R.id.tv_title)
        val content: TextView? = view.findViewById(R.id.tv_content)
        val container: RelativeLayout? = view.findViewById(R.id.ll_container)
    }

    /**
     * 判断地址信息，进行下一步操作
     */
    private fun getQueryHouseInfo() {
        val inputHouseApiService = ApiService.createService(InputHouseApiService::class.java)

        // A null cached rentType is sent as RENT_TYPE_JOINT, and onSuccess dispatches on that same
        // value.
        val rentType = HouseInputCacheInstance.getInstance().mAddressInfo?.rentType ?: RENT_TYPE_JOINT
        val doorNumberId = addressInfo?.doorNumberInfo?.id
        val doorNumberName = addressInfo?.doorNumberInfo?.name ?: ""
        val communityId = addressInfo?.community?.resblockId
        val communityName = addressInfo?.community?.resblockName ?: ""
        val buildingId = addressInfo?.building?.id
        val buildingName = addressInfo?.building?.name ?: ""
        val unitId = addressInfo?.unit?.id
        val unitName = addressInfo?.unit?.name ?: ""
        val cityCode = addressInfo?.city?.cityCode ?: ""
        // The business code comes from the last home selection, not from the chosen brand.
        val businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""

        val houseExist = inputHouseApiService.getQueryHouseInfo(rentType, doorNumberId, doorNumberName, communityId, communityName, buildingId, buildingName, unitId, unitName, cityCode, businessCode)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

        houseExist.subscribe(object : CallbackWrapper<BaseDataResponse<HouseExistInfo>>(loadingDialog, mNetPresenter) {
            override fun onSuccess(result: BaseDataResponse<HouseExistInfo>) {
                Log.d(TAG, result.data.toString())
                // Any cached rentType other than the two constants gets no branch, so a successful
                // response then does nothing.
                when (rentType) {
                    RENT_TYPE_JOINT -> jointJudgment(result.data)
                    RENT_TYPE_ENTIRE -> entireJudgment(result.data)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtil.e(TAG, e.toString())
            }
        })
    }

    /**
     * 整租逻辑判断
     */
    private fun entireJudgment(houseExistInfo: HouseExistInfo) {
        // Flag false: save the cache and move on. Flag true with an existing entire-rent house:
        // show the duplicate dialog. Flag true with an existing shared house: save and move on.
        // Flag true with a null detail or another rent type: nothing happens.
        if (houseExistInfo.houseInputFlag == true) {
            if (houseExistInfo.houseDetail?.rentType != RENT_TYPE_JOINT){
                if (houseExistInfo.houseDetail?.rentType == RENT_TYPE_ENTIRE) {
                    DialogUtil.showGSDialog(activity, "房源已存在", "${houseExistInfo.houseDetail!!.houseNo}已存在，请勿重复录入",
                            null, null, "我知道了", null)
                    return
                }
            }else{
                // The cache is saved before the event is posted, so anything handling
                // EventInputHouseBottomClick finds the current house and address already stored.
                HouseInputCacheInstance.getInstance().saveCache(houseExistInfo, addressInfo)
                EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
            }
        } else {
            HouseInputCacheInstance.getInstance().saveCache(houseExistInfo, addressInfo)
            EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
        }
    }

    /**
     * 合租逻辑判断
     */
    private fun jointJudgment(houseExistInfo: HouseExistInfo) {
        // Flag false: save and move on. Flag true with an existing entire-rent house: save and
        // move on. Flag true with an existing shared house: move on only if couldInputRoomFlag is
        // true, otherwise show the all-rooms-exist dialog. Flag true with a null detail or another
        // rent type: nothing happens.
        if (houseExistInfo.houseInputFlag == true) {
            if (houseExistInfo.houseDetail?.rentType != RENT_TYPE_ENTIRE){
                if (houseExistInfo.houseDetail?.rentType == RENT_TYPE_JOINT) {
                    if (houseExistInfo.couldInputRoomFlag == true) {
                        HouseInputCacheInstance.getInstance().saveCache(houseExistInfo, addressInfo)
                        EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
                    } else {
                        DialogUtil.showGSDialog(activity, "房源已存在", "${houseExistInfo.houseDetail!!.houseNo}的所有房间都已存在，请勿重复录入", null, null, "我知道了", null)
                    }
                }
            }else{
                HouseInputCacheInstance.getInstance().saveCache(houseExistInfo, addressInfo)
                EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
            }
        } else {
            HouseInputCacheInstance.getInstance().saveCache(houseExistInfo, addressInfo)
            EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick())
        }
    }

    companion object {
        /**
         * These values are compared with the cached rentType and with houseDetail.rentType from
         * the server, and they are sent as the rentType query value.
         */
        const val RENT_TYPE_ENTIRE = 111 //整租
        const val RENT_TYPE_JOINT = 112 //合租
    }

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException, so
     * requests must not start before the view is created.
     */
    private lateinit var loadingDialog: LoadingDialog
}
