/*
 * Loads option lists for house attributes from the server, builds the rows shown in the house edit
 * input dialogs, and sends the edited house back to the server. fetchData fills parallel lists:
 * the option entries and their display strings. The row builders read the string lists, and the
 * save methods map the chosen display strings back to keys through the entry lists. So fetchData
 * must succeed before the rows have options and before any save can resolve keys. Facility and
 * orientation choices are held as status flags on the shared entries, seeded from the cached house
 * detail and read back as comma-joined keys.
 */
package com.lorletec.matrixgs.housestate.houseedit.presenter

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.home.bean.EditHouseInfoBean
import com.lorletec.matrixgs.home.bean.ExtraBaseLocalViewCache
import com.lorletec.matrixgs.home.bean.ExtraNewBaseLocalViewCache
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.inputhouse.bean.UpFeeBean
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.emun.HouseConstValue
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds the fetched option lists between the fetch, the dialog row building and the save calls,
 * and reports results back through viewInterface.
 */
class HouseEditPresenter(val viewInterface: ViewInterfaceHouseEdit) {
    /**
     * Heating entries. Their display strings are mHeatingStrList, built once after a fetch.
     */
    private var mHeatingTypeList = ArrayList<EnumBean>()
    private var mHouseStructure = ArrayList<EnumBean>()
    private var mLookHouseTime = ArrayList<EnumBean>()
    /**
     * Public, so the view can toggle each entry's status, which getHouseFacilities later reads.
     */
    var mHouseFeature = ArrayList<EnumBean>()
    /**
     * Public for the same reason as mHouseFeature. getHouseOrientation reads the status flags.
     */
    var mHouseOrientation = ArrayList<EnumBean>()
    private var mHeatingStrList = ArrayList<String>()
    private var mHouseStructureStrList = ArrayList<String>()
    var mLookHouseTimeStrList = ArrayList<String>()

    /**
     * Each entry list below is paired with a string list of the same order and length, because
     * fetchData adds to both in one loop.
     */
    private val mWaterType = ArrayList<EnumBean>()
    private val mWaterTypeStr = ArrayList<String>()
    private val mElectricityType = ArrayList<EnumBean>()
    private val mElectricityTypeStr = ArrayList<String>()
    private val mGasType = ArrayList<EnumBean>()
    private val mGasTypeStr = ArrayList<String>()
    private val mElevatorType = ArrayList<EnumBean>()
    private val mElevatorTypeStr = ArrayList<String>()
    private val mParkingType = ArrayList<EnumBean>()
    private val mParkingTypeTypeStr = ArrayList<String>()

    /**
     * Builds a new list on every read. It holds a single inner list, the floor count options,
     * which serves as the second level of the floor picker.
     */
    private val twoList: ArrayList<ArrayList<String>>
        get() {
            val list = ArrayList<ArrayList<String>>()
            list.add(HouseConstValue.getFloorCount())
            return list
        }

