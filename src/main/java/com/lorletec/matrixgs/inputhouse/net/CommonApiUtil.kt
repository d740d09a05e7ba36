/*
 * Sends house-entry data to the server and fetches the lookup lists the entry screens use, through
 * Retrofit-style calls on InputHouseApiService that return RxJava streams. Each call subscribes on
 * the IO scheduler and delivers results on the Android main thread to the caller's
 * CallbackWrapper. The two upload methods take a snapshot of the HouseInputCacheInstance
 * singleton, map its sub-objects into one HouseDetail or RoomDetail, and wrap it as a one-item
 * list. uploadRoomList reads houseCode from an UploadHouseOrRoomSuccessReturn, the same type the
 * house upload reports, so a room is meant to follow its house.
 */
package com.lorletec.matrixgs.inputhouse.net

import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.HouseDetail
import com.lorletec.matrixgs.inputhouse.model.QueryDescTypeModel
import com.lorletec.matrixgs.inputhouse.model.RoomDetail
import com.lorletec.matrixgs.inputhouse.model.UploadHouseOrRoomSuccessReturn
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object CommonApiUtil {

    /**
     * Sends the codes string as given and hands the response, or any error, to the listener. The
     * position of subscribeOn in the chain does not matter, so the request runs on IO while
     * observeOn moves the result to the main thread.
     */
    fun getDescTypeList(codes: String, listener: CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>) {
        ApiService.createService(InputHouseApiService::class.java)
                .getQueryDescTypeList(codes)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(listener)
    }

    /**
     * Same pattern as getDescTypeList, but the query takes a single Int and returns
     * QueryDescTypeModel items.
     */
    fun querySpecialEnumeList(codes: Int, listener: CallbackWrapper<BaseDataResponse<List<QueryDescTypeModel>>>) {
        ApiService.createService(InputHouseApiService::class.java)
                .querySpecialEnumerationList(codes)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(listener)
    }


    /**
     * Builds the payload from whatever the cache holds when called; any cached sub-object that is
     * null turns all of its fields into null through the safe calls. The arguments are positional,
     * so their order must match the HouseDetail constructor exactly.
     */
    fun uploadHouseList(listener: CallbackWrapper<BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>>) {
        // Three slots are always sent as null. The contacts user id is parsed with toLongOrNull,
        // so "123" becomes 123 and "abc" or null becomes null. Heating, parking and the utility
        // types pass through checkValue, and authCode passes through checkStringValue.
        val house = HouseDetail(
                HouseInputCacheInstance.getInstance().mRoomInfo?.id,
                HouseInputCacheInstance.getInstance().mRoomInfo?.houseCode,
                HouseInputCacheInstance.getInstance().mAddressInfo?.brand,
                null,
                HouseInputCacheInstance.getInstance().mAddressInfo?.businessCode,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicCityCode,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.houseLayoutId,
                HouseInputCacheInstance.getInstance().mAddressInfo?.rentType,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicDistrictId,
                HouseInputCacheInstance.getInstance().mAddressInfo?.districtName,
                null,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicBizcircleId,
                HouseInputCacheInstance.getInstance().mAddressInfo?.bizcircleName,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicResblockId,
                HouseInputCacheInstance.getInstance().mAddressInfo?.resblockName,
                HouseInputCacheInstance.getInstance().mAddressInfo?.resblockAddress,
                HouseInputCacheInstance.getInstance().mAddressInfo?.buildingName,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicBuildingId,
                HouseInputCacheInstance.getInstance().mAddressInfo?.houseUnitName,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicHouseUnitId,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicFloorId,
                HouseInputCacheInstance.getInstance().mAddressInfo?.houseNo,
                HouseInputCacheInstance.getInstance().mAddressInfo?.hdicHouseId,
                null,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.roomNum,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.hallNum,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.kitchenNum,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.toiletNum,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.houseStructure,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformState,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformRoomNum,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformHallNum,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformKitchenNum,
                HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformToiletNum,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.houseTrait,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.houseArea,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.floor,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.totalFloors,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face,
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.heating),
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.decoration,
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.parking),
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.publicPicList,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.publicPicDelIds,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.clearOriPublicPic,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo?.contactsUserId?.toLongOrNull(),
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList,
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.waterType),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.electricityType),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.gasType),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.elevatorType),
                checkStringValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.authCode),
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute,
                HouseInputCacheInstance.getInstance().additionalCostsHouse
        )
        // The request body carries a list, so the single house is wrapped in a one-element
        // ArrayList.
        val list = ArrayList<HouseDetail>()
        list.add(house)
        ApiService.createService(InputHouseApiService::class.java)
                .uploadHouse(RpmsHouseInfos(list))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(listener)
    }

    /**
     * Maps an unset numeric choice to null, so the field is sent as absent instead of 0. For
     * example, 0 gives null, null gives null, and 5 gives 5.
     */
    fun checkValue(value: Long?): Long? {
        if (value != null) {
            if (value == 0L) {
                return null
            }
        }
        return value
    }

    /**
     * Treats an empty string as absent: "" and null both give null. Only the empty string is
     * caught, so a value of " " is passed through unchanged.
     */
    fun checkStringValue(value: String?): String? {
        if (value == null || value.isEmpty()) {
            return null
        }
        return value
    }

    /**
     * These wrappers place the one-item list under the property name rpmsHouseInfos or
     * rpmsRentUnits in the upload body.
     */
    data class RpmsHouseInfos(val rpmsHouseInfos: ArrayList<HouseDetail>)
    data class RpmsRentUnits(val rpmsRentUnits: ArrayList<RoomDetail>)


    /**
     * Builds the room payload. Unlike uploadHouseList, most missing values are replaced here
     * rather than left null: strings become "", lists become empty, and numbers become the
     * MAX_VALUE of their type. For example, a null rentType is sent as Integer.MAX_VALUE
     * (2147483647). houseCode comes from the passed return object, or "" if that object is null.
     */
    fun uploadRoomList(uploadHouseOrRoomSuccessReturn: UploadHouseOrRoomSuccessReturn?, listener: CallbackWrapper<BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>>) {
        val room = RoomDetail(
                null,
                null,
                uploadHouseOrRoomSuccessReturn?.houseCode ?: "",
                if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                    // For the entire-rent type, the room name is sent as null. Any other rentType,
                    // including a null one, sends mRoomInfo's name.
                    null
                } else {
                    HouseInputCacheInstance.getInstance().mRoomInfo?.name
                },
                HouseInputCacheInstance.getInstance().mRoomInfo?.manageStatus ?: Integer.MAX_VALUE,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.houseArea
                        ?: Double.MAX_VALUE,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face ?: "",
                if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                    // The same rent-type rule applies to roomInfo, so a room's own details are
                    // only sent when the house is not rented as a whole.
                    null
                } else {
                    HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo
                },
                HouseInputCacheInstance.getInstance().mAddressInfo?.rentType
                        ?: Integer.MAX_VALUE,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.liveTime ?: "",
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.lookTime
                        ?: java.lang.Long.MAX_VALUE,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.isFirstRent
                        ?: Integer.MAX_VALUE,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.tenantRequest,
                HouseInputCacheInstance.getInstance().mExtraRentalInfo?.otherContent,
                HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent,
                HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList
                        ?: ArrayList<RentPaymentInfo>(),
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.facilities ?: "",
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.picInfoList ?: ArrayList(),
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.description,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.managerContacts,
                HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentOtherFeeROList,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease
                        ?: java.lang.Long.MAX_VALUE,
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease
                        ?: java.lang.Long.MAX_VALUE,
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.heating),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.parking),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.waterType),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.electricityType),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.gasType),
                checkValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.elevatorType),
                checkStringValue(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.authCode),
                HouseInputCacheInstance.getInstance().additionalCostsRoom
        )

        /**
         * As with the house upload, one RoomDetail is wrapped in a list inside RpmsRentUnits and
         * sent with the same scheduler setup. The response goes to the listener on the main
         * thread.
         */
        val list = ArrayList<RoomDetail>()
        list.add(room)
        ApiService.createService(InputHouseApiService::class.java)
                .uploadRoom(RpmsRentUnits(list))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(listener)
    }
}
