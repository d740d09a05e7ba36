/*
 * Holds the state of an address edit form (city, community, building and door, room name), seeded
 * from the cached house detail when constructed. The public itemList getter fills mItemList with
 * four display rows, and the modify and set methods update both the structured AddressInfo and the
 * matching row text. isDataIntegrated checks the rows, hasDataChanged compares the structured
 * fields with the cache, and getEstateAddrInfo builds the object to submit. mItemList must be
 * filled through itemList before any method that indexes it by the POS constants.
 */
package com.lorletec.matrixgs.component.editaddr

import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.model.DispersiveExistUnitInfoList
import com.lorletec.matrixgs.housestate.model.EstateAddrInfo
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.AddressInputOperationItem
import com.lorletec.matrixgs.inputhouse.model.BrandInfo
import com.lorletec.matrixgs.inputhouse.model.BuildingInfo
import com.lorletec.matrixgs.inputhouse.model.CityInfo
import com.lorletec.matrixgs.inputhouse.model.CommunityInfo
import com.lorletec.matrixgs.inputhouse.model.DoorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.FloorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.UnitInfo

open class HouseAddrEditModel {
    /**
     * Row indexes derive from POS_CITY when the object is built: 0, 1, 2, 3 for city, community,
     * building and room, the same order in which itemList adds the rows.
     */
    var POS_CITY = 0
        private set
    val POS_COMMUNITY = POS_CITY + 1
    val POS_BUILDING = POS_COMMUNITY + 1
    val POS_ROOM = POS_BUILDING + 1
    /**
     * Read only by getCityItem; it starts empty, so lookups return null until a list is assigned.
     */
    var mCityList: MutableList<CityInfo>? = ArrayList()
    var mItemList: MutableList<AddressInputOperationItem> = ArrayList()
    /**
     * The address being edited, built from the chosen brand, city, community, building, unit,
     * floor, door and room values; fillAddrInfo fills part of it during construction.
     */
    var mAddrInfo = AddressInfo(null, null, null, null, null, null, null, null)
    /**
     * Set only by notifyChange, which runs on brand or city changes and on a complete building,
     * unit and door selection; setCommunityInfo and saveRoomName leave it unchanged.
     */
    var mHasChanged = false

    /**
     * Seeds mAddrInfo from the cache so that the comparison in hasDataChanged starts from the
     * stored address.
     */
    init {
        fillAddrInfo()
    }

    /**
     * Each read adds four new rows to mItemList and returns that same list, so the rows land at
     * indexes 0 to 3 only on the first read.
     */
    open val itemList: List<AddressInputOperationItem> get() {

        val city = AddressInputOperationItem("城市", Const.HouseAddr.ITEM_CITY)
        val community = AddressInputOperationItem("小区", Const.HouseAddr.ITEM_COMMUNITY)
        val building = AddressInputOperationItem("楼栋门牌", Const.HouseAddr.ITEM_BUILDING)
        val room = AddressInputOperationItem("房间名", Const.HouseAddr.ITEM_ROOM)

        mItemList.add(city)
        mItemList.add(community)
        mItemList.add(building)
        mItemList.add(room)

        return mItemList
    }

    fun modifyBrandInfo(info: BrandInfo) {
        // A null current brand and a brand with a different code both trigger the reset. The same
        // code does nothing and does not mark a change.
        if (mAddrInfo.brand?.code != info.code) {
            // Clears the structured fields except roomInfo; the display rows keep their text.
            clearAddrInfo()
            mAddrInfo.brand = info
            notifyChange()
        }
    }


    open fun modifyCityInfo(cityInfo: CityInfo?) {
        // Compares by city code, so picking the same city again keeps the community and building
        // already chosen.
        if (mAddrInfo.city?.cityCode != cityInfo?.cityCode) {
            val tmpBrandInfo = mAddrInfo
            // A fresh AddressInfo drops every lower-level choice, including roomInfo. Only the
            // brand is carried over from the old object.
            mAddrInfo = AddressInfo(null, null, null, null, null, null, null, null)

            mAddrInfo.brand = tmpBrandInfo.brand
            mAddrInfo.city = cityInfo
            // Example: changing from city code A to code B shows B's name in row 0 and empties
            // rows 1 to 3, so isDataIntegrated returns false until they are filled again.
            mItemList[POS_CITY].content = cityInfo?.cityName
            mItemList[POS_COMMUNITY].content = ""
            mItemList[POS_BUILDING].content = ""
            mItemList[POS_ROOM].content = ""

            notifyChange()
        }
    }

