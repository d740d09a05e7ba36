/*
 * Holds one in-progress house-entry form in a single shared object, with one field per form
 * section (address, layout, rooms, base extras, room extras, rental, other) plus a few loose
 * values. Callers seed the sections with initVariables or the single init functions. saveCache
 * then fills them from an address selection and an existing-house lookup. applyCache2Instance
 * replaces them wholesale with a stored draft, and clearInstance nulls them. Most unset numeric
 * fields hold the type's MAX_VALUE rather than null or zero. Methods write through instance, which
 * is always this same object because the constructor is private.
 */
package com.lorletec.matrixgs.inputhouse.cache


import com.lorletec.matrixgs.home.bean.ExtraBaseInfo
import com.lorletec.matrixgs.home.bean.ExtraBaseLocalViewCache
import com.lorletec.matrixgs.home.bean.ExtraNewBaseLocalViewCache
import com.lorletec.matrixgs.home.bean.ExtraOtherInfo
import com.lorletec.matrixgs.home.bean.ExtraOtherLocalCache
import com.lorletec.matrixgs.home.bean.ExtraRentalInfo
import com.lorletec.matrixgs.home.bean.ExtraRoomInfo
import com.lorletec.matrixgs.home.bean.ExtraRoomLocalViewCache
import com.lorletec.matrixgs.home.bean.HouseAddressInfo
import com.lorletec.matrixgs.home.bean.HouseRoomInfo
import com.lorletec.matrixgs.home.bean.HouseTypeInfo
import com.lorletec.matrixgs.home.bean.RentContactsInfo
import com.lorletec.matrixgs.home.bean.RentManagerInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.model.CentralizedRoomTypeInfo
import com.lorletec.matrixgs.housestate.model.DraftCache
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.bean.UpFeeBean
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.HouseExistInfo
import com.lorletec.matrixgs.inputhouse.model.RoomInfo
import java.util.TreeMap

/**
 * The private constructor means the companion's lazy instance is the only object, so every screen
 * reads and writes the same form state.
 */
class HouseInputCacheInstance private constructor() {

    /**
     * 当前的页面位置，通过pageKey标识
     */
    var mNowPageKey: Int? = null
    /**
     * Only clearInstance touches this here; initVariables and applyCache2Instance leave it as it
     * is.
     */
    var mDraftItemData: HouseListInfo? = null
    var mAddressInfo: HouseAddressInfo? = null
    var mHouseTypeInfo: HouseTypeInfo? = null
    var mRoomInfo: HouseRoomInfo? = null
    var mExtraBaseInfo: ExtraBaseInfo? = null
    var mExtraRoomInfo: ExtraRoomInfo? = null
    var mExtraRentalInfo: ExtraRentalInfo? = null
    var mExtraOtherInfo: ExtraOtherInfo? = null
    /**
     * Not seeded by any init function; only clearInstance resets it to null.
     */
    var mTotalFloorNum: Int? = null     //总楼层

    /**
     * Both cost lists start empty and are reset by neither clearInstance nor initVariables, so
     * their contents persist until callers replace them.
     */
    var additionalCostsHouse : ArrayList<UpFeeBean>? = arrayListOf()
    var additionalCostsRoom : ArrayList<UpFeeBean>? = arrayListOf()

    /**
     * Neither the init functions nor clearInstance reset this, and createDraftCode returns its
     * result without storing it here.
     */
    var mDraftCode = ""

    companion object {
        /**
         * The first access builds the object under a lock, so concurrent first calls still get one
         * object and later reads return it directly.
         */
        val instance: HouseInputCacheInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HouseInputCacheInstance()
        }

