/*
 * Property facade over the room, current-room and house objects held in the
 * HouseDetailCacheInstance singleton. Every accessor reads the cache again on each call, so
 * nothing is stored here. Most getters fall back to "" or 0 when mRoomInfo is null, and the
 * property setters do nothing in that case. Facilities are flattened to a comma-joined string,
 * which hasFacilitiesChanged compares against edited input.
 */
package com.lorletec.matrixgs.component.editroom

import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance

class RoomInfoEditModel {

    /**
     * The display text and the numeric code (roomTypeText/roomType, and likewise lookTime and
     * window) are separate fields. Setting one never updates the other, so callers must set both.
     */
    var roomTypeText:String
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.roomTypeStr ?:""
        }
        set(str) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.roomTypeStr = str
            }
        }

    var roomType:Long
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.roomType ?:0
        }
        set(type) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.roomType = type
            }
        }

    var lookTimeText:String
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.lookTimeStr ?:""
        }
        set(str) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.lookTimeStr = str
            }
        }

    var lookTime:Long
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.lookTime ?:0
        }
        set(time) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.lookTime = time
            }
        }

    /**
     * Returns true only when roomPartition is exactly 1. Any other value, or a missing room, gives
     * false, while reformRoomInfo exposes the raw value.
     */
    fun isReformRoom():Boolean{
        var room = HouseDetailCacheInstance.getInstance().mRoomInfo
        if(room?.roomPartition == 1) return true else return false
    }

    var roomArea:Float
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.area ?:0f
        }
        set(area) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.area = area
            }
        }

    var roomFace:String
        get() {
            // A null or empty faceList, or a null first entry, falls back to "". The setter writes
            // into that same first entry.
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.faceList?.firstOrNull()?.value ?:""
        }
        set(face) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.faceList?.firstOrNull()?.value = face
            }
        }

    /**
     * The key pairs with roomFace's value in the same first faceList entry. Neither setter can
     * create an entry, so both do nothing when the list is null or empty.
     */
    var roomFaceKey:String
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.faceList?.firstOrNull()?.key ?:""
        }
        set(key){
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.faceList?.firstOrNull()?.key = key
            }
        }

    var reformRoomInfo:Int
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.roomPartition ?:0
        }
        set(info) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.roomPartition = info
            }
        }

    fun setFacilitiesList(str:String){
    }

    /**
     * Splits the input on commas and compares it with facilitiesList as a set. For example, with
     * old [Bed, Desk], "Desk,Bed" gives false, while "Bed" gives true because the sizes differ.
     */
    fun hasFacilitiesChanged(str:String):Boolean{
        var array = str.split(",")
        val oldList = facilitiesList
        // This check is needed because "".split(",") yields [""], which has size 1. Without it,
        // empty input against an empty old list would report a change.
        if(str.isEmpty() && oldList.isEmpty()){
            return false
        }
        else{
            if(array.size != oldList.size) return true
            val hashSet = array.toHashSet()
            oldList.forEach {
                // An old name that is absent from the new split means a change. For example, old
                // [Bed] against "Desk" passes the size check and returns true here.
                if(!hashSet.contains(it)) return true
            }
            return false
        }
    }

    /**
     * Builds a fresh list on each access. It keeps only entries whose value is non-empty and whose
     * key is not "unknown", and a missing room gives an empty list.
     */
    val facilitiesList:List<String>
        get(){
            val list = mutableListOf<String>()
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.facilitiesList?.forEach {
                val text = it?.value
                if(!text.isNullOrEmpty() && it?.key != "unknown"){
                    list.add(text)
                }
            }
            return list
        }

    /**
     * Joins with bare commas, e.g. [Bed, Desk] gives "Bed,Desk", which is the format
     * hasFacilitiesChanged splits. An empty list gives "".
     */
    val facilitiesText:String
        get() {
            var str = ""
            facilitiesList.forEach {
                if(str.isEmpty()){
                    str += it
                }
                else{
                    str = str + "," +it
                }
            }
            return str
        }

    /**
     * Same rule as isReformRoom: true only for a value of exactly 1, and balconyInfo holds the raw
     * value.
     */
    fun hasIndependentBalcony():Boolean{
        var room = HouseDetailCacheInstance.getInstance().mRoomInfo
        if(room?.independentBalcony == 1) return true else return false
    }

    var balconyInfo:Int
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.independentBalcony ?:0
        }
        set(info) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.independentBalcony = info
            }
        }

    /**
     * True only when independentToilet is 1, and toiletInfo exposes the raw value.
     */
    fun hasIndependentToilet():Boolean{
        var room = HouseDetailCacheInstance.getInstance().mRoomInfo
        if(room?.independentToilet == 1) return true else return false
    }

    var toiletInfo:Int
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.independentToilet ?:0
        }
        set(info) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.independentToilet = info
            }
        }

    var windowType:Long
        get() {
            return HouseDetailCacheInstance.getInstance().mRoomInfo?.window ?:0
        }
        set(type) {
            var room = HouseDetailCacheInstance.getInstance().mRoomInfo
            room?.let {room->
                room.window = type
            }
        }

    /**
     * Unlike the other text getters, this one returns null instead of "" when the room is missing.
     */
    fun getWindowTypeText():String?{
        return HouseDetailCacheInstance.getInstance().mRoomInfo?.windowStr
    }

    fun setWindowTypeText(text:String){
        var room = HouseDetailCacheInstance.getInstance().mRoomInfo
        room?.let {room->
            room.windowStr = text
        }
    }

    /**
     * Reads mCurrentRoom rather than mRoomInfo, so it can have a value even when room info is
     * absent.
     */
    val rentUnitCode:String
        get() {
            return HouseDetailCacheInstance.getInstance().mCurrentRoom?.rentUnitCode ?:""
        }

    /**
     * Falls back to 1000.0, not zero, when house info or its area is missing.
     */
    val houseArea:Double
        get() {
            return HouseDetailCacheInstance.getInstance().mHouseInfo?.houseArea ?:1000.0
        }
}