    open fun setCommunityInfo(communityInfo: CommunityInfo?) {
        // A new community invalidates the building, unit, floor and door beneath it; roomInfo
        // stays as it was.
        mAddrInfo.community = communityInfo
        mAddrInfo.building = null
        mAddrInfo.unit = null
        mAddrInfo.floorNumberInfo = null
        mAddrInfo.doorNumberInfo = null
        mItemList[POS_COMMUNITY].content = mAddrInfo.community?.resblockName
        mItemList[POS_BUILDING].content = ""
        mItemList[POS_ROOM].content = ""
    }

    open fun setFloorAndDoorNumber(floorNumberInfo: FloorNumberInfo?, doorNumInfo: DoorNumberInfo?) {
        mAddrInfo.floorNumberInfo = floorNumberInfo
        mAddrInfo.doorNumberInfo = doorNumInfo
        // The building row only changes when building, unit and door are all set. Example: names
        // "A", "B" and "C" give the row text "ABC". In that case the room row is also emptied.
        if (mAddrInfo.building != null && mAddrInfo.unit != null && mAddrInfo.doorNumberInfo != null) {
            mItemList[POS_BUILDING].content = mAddrInfo.building?.name + mAddrInfo.unit?.name + mAddrInfo.doorNumberInfo?.name
            mItemList[POS_ROOM].content = ""
            notifyChange()
        }
    }

    fun clearAddrInfo() {
        mAddrInfo.brand = null
        mAddrInfo.city = null
        mAddrInfo.community = null
        mAddrInfo.building = null
        mAddrInfo.unit = null
        mAddrInfo.floorNumberInfo = null
        mAddrInfo.doorNumberInfo = null
    }