        // Kotlin callers call getInstance(); its JVM name differs from the getter of instance.
        @JvmName("sharedInstance")
        fun getInstance(): HouseInputCacheInstance = instance
    }

    /**
     * Stays null until initCentralizedRoomList or applyCache2Instance sets it; initVariables does
     * not create it.
     */
    var mCentralizedRoomInfo: CentralizedRoomTypeInfo? = null


    /**
     * Replaces seven sections with fresh default objects. Page key, draft item, total floors,
     * draft code, cost lists and the centralized list are untouched. saveCache writes through safe
     * calls, so these sections must exist before it runs or its writes are skipped.
     */
    fun initVariables() {
        initAddressInfo()
        initHouseTypeInfo()
        initRoomInfo()
        initExtraBaseInfo()
        initExtraRoomInfo()
        initExtraRentalInfo()
        initOtherInfo()
    }

    fun initOtherInfo() {
        // Every slot is null except the local cache object, which starts as a fresh instance.
        mExtraOtherInfo = ExtraOtherInfo(null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , ExtraOtherLocalCache()
            , null
            , null)
    }

    fun initExtraRentalInfo() {
        // The rental section starts with empty strings and three empty lists rather than MAX_VALUE
        // markers.
        mExtraRentalInfo = ExtraRentalInfo("", arrayListOf(), arrayListOf(), arrayListOf(), "")
    }

    fun initExtraRoomInfo() {
        // Unlike the address, layout and base sections, room extras default to zero and empty
        // values, so zero here cannot be told apart from an entered zero.
        mExtraRoomInfo = ExtraRoomInfo(RoomInfo(0L, "", "", 0L, 0f, "",
            0, 0, 0L, 0), "", 0
            , "", 0L, 0, RentContactsInfo("", "", ""), RentManagerInfo("", "", "")
            , 0L, 0L, ArrayList<RentImageItem>().apply { }, "", ExtraRoomLocalViewCache())
    }

    private fun initExtraBaseInfo() {
        // saveCache writes these same MAX_VALUE markers back whenever the house detail lacks a
        // value, so a missing value looks the same before and after loading.
        mExtraBaseInfo = ExtraBaseInfo(Double.MAX_VALUE, Int.MAX_VALUE
            , Int.MAX_VALUE, Long.MAX_VALUE, "", "", Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE
            , Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, ExtraBaseLocalViewCache(), ExtraNewBaseLocalViewCache())
    }


    private fun initRoomInfo() {
        // The two leading nulls are the slots saveCache later fills with the house id and house
        // code.
        mRoomInfo = HouseRoomInfo(null, null, "", Integer.MAX_VALUE, arrayListOf())
    }

    private fun initAddressInfo() {
        // Long and Int slots start at MAX_VALUE, text slots at "", and the remaining slots at
        // null.
        mAddressInfo = HouseAddressInfo(Long.MAX_VALUE, "", "", Integer.MAX_VALUE, Long.MAX_VALUE
            , "", Long.MAX_VALUE, "", Long.MAX_VALUE, "", "", "", null, "", null, null, "", null)
    }

    fun initHouseTypeInfo() {
        // The transform counts saveCache copies without fallback sit among the null slots, while
        // the four counts and transformState start at Integer.MAX_VALUE.
        mHouseTypeInfo = HouseTypeInfo(null, null, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
            Integer.MAX_VALUE, null, null, null, null, Long.MAX_VALUE)
    }


    fun initCentralizedRoomList() {
        // A TreeMap keeps its keys in sorted order, so iteration over the room types follows key
        // order.
        mCentralizedRoomInfo = CentralizedRoomTypeInfo(TreeMap())
    }

    /**
     * Page key, draft code and both cost lists survive this. Because the sections become null,
     * later safe-call writes such as saveCache do nothing until the init functions run again.
     */
    fun clearInstance() {
        instance.mAddressInfo = null
        instance.mHouseTypeInfo = null
        instance.mRoomInfo = null
        instance.mExtraBaseInfo = null
        instance.mExtraRoomInfo = null
        instance.mExtraRentalInfo = null
        instance.mExtraOtherInfo = null
        instance.mDraftItemData = null
        instance.mCentralizedRoomInfo = null
        instance.mTotalFloorNum = null
    }

    /**
     * Two passes build the address. The first takes the picker selection: a brand code of "12"
     * becomes 12L, while "abc" or a missing code becomes Long.MAX_VALUE. The second overrides each
     * field for which the house detail has a non-null value, so a detail brand of 5 replaces that
     * 12. The layout, base and other fields are then overwritten from the house detail alone.
     */
    fun saveCache(houseExistInfo: HouseExistInfo?, addressInfo: AddressInfo?) {
        instance.mAddressInfo?.brand = addressInfo?.brand?.code?.toLongOrNull() ?: Long.MAX_VALUE
        // The business code comes from the user's last selection in HomeCacheHelper, not from
        // addressInfo.
        instance.mAddressInfo?.businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: ""
        instance.mAddressInfo?.hdicCityCode = addressInfo?.city?.cityCode ?: ""
        instance.mAddressInfo?.hdicDistrictId = addressInfo?.community?.districtId?.toLongOrNull() ?: Long.MAX_VALUE
        instance.mAddressInfo?.districtName = addressInfo?.community?.districtName ?: ""
        instance.mAddressInfo?.hdicBizcircleId = addressInfo?.community?.bizcircleId?.toLongOrNull() ?: Long.MAX_VALUE
        instance.mAddressInfo?.bizcircleName = addressInfo?.community?.bizcircleName ?: ""
        instance.mAddressInfo?.hdicResblockId = addressInfo?.community?.resblockId ?: Long.MAX_VALUE
        instance.mAddressInfo?.resblockName = addressInfo?.community?.resblockName ?: ""
        instance.mAddressInfo?.resblockAddress = addressInfo?.community?.adminAddr ?: ""
        instance.mAddressInfo?.buildingName = addressInfo?.building?.name ?: ""
        // The building, unit, floor and house ids have no fallback, so a missing selection writes
        // null over any earlier id.
        instance.mAddressInfo?.hdicBuildingId = addressInfo?.building?.id
        instance.mAddressInfo?.houseUnitName = addressInfo?.unit?.name ?: ""
        instance.mAddressInfo?.hdicHouseUnitId = addressInfo?.unit?.id
        instance.mAddressInfo?.hdicFloorId = addressInfo?.floorNumberInfo?.id
        instance.mAddressInfo?.houseNo = addressInfo?.doorNumberInfo?.name ?: ""
        instance.mAddressInfo?.hdicHouseId = addressInfo?.doorNumberInfo?.id

        // Only non-null detail values take effect, so fields the detail lacks keep the value from
        // the first pass.
        houseExistInfo?.houseDetail?.apply {
            brand?.let { instance.mAddressInfo?.brand = it }
            businessCode?.let { instance.mAddressInfo?.businessCode = it }
            hdicCityCode?.let { instance.mAddressInfo?.hdicCityCode = it }
            hdicDistrictId?.let { instance.mAddressInfo?.hdicDistrictId = it }
            districtName?.let { instance.mAddressInfo?.districtName = it }
            hdicBizcircleId?.let { instance.mAddressInfo?.hdicBizcircleId = it }
            bizcircleName?.let { instance.mAddressInfo?.bizcircleName = it }
            hdicResblockId?.let { instance.mAddressInfo?.hdicResblockId = it }
            resblockName?.let { instance.mAddressInfo?.resblockName = it }
            resblockAddress?.let { instance.mAddressInfo?.resblockAddress = it }
            buildingName?.let { instance.mAddressInfo?.buildingName = it }
            hdicBuildingId?.let { instance.mAddressInfo?.hdicBuildingId = it }
            houseUnitName?.let { instance.mAddressInfo?.houseUnitName = it }
            hdicHouseUnitId?.let { instance.mAddressInfo?.hdicHouseUnitId = it }
            hdicFloorId?.let { instance.mAddressInfo?.hdicFloorId = it }
            houseNo?.let { instance.mAddressInfo?.houseNo = it }
            hdicHouseId?.let { instance.mAddressInfo?.hdicHouseId = it }
        }

        // These are assigned whether or not a house was found, so a null houseExistInfo sets id
        // and code to null and the counts below to Integer.MAX_VALUE.
        instance.mRoomInfo?.id = houseExistInfo?.houseDetail?.id
        instance.mRoomInfo?.houseCode = houseExistInfo?.houseDetail?.houseCode
        instance.mRoomInfo?.existUnitInfos = houseExistInfo?.existUnitInfos
        instance.mHouseTypeInfo?.houseType = houseExistInfo?.houseDetail?.houseType
        instance.mHouseTypeInfo?.roomNum = houseExistInfo?.houseDetail?.roomNum ?: Integer.MAX_VALUE
        instance.mHouseTypeInfo?.hallNum = houseExistInfo?.houseDetail?.hallNum ?: Integer.MAX_VALUE
        instance.mHouseTypeInfo?.kitchenNum = houseExistInfo?.houseDetail?.kitchenNum ?: Integer.MAX_VALUE
        instance.mHouseTypeInfo?.toiletNum = houseExistInfo?.houseDetail?.toiletNum ?: Integer.MAX_VALUE
        instance.mHouseTypeInfo?.transformState = houseExistInfo?.houseDetail?.transformState ?: Integer.MAX_VALUE
        instance.mHouseTypeInfo?.transformRoomNum = houseExistInfo?.houseDetail?.transformRoomNum
        instance.mHouseTypeInfo?.transformHallNum = houseExistInfo?.houseDetail?.transformHallNum
        instance.mHouseTypeInfo?.transformKitchenNum = houseExistInfo?.houseDetail?.transformKitchenNum
        instance.mHouseTypeInfo?.transformToiletNum = houseExistInfo?.houseDetail?.transformToiletNum

        // Numeric base fields fall back to MAX_VALUE and the face text to "", matching
        // initExtraBaseInfo's defaults.
        instance.mExtraBaseInfo?.houseStructure = houseExistInfo?.houseDetail?.houseStructure ?: Long.MAX_VALUE
        instance.mExtraBaseInfo?.houseArea = houseExistInfo?.houseDetail?.houseArea ?: Double.MAX_VALUE
        instance.mExtraBaseInfo?.floor = houseExistInfo?.houseDetail?.floor ?: Integer.MAX_VALUE
        instance.mExtraBaseInfo?.totalFloors = houseExistInfo?.houseDetail?.totalFloors ?: Integer.MAX_VALUE
        instance.mExtraBaseInfo?.face = houseExistInfo?.houseDetail?.face ?: ""
        instance.mExtraBaseInfo?.heating = houseExistInfo?.houseDetail?.heating ?: Long.MAX_VALUE

        // These other-info fields have no fallback, so null detail values clear them.
        instance.mExtraOtherInfo?.houseTrait = houseExistInfo?.houseDetail?.houseTrait
        instance.mExtraOtherInfo?.decoration = houseExistInfo?.houseDetail?.decoration
        instance.mExtraOtherInfo?.parking = houseExistInfo?.houseDetail?.parking
        instance.mExtraOtherInfo?.publicPicList = houseExistInfo?.houseDetail?.publicPicList
        instance.mExtraOtherInfo?.qualificationPicList = houseExistInfo?.houseDetail?.qualificationPicList
    }

    /**
     * The string is a plain concatenation of resblock, building, unit, house number and houseName.
     * For example "A", "1", "2", "301" and "x" give "A12301x". A null piece, or a null
     * mAddressInfo, adds the text "null".
     */
    fun createDraftCode(houseName: String): String = instance.mAddressInfo?.resblockName + instance.mAddressInfo?.buildingName +
            instance.mAddressInfo?.houseUnitName + instance.mAddressInfo?.houseNo + houseName

    /**
     * Each section becomes the draft's own object, not a copy, so later edits change the draft's
     * objects. A null cacheInfo nulls all seven sections, and omitting centralizedCache sets the
     * centralized list to null.
     */
    fun applyCache2Instance(cacheInfo: DraftCache?, centralizedCache: CentralizedRoomTypeInfo? = null) {
        instance.mAddressInfo = cacheInfo?.mAddressInfo
        instance.mHouseTypeInfo = cacheInfo?.mHouseTypeInfo
        instance.mRoomInfo = cacheInfo?.mRoomInfo
        instance.mExtraBaseInfo = cacheInfo?.mExtraBaseInfo
        instance.mExtraRoomInfo = cacheInfo?.mExtraRoomInfo
        instance.mExtraRentalInfo = cacheInfo?.mExtraRentalInfo
        instance.mExtraOtherInfo = cacheInfo?.mExtraOtherInfo
        instance.mCentralizedRoomInfo = centralizedCache
    }

}