    /**
     * Asks for every option type in one request and routes each returned group by typeCode. Codes
     * not matched by the when are ignored. On failure nothing is filled and getEnumDataSuccess is
     * not called.
     */
    fun fetchData() {
        // Comma-separated type codes. Each one has a branch in the when below.
        CommonApiUtil.getDescTypeList("2034,1012,2012,2018,2031,1017,1018,2212,2213,2011",
                object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {
                    override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                        for (bean in (result.data as Iterable<DescTypeBean>)) {
                            when (bean.typeCode) {
                                // Appends without clearing. Its string list is built after the
                                // loop.
                                1012 -> mHouseStructure.addAll(bean.descTypeEntityList)
                                2012 -> {
                                    // Clears before refilling, so a repeated fetch replaces rather
                                    // than duplicates. The string list is then replaced with a new
                                    // instance.
                                    mLookHouseTime.clear()
                                    mLookHouseTime.addAll(bean.descTypeEntityList)
                                    mLookHouseTimeStrList = getStrList(mLookHouseTime)
                                }
                                2018 -> {
                                    mHouseFeature.clear()
                                    mHouseFeature.addAll(bean.descTypeEntityList)
                                    //data binding
                                    HouseDetailCacheInstance.getInstance().mRoomInfo?.facilitiesList?.forEach { hde ->
                                        mHouseFeature.forEach { bean ->
                                            if(hde?.value == bean.attrValue){
                                                // Marks a facility as already chosen when its
                                                // attrValue equals a value in the cached room
                                                // detail. This pre-ticks the saved selection.
                                                bean.status = true
                                            }
                                        }
                                    }
                                }
                                2031 -> {
                                    mHouseOrientation.clear()
                                    mHouseOrientation.addAll(bean.descTypeEntityList)
                                    //data binding
                                    HouseDetailCacheInstance.getInstance().mHouseInfo?.faceList?.forEach { hde ->
                                        mHouseOrientation.forEach { bean ->
                                            if(hde?.value == bean.attrValue){
                                                // Same pre-selection as for facilities, but matched
                                                // against the face list of the cached house info.
                                                bean.status = true
                                            }
                                        }
                                    }
                                }
                                2034 -> mHeatingTypeList.addAll(bean.descTypeEntityList)
                                //供水类型
                                1017 -> bean.descTypeEntityList.also { mWaterTypeStr.clear(); mWaterType.clear() }.forEach { entity ->
                                        mWaterTypeStr.add(entity.attrValue.toString())
                                        mWaterType.add(entity)
                                }
                                //用电类型
                                1018 -> bean.descTypeEntityList.also { mElectricityTypeStr.clear(); mElectricityType.clear() }.forEach { entity ->
                                        mElectricityTypeStr.add(entity.attrValue.toString())
                                        mElectricityType.add(entity)
                                }
                                //用气类型
                                2212 -> bean.descTypeEntityList.also { mGasTypeStr.clear(); mGasType.clear() }.forEach { entity ->
                                        mGasTypeStr.add(entity.attrValue.toString())
                                        mGasType.add(entity)
                                }
                                //电梯类型
                                2213 -> bean.descTypeEntityList.also { mElevatorTypeStr.clear(); mElevatorType.clear() }.forEach { entity ->
                                        mElevatorTypeStr.add(entity.attrValue.toString())
                                        mElevatorType.add(entity)
                                }
                                //车位类型
                                2011 -> bean.descTypeEntityList.also { mParkingTypeTypeStr.clear(); mParkingType.clear() }.forEach { entity ->
                                        mParkingTypeTypeStr.add(entity.attrValue.toString())
                                        mParkingType.add(entity)
                                }
                            }
                        }
                        // Filled only while still empty, so the strings come from the first
                        // successful fetch, and later fetches keep that first list.
                        if (mHeatingStrList.isEmpty()) mHeatingStrList.addAll(getStrList(mHeatingTypeList))
                        if (mHouseStructureStrList.isEmpty()) mHouseStructureStrList.addAll(getStrList(mHouseStructure))
                        // Called once per successful response, after every group has been stored.
                        viewInterface.getEnumDataSuccess()
                    }
                })
    }

    /**
     * Maps each entry to its attrValue text, keeping order. A null attrValue becomes the text
     * "null" through toString.
     */
    private fun getStrList(heatingType: ArrayList<EnumBean>): ArrayList<String> {
        val list = ArrayList<String>()
        heatingType.forEach {
            list.add(it.attrValue.toString())
        }
        return list
    }

    /**
     * Builds one group of three rows: floor, area and structure. Each row shows the cached value,
     * or a placeholder when the cache or the field is null. The num values 0 to 2 give each row's
     * position.
     */
    fun getInputSourceData(viewCacheData: ExtraBaseLocalViewCache?): List<List<DialogInformationInput.HouseInfoBean>> {
        val inputData = ArrayList<List<DialogInformationInput.HouseInfoBean>>()
        //第一组
        val firstGroup = ArrayList<DialogInformationInput.HouseInfoBean>()
        //首行，楼层
        run {
            val leftContent = viewCacheData?.floorValue ?: "请选择"
            // Two-level picker: the first level is the floor number, and the second is the single
            // total-floor-count list from twoList.
            val pickerDataDoubleLevel = DialogInformationInput.InputPickerData(HouseConstValue.getFloorNum(),
                    twoList)
            firstGroup.add(DialogInformationInput.HouseInfoBean(
                    "floor",
                    "楼层",
                    leftContent,
                    pickerDataDoubleLevel,
                    num = 0))
        }
        //第二行，面积
        run {
            val leftContent = viewCacheData?.houseAreaValue ?: "请输入"
            // Empty options, because this row is typed input rather than a picker.
            val pickerDataSingleStrList = DialogInformationInput.InputPickerData(ArrayList<String>())
            // The input is limited to 5.01 through 2999.99 in square metres. What enforces the
            // limit lies in DialogInformationInput.
            firstGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                    "整屋面积", leftContent, pickerDataSingleStrList,
                    num = 1,
                    type = "input",
                    unit = "㎡",
                    isLimit =  true,
                    minValue = 5.01,
                    maxValue = 2999.99))
        }
        //第三行，户型结构
        run {
            val leftContent = viewCacheData?.houseStructureValue ?: "请选择"
            // Options are the structure strings, which stay empty until fetchData has succeeded
            // once.
            val pickerDataSingleString = DialogInformationInput.InputPickerData(mHouseStructureStrList)
            firstGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                    "户型结构", leftContent, pickerDataSingleString,
                    num = 2))
        }
        inputData.add(firstGroup)
        return inputData
    }

    /**
     * Builds two groups: water, electricity and heating in the first, and gas, elevator and
     * parking in the second. The num values run from 0 to 5 across both groups rather than
     * restarting per group.
     */
    fun getNewBasicInputSourceData(viewCacheData: ExtraNewBaseLocalViewCache?): MutableList<List<DialogInformationInput.HouseInfoBean>> {
        val inputData = ArrayList<List<DialogInformationInput.HouseInfoBean>>()
        //第一组
        val firstGroup = ArrayList<DialogInformationInput.HouseInfoBean>()
        val secondGroup = ArrayList<DialogInformationInput.HouseInfoBean>()
        run {
            //第一行，用水类型
            run {
                val leftContent = viewCacheData?.waterValue ?: "请选择"
                // Options come from the strings filled under type code 1017.
                val pickerDataSingleString = DialogInformationInput.InputPickerData(mWaterTypeStr)
                firstGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                        "用水类型", leftContent, pickerDataSingleString, num = 0))
            }
            //第二行，用电类型
            run {
                val leftContent = viewCacheData?.electicityValue ?: "请选择"
                val pickerDataSingleString = DialogInformationInput.InputPickerData(mElectricityTypeStr)
                firstGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                        "用电类型", leftContent, pickerDataSingleString, num = 1))
            }
            //第三行，供暖类型
            run {
                val leftContent = viewCacheData?.heatingValue ?: "请选择"
                // Uses the heating strings built once after the fetch loop, not inside it.
                val pickerDataSingleString = DialogInformationInput.InputPickerData(mHeatingStrList)
                firstGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                        "供暖类型", leftContent, pickerDataSingleString, num = 2))
            }
            //第四行，燃气
            run {
                val leftContent = viewCacheData?.gasValue ?: "请选择"
                val pickerDataSingleString = DialogInformationInput.InputPickerData(mGasTypeStr)
                secondGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                        "燃气", leftContent, pickerDataSingleString, num = 3))
            }
            //第五行，电梯
            run {
                val leftContent = viewCacheData?.elevatorValue ?: "请选择"
                val pickerDataSingleString = DialogInformationInput.InputPickerData(mElevatorTypeStr)
                secondGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                        "电梯", leftContent, pickerDataSingleString, num = 4))
            }
            //第六行，车位
            run {
                val leftContent = viewCacheData?.parkingValue ?: "请选择"
                val pickerDataSingleString = DialogInformationInput.InputPickerData(mParkingTypeTypeStr)
                secondGroup.add(DialogInformationInput.HouseInfoBean("house_type",
                        "车位", leftContent, pickerDataSingleString, num = 5))
            }
        }
        inputData.add(firstGroup)
        inputData.add(secondGroup)
        return inputData
    }


    //暖气类型key
    private fun getHouseHeatingKey(value: String): Long {
        // Resolves a shown heating string to its key, or 0 if it is unknown, through
        // getEnumKeyFromList. The key helpers below work the same way on their own lists.
        return getEnumKeyFromList(mHeatingTypeList, value)
    }

    //房屋结构key
    private fun getHouseStructureKey(value: String): Long {
        return getEnumKeyFromList(mHouseStructure, value)
    }

    //用电类型key
    private fun getHouseElectricityKey(value: String): Long {
        return getEnumKeyFromList(mElectricityType, value)
    }

    //用水类型key
    private fun getHouseWaterKey(value: String): Long {
        return getEnumKeyFromList(mWaterType, value)
    }

    //用气类型key
    private fun getHouseGasKey(value: String): Long {
        return getEnumKeyFromList(mGasType, value)
    }

    //车位类型key
    private fun getHouseParkKey(value: String): Long {
        return getEnumKeyFromList(mParkingType, value)
    }

    //电梯类型key
    private fun getHouseElevatorKey(value: String): Long {
        return getEnumKeyFromList(mElevatorType, value)
    }

    //看房时间key
    private fun getLookTimeKey(value: String): Long {
        // Unlike the other keys, the look-time key is sent unwrapped by saveEntireHouseInfo, so an
        // unmatched value is sent as 0.
        return getEnumKeyFromList(mLookHouseTime, value)
    }

    //获取朝向key
    private fun getHouseOrientation(): String {
        // Joins the attrKey of every entry whose status is set, in list order. For example,
        // selected keys 2 and 5 give "2,5," and then "2,5" after the suffix is removed. If none is
        // selected, the result is an empty string.
        var houseOrientationStr = ""
        for (bean in mHouseOrientation) {
            if (bean.status) {
                houseOrientationStr += bean.attrKey.toString() + ","
            }
        }
        return houseOrientationStr.removeSuffix(",")
    }

    //获取配套设施key
    private fun getHouseFacilities(): String {
        // Same joining as for orientation, applied to the facility flags.
        var houseFacilitiesStr = ""
        for (bean in mHouseFeature) {
            if (bean.status) {
                houseFacilitiesStr += bean.attrKey.toString() + ","
            }
        }
        return houseFacilitiesStr.removeSuffix(",")
    }

    //check,数据是否完整
    fun checkValueComplete(): Boolean {
        // Facilities are checked before orientation, so only the first missing choice is shown.
        // The method returns true only when both have at least one selection.
        if (getHouseFacilities().isEmpty()) {
            ToastUtil.toast(UIUtils.getContext(), "请选择房屋配套")
            return false
        }
        if (getHouseOrientation().isEmpty()) {
            ToastUtil.toast(UIUtils.getContext(), "请选择整屋朝向")
            return false
        }
        return true
    }

    /**
     * Returns the key of the first entry whose attrValue equals value. A null attrKey, or no match
     * at all, gives 0. An empty list also gives 0, which is what every lookup returns before
     * fetchData has succeeded.
     */
    private fun getEnumKeyFromList(list: List<EnumBean>, value: String): Long {
        for (bean in list) {
            if (bean.attrValue == value) return bean.attrKey?.toLong() ?: 0L
        }
        return 0
    }

    /**
     * Builds the update for a jointly rented house from the cached house code and room counts plus
     * the looked-up keys. Unknown optional keys become null through checkValue. An area that does
     * not parse becomes 0.0. The structure key is passed as is, so an unmatched structure is sent
     * as 0.
     */
    fun saveJointHouseInfo(loading: LoadingDialog, houseStructureStr: String, totalFloor: Int, houseAreaStr: String, floor: Int,
                           heating: String, electricity: String, water: String, elevator: String, gas: String, park: String,
                           authCode: String, additionalCosts: ArrayList<UpFeeBean>?) {
        val mAddressAndPicInfo = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo
        val mHouseTypeInfo = HouseInputCacheInstance.getInstance().mHouseTypeInfo
        //整屋
        val distributionHouse = EditHouseInfoBean(mAddressAndPicInfo?.houseCode,
                mHouseTypeInfo?.hallNum,
                mHouseTypeInfo?.toiletNum,
                mHouseTypeInfo?.roomNum,
                mHouseTypeInfo?.kitchenNum,
                mHouseTypeInfo?.transformState,
                mHouseTypeInfo?.transformRoomNum,
                mHouseTypeInfo?.transformToiletNum,
                mHouseTypeInfo?.transformHallNum,
                mHouseTypeInfo?.transformKitchenNum,
                getHouseStructureKey(houseStructureStr),
                totalFloor, houseAreaStr.toDoubleOrNull() ?: 0.0, floor,
                checkValue(getHouseWaterKey(water)),
                checkValue(getHouseElectricityKey(electricity)),
                checkValue(getHouseGasKey(gas)),
                checkValue(getHouseHeatingKey(heating)),
                checkValue(getHouseElevatorKey(elevator)),
                checkValue(getHouseParkKey(park)),
                checkStringValue(authCode),
                additionalCosts = additionalCosts)
        // Runs the request on the io scheduler and delivers the result on the main thread. The
        // loading dialog goes to CallbackWrapper, and only a success reaches editSuccess.
        ApiService.createService(HouseApiService::class.java).updateDistributedJointHouseInfo(distributionHouse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(loading) {
                    override fun onSuccess(result: BaseDataResponse<*>) {
                        viewInterface.editSuccess()
                    }
                })
    }

    /**
     * Builds the same fields as saveJointHouseInfo plus the look-time key, the joined facility and
     * orientation keys, and the current room's rentUnitCode. It calls checkValueComplete itself:
     * callers run it first if an empty facility or orientation string must not be sent.
     */
    fun saveEntireHouseInfo(loadingDialog: LoadingDialog, houseStructureStr: String, totalFloor: Int, houseAreaStr: String, floor: Int, lookTime: String,
                            heating: String, electricity: String, water: String, elevator: String, gas: String, park: String,
                            authCode: String, additionalCosts: ArrayList<UpFeeBean>?) {
        val mAddressAndPicInfo = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo
        val mHouseTypeInfo = HouseInputCacheInstance.getInstance().mHouseTypeInfo
        val mCurrentRoom = HouseDetailCacheInstance.getInstance().mCurrentRoom
        //整屋
        val distributionWholeHouse = EditHouseInfoBean(mAddressAndPicInfo?.houseCode,
                mHouseTypeInfo?.hallNum,
                mHouseTypeInfo?.toiletNum,
                mHouseTypeInfo?.roomNum,
                mHouseTypeInfo?.kitchenNum,
                mHouseTypeInfo?.transformState,
                mHouseTypeInfo?.transformRoomNum,
                mHouseTypeInfo?.transformToiletNum,
                mHouseTypeInfo?.transformHallNum,
                mHouseTypeInfo?.transformKitchenNum,
                getHouseStructureKey(houseStructureStr),
                totalFloor, houseAreaStr.toDoubleOrNull() ?: 0.0, floor,
                checkValue(getHouseWaterKey(water)),
                checkValue(getHouseElectricityKey(electricity)),
                checkValue(getHouseGasKey(gas)),
                checkValue(getHouseHeatingKey(heating)),
                checkValue(getHouseElevatorKey(elevator)),
                checkValue(getHouseParkKey(park)),
                checkStringValue(authCode),
                getLookTimeKey(lookTime),
                getHouseFacilities(),
                getHouseOrientation(),
                mCurrentRoom?.rentUnitCode,
                additionalCosts)
        // Same threading and callback as the joint save, but sent to the entire-house endpoint.
        ApiService.createService(HouseApiService::class.java).updateDistributedEntireHouseInfo(distributionWholeHouse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(loadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<*>) {
                        viewInterface.editSuccess()
                    }
                })
    }

    /**
     * Treats 0, the not-found result of getEnumKeyFromList, as unset. For example, 0 and null give
     * null, and 7 stays 7.
     */
    fun checkValue(value: Long?): Long? {
        return if (value == 0L || value == null) null else value
    }

    /**
     * Null or empty becomes null, so an empty auth code is sent as absent rather than as an empty
     * string.
     */
    fun checkStringValue(value: String?): String? {
        return if (value == null || value.isEmpty()) null else value
    }
}