    /**
     * Checks only the display rows, not mAddrInfo, and returns false as soon as any row is null or
     * empty.
     */
    open fun isDataIntegrated(): Boolean {
        if (mItemList[POS_CITY].content.isNullOrEmpty()) {
            return false
        } else if (mItemList[POS_COMMUNITY].content.isNullOrEmpty()) {
            return false
        } else if (mItemList[POS_BUILDING].content.isNullOrEmpty()) {
            return false
        } else if (mItemList[POS_ROOM].content.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * Fills the rows from the cache rather than from mAddrInfo, so it shows the stored address
     * even after edits.
     */
    open fun fillData() {
        mItemList[POS_CITY].content = getCityName()
        mItemList[POS_COMMUNITY].content = getCommunityInfo()
        mItemList[POS_BUILDING].content = getBuildingInfo()
        mItemList[POS_ROOM].content = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.name
    }

    fun getCommunityInfo(): String {
        return HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.resblockName ?: ""

    }

    /**
     * Returns true if any of eight fields differs from the cached address. A null on one side
     * against a value on the other counts as a difference.
     */
    fun hasDataChanged(): Boolean {
        return (mAddrInfo.city?.cityCode != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.hdicCityCode
                || mAddrInfo.community?.resblockId != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.hdicResblockId
                || mAddrInfo.unit?.name != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseUnitName
                || mAddrInfo.community?.resblockName != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.resblockName
                || mAddrInfo.roomInfo?.roomName != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.name
                || mAddrInfo.doorNumberInfo?.name != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseNo
                || mAddrInfo.building?.name != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.buildingName
                || mAddrInfo.community?.districtName != HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.districtName
                )
    }

    /**
     * Edited location fields come from mAddrInfo, while house identity fields (house code, brand,
     * business code, rent type, rent unit code) always come from the cache.
     */
    fun getEstateAddrInfo(): EstateAddrInfo {
        val se = EstateAddrInfo()
        se.hdicCityCode = mAddrInfo.city?.cityCode
        se.hdicResblockId = mAddrInfo.community?.resblockId
        se.rentUnitCode = HouseDetailCacheInstance.getInstance().mCurrentRoom?.rentUnitCode
        se.houseUnitName = mAddrInfo.unit?.name
        se.resblockName = mAddrInfo.community?.resblockName
        se.houseCode = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseCode
        se.name = mAddrInfo.roomInfo?.roomName
        se.houseNo = mAddrInfo.doorNumberInfo?.name
        se.brand = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.brand
        se.buildingName = mAddrInfo.building?.name
        se.businessCode = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.businessCode
        se.rentType = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.rentType
        se.resblockAddress = mAddrInfo.community?.adminAddr
        se.districtName = mAddrInfo.community?.districtName
        se.hdicHouseUnitId = mAddrInfo.unit?.id
        se.bizcircleName = mAddrInfo.community?.bizcircleName
        se.hdicHouseId = mAddrInfo.doorNumberInfo?.id
        se.hdicBuildingId = mAddrInfo.building?.id
        se.hdicBizcircleId = mAddrInfo.community?.bizcircleId?.toInt()
        se.hdicDistrictId = mAddrInfo.community?.districtId?.toInt()
        se.hdicFloorId = mAddrInfo.floorNumberInfo?.id
        return se
    }

    /**
     * Falls back to the joint rent type when no cached address is present.
     */
    fun getRentType() = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.rentType ?: Const.RentType.RENT_TYPE_JOINT

    fun getHouseName() = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseNo ?: ""

    fun getRoomName() = HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.name ?: ""

    /**
     * Neither setter updates the display rows or calls notifyChange; setFloorAndDoorNumber does
     * that once the door number is known.
     */
    fun setBuildingInfo(buildingInfo: BuildingInfo?) {
        mAddrInfo.building = buildingInfo
    }

    fun setUnitInfo(unitInfo: UnitInfo?) {
        mAddrInfo.unit = unitInfo
    }

    fun saveRoomName(roomName: String?) {
        // A null or empty name leaves both roomInfo and the room row unchanged.
        if (roomName.isNullOrEmpty()) {
            return
        }
        // Builds a new roomInfo each time, so any earlier room data is replaced by one that holds
        // just the name.
        mAddrInfo.roomInfo = DispersiveExistUnitInfoList("", "")
        mAddrInfo.roomInfo?.roomName = roomName!!
        mItemList[POS_ROOM].content = mAddrInfo.roomInfo?.roomName
    }

    fun notifyChange() {
        mHasChanged = true
    }

    /**
     * Only names and codes known from the cache are filled; the other constructor arguments stay
     * null, so ids such as building id and unit id are null until the user picks again.
     */
    fun fillAddrInfo() {
        val cityInfo = CityInfo(HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.hdicCityCode,
                getCityName())

        val communityInfo = CommunityInfo(HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.resblockName,
                null,
                HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.hdicResblockId,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null)

        val buildingInfo = BuildingInfo(null, HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.buildingName, null)

        val unitInfo = UnitInfo(null,
                null,
                HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseUnitName,
                null,
                null,
                null,
                null)

        val doorNumberInfo = DoorNumberInfo(null, HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseNo,
                null, null, null)

        mAddrInfo.city = cityInfo
        mAddrInfo.community = communityInfo
        mAddrInfo.building = buildingInfo
        mAddrInfo.unit = unitInfo
        mAddrInfo.doorNumberInfo = doorNumberInfo
    }


    /**
     * Looks up the cached city code in HomeCacheHelper.cityList. It returns "" when the list is
     * null, the code is missing, or no entry matches.
     */
    fun getCityName(): String {
        return HomeCacheHelper.cityList?.find {
            it.cityCode == (HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.hdicCityCode
                    ?: "")
        }?.cityName ?: ""
    }

    /**
     * Joins building name, unit name and house number with no separator, mirroring the row text
     * made by setFloorAndDoorNumber.
     */
    fun getBuildingInfo(): String {
        return HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.buildingName + HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseUnitName + HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.houseNo
    }

    fun getRoomInfo(): String {
        return HouseDetailCacheInstance.getInstance().mAddressAndPicInfo?.name ?: ""
    }

    /**
     * getOrNull returns null both when the list is null and when loc is outside 0 until the list
     * size.
     */
    fun getCityItem(loc: Int): CityInfo? {
        return mCityList?.getOrNull(loc)
    }
}
