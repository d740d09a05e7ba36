/*
 * Model for editing a whole address as three rows: city, community, and building/door number.
 * Picking a new city or community clears every level below it, both in mAddrInfo and in the row
 * texts, so a lower level never keeps a value from an old parent. Completeness is judged only by
 * whether all three row texts are non-empty.
 */
package com.lorletec.matrixgs.component.editaddr

import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.inputhouse.model.AddressInfo
import com.lorletec.matrixgs.inputhouse.model.AddressInputOperationItem
import com.lorletec.matrixgs.inputhouse.model.CityInfo
import com.lorletec.matrixgs.inputhouse.model.CommunityInfo
import com.lorletec.matrixgs.inputhouse.model.DoorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.FloorNumberInfo

import java.util.ArrayList

class HouseAddrEntireModel : HouseAddrEditModel() {
    // Rebuilds the list on every access: city, community, building/door number
    override val itemList: List<AddressInputOperationItem>
        get() {
            // Each access replaces mItemList with new item objects, so the other methods edit only
            // the rows from the latest access.
            mItemList = ArrayList()
            val cityItem= AddressInputOperationItem("城市", Const.HouseAddr.ITEM_CITY)
            val communityItem = AddressInputOperationItem("小区", Const.HouseAddr.ITEM_COMMUNITY)
            val buildingItem = AddressInputOperationItem("楼栋门牌", Const.HouseAddr.ITEM_BUILDING)
            mItemList.add(cityItem)
            mItemList.add(communityItem)
            mItemList.add(buildingItem)
            return mItemList
        }

    override fun fillData() {
        // POS_CITY, POS_COMMUNITY and POS_BUILDING must match the order in which itemList adds the
        // rows above.
        val cityItem: AddressInputOperationItem = mItemList.get(POS_CITY)
        val communityItem: AddressInputOperationItem = mItemList.get(POS_COMMUNITY)
        val buildingItem: AddressInputOperationItem = mItemList.get(POS_BUILDING)
        cityItem.content = getCityName()
        communityItem.content = getCommunityInfo()
        buildingItem.content = getBuildingInfo()
    }

    override fun modifyCityInfo(info: CityInfo?) {
        // Nothing happens when the city code is unchanged. This includes picking the same city
        // again, or a null city while none is set, so existing community and building choices
        // survive.
        if (mAddrInfo.city?.cityCode != info?.cityCode) {
            val brandInfo = mAddrInfo.brand
            // Every field is reset except brand, which is copied over. Community, building, unit
            // and door are therefore dropped along with the old city.
            mAddrInfo = AddressInfo(null, null, null, null, null, null, null, null)
            mAddrInfo.brand = brandInfo
            mAddrInfo.city = info
            val cityItem: AddressInputOperationItem = mItemList.get(POS_CITY)
            cityItem.content = info?.cityName
            val communityItem: AddressInputOperationItem = mItemList.get(POS_COMMUNITY)
            communityItem.content = ""
            val buildingItem: AddressInputOperationItem = mItemList.get(POS_BUILDING)
            buildingItem.content = ""
            notifyChange()
        }
    }

    /**
     * A new community invalidates the building, unit, floor and door, so they are nulled and the
     * building row is blanked. The row then fails isDataIntegrated until a building is chosen
     * again.
     */
    override fun setCommunityInfo(community: CommunityInfo?) {
        mAddrInfo?.community = community
        mAddrInfo?.building = null
        mAddrInfo?.unit = null
        mAddrInfo?.floorNumberInfo = null
        mAddrInfo?.doorNumberInfo = null
        val communityItem: AddressInputOperationItem = mItemList.get(POS_COMMUNITY)
        communityItem.content = mAddrInfo?.community?.resblockName
        val buildingItem:  AddressInputOperationItem = mItemList.get(POS_BUILDING)
        buildingItem.content = ""
    }

    override fun setFloorAndDoorNumber(floorInfo: FloorNumberInfo?, doorInfo: DoorNumberInfo?) {
        mAddrInfo?.floorNumberInfo = floorInfo
        mAddrInfo?.doorNumberInfo = doorInfo
        // The building row is filled only once building, unit and door are all set. The floor is
        // stored but not required. The names are joined with no separator, so building "A", unit
        // "2" and door "301" produce "A2301".
        if (mAddrInfo?.building != null && mAddrInfo?.unit != null && mAddrInfo?.doorNumberInfo != null) {
            val buildingItem: AddressInputOperationItem = mItemList.get(POS_BUILDING)
            buildingItem.content = mAddrInfo?.building?.name + mAddrInfo?.unit?.name + mAddrInfo?.doorNumberInfo?.name
            notifyChange()
        }
    }

    /**
     * Checks the row texts, not mAddrInfo. Right after a city change the community and building
     * rows are "", so this returns false.
     */
    override fun isDataIntegrated(): Boolean {
        val cityItem: AddressInputOperationItem = mItemList.get(POS_CITY)
        val communityItem: AddressInputOperationItem = mItemList.get(POS_COMMUNITY)
        val buildingItem: AddressInputOperationItem = mItemList.get(POS_BUILDING)
        return !cityItem.content.isNullOrEmpty()
                && !communityItem.content.isNullOrEmpty()
                && !buildingItem.content.isNullOrEmpty()
    }
}
