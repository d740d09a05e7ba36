/*
 * Declares the Retrofit endpoints used while entering a house or room: business contacts, brands
 * and cities, a community, building, unit and floor lookup chain, fee and description
 * enumerations, duplicate and existence checks, and the batch uploads. Each call returns an RxJava
 * Observable of BaseDataResponse, and no request is sent until a caller subscribes. Calls never
 * depend on each other's state. The lookup methods chain by id: a community's resblockId feeds
 * getBuilding, a buildingId feeds getUnit, and a unitId feeds getFloorAndDoorNumber, all within
 * one cityCode.
 */
package com.lorletec.matrixgs.inputhouse.net

import com.lorletec.matrixgs.housestate.model.CentralizedApiRes
import com.lorletec.matrixgs.housestate.model.CentralizedRoomInfo
import com.lorletec.matrixgs.inputhouse.bean.FeeCategoryBean
import com.lorletec.matrixgs.inputhouse.model.AdditionalFeeTemplateInfo
import com.lorletec.matrixgs.inputhouse.model.BrandInfo
import com.lorletec.matrixgs.inputhouse.model.BuildingInfo
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseTypeList
import com.lorletec.matrixgs.inputhouse.model.CityInfo
import com.lorletec.matrixgs.inputhouse.model.CommunityInfo
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.model.FloorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.HouseAddrMatchingLevelInfo
import com.lorletec.matrixgs.inputhouse.model.HouseContactModel
import com.lorletec.matrixgs.inputhouse.model.HouseExistInfo
import com.lorletec.matrixgs.inputhouse.model.QueryDescTypeModel
import com.lorletec.matrixgs.inputhouse.model.UnitInfo
import com.lorletec.matrixgs.inputhouse.model.UploadHouseOrRoomSuccessReturn
import com.lorletec.matrixgs.net.BaseDataResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface InputHouseApiService {

    /**
     * Paged contact search: the query keys differ from the parameter names, so pageId is sent as
     * currentPage and countId as pageSize.
     */
    @GET("api/business/queryButlerList")
    fun getHouseContactInfo(@Query("businessCode") businessCode: String,
                            @Query("word") word: String,
                            @Query("currentPage") pageId: Int,
                            @Query("pageSize") countId: Int): Observable<BaseDataResponse<HouseContactModel>>

    @GET("api/user/queryBusinessBrand")
    fun getBrand(@Query("businessCode") businessCode: String)
            : Observable<BaseDataResponse<ArrayList<BrandInfo>>>

    @GET("api/user/getCityByBusinessCode")
    fun getCityByBusinessCode(@Query("businessCode") businessCode: String)
            : Observable<BaseDataResponse<ArrayList<CityInfo>>>

    /**
     * Returns up to size communities previously used for this business, brand and city, with no
     * search text involved.
     */
    @GET("api/building/districtResblockHistoryQuery")
    fun getCommunityHistorySug(@Query("businessCode") businessCode: String,
                               @Query("brandId") brandId: String,
                               @Query("cityCode") cityCode: String,
                               @Query("size") size: Int)
            : Observable<BaseDataResponse<ArrayList<CommunityInfo>>>

    /**
     * Free-text community suggestions within one city, capped by returnSize.
     */
    @GET("api/suggest/resblockSug")
    fun getCommunitySearchSug(@Query("cityCode") cityCode: String,
                              @Query("query") query: String,
                              @Query("returnSize") returnSize: Int)
            : Observable<BaseDataResponse<ArrayList<CommunityInfo>>>

    /**
     * The first step below the community level; the ids it returns are what getUnit expects as
     * buildingId.
     */
    @GET("api/building/districtBuildingQuery")
    fun getBuilding(@Query("cityCode") cityCode: String,
                    @Query("resblockId") resblockId: String)
            : Observable<BaseDataResponse<ArrayList<BuildingInfo>>>

    @GET("api/building/districtUnitQuery")
    fun getUnit(@Query("cityCode") cityCode: String,
                @Query("buildingId") buildingId: String)
            : Observable<BaseDataResponse<ArrayList<UnitInfo>>>

    /**
     * The last step of the chain, giving the floor and door numbers of one unit.
     */
    @GET("api/building/districtUnitHouseQuery")
    fun getFloorAndDoorNumber(@Query("cityCode") cityCode: String,
                              @Query("unitId") unitId: String)
            : Observable<BaseDataResponse<ArrayList<FloorNumberInfo>>>

    @GET("api/accountConfigure/getAccountConfigure")
    fun getAdditionalFeeTemplate(@Query("configureType") configureType: String)
            : Observable<BaseDataResponse<AdditionalFeeTemplateInfo>>

    /**
     * Reads one description type by typeCode and returns its values as EnumBean entries.
     */
    @GET("api/house/queryDescType")
    fun getAdditionalFee(@Query("typeCode") typeCode: String)
            : Observable<BaseDataResponse<ArrayList<EnumBean>>>

    @GET("api/house/rent/config")
    fun getBusinessConfig(@Query("type") type: String)
            : Observable<BaseDataResponse<ArrayList<FeeCategoryBean>>>

    /**
     * Every requested type code travels in the single typeCodes string, so any joining of several
     * codes happens before this call.
     */
    @GET("api/house/queryDescTypeList")
    fun getQueryDescTypeList(@Query("typeCodes") codes: String): Observable<BaseDataResponse<List<DescTypeBean>>>

    /**
     * Each hdic id is a nullable Long, and Retrofit leaves out a query parameter whose value is
     * null. An address typed by hand therefore reaches the server only as its name strings, which
     * are always sent.
     */
    @GET("api/house/queryHouse")
    fun getQueryHouseInfo(@Query("rentType") rentType: Int,
                          @Query("hdicHouseId") hdicHouseId: Long?,
                          @Query("houseNo") houseNo: String,
                          @Query("hdicResblockId") hdicResblockId: Long?,
                          @Query("resblockName") resblockName: String,
                          @Query("hdicBuildingId") hdicBuildingId: Long?,
                          @Query("buildingName") buildingName: String,
                          @Query("hdicHouseUnitId") hdicHouseUnitId: Long?,
                          @Query("houseUnitName") houseUnitName: String,
                          @Query("cityCode") cityCode: String,
                          @Query("businessCode") businessCode: String)
            : Observable<BaseDataResponse<HouseExistInfo>>

    /**
     * Sends the typed building, unit and house number, and hdicResblockId is dropped from the
     * query when it is null.
     */
    @GET("api/building/matchHouseAddress")
    fun getMatchingLevelInfo(@Query("buildingName") buildingName: String,
                             @Query("houseUnitName") houseUnitName: String,
                             @Query("houseNo") houseNo: String,
                             @Query("hdicResblockId") hdicResblockId: Long?)
            : Observable<BaseDataResponse<HouseAddrMatchingLevelInfo>>

    /**
     * The room object is sent as the request body under the declared JSON content type, unlike the
     * query-string GET calls.
     */
    @Headers("Content-Type: application/json")
    @POST("api/centralized/writeCentralizedUnit")
    fun addCentralizedRoom(@Body roomInfo : CentralizedRoomInfo): Observable<BaseDataResponse<CentralizedApiRes>>

    /**
     * Batch upload of rent units, returning one UploadHouseOrRoomSuccessReturn per created entry
     * in a list.
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/batchAddUnit")
    fun uploadRoom(@Body rpmsRentUnits : CommonApiUtil.RpmsRentUnits): Observable<BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>>
    /**
     * Batch upload of whole houses, with the same JSON body handling and return shape as
     * uploadRoom.
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/batchAddHouse")
    fun uploadHouse(@Body rpmsHouseInfos : CommonApiUtil.RpmsHouseInfos): Observable<BaseDataResponse<ArrayList<UploadHouseOrRoomSuccessReturn>>>

    /**
     * Both paging arguments are nullable, so passing null omits them and leaves paging to the
     * server.
     */
    @GET("api/centralized/queryCentralizedLayout")
    fun getCentralizedSelectHouseTypeInfo(@Query("currentPage") currentPage: Int?,
                                          @Query("pageSize") pageSize: Int?
                                          ): Observable<BaseDataResponse<CentralizedHouseTypeList>>

    /**
     * The Boolean in the response data carries the duplicate answer for a unit name inside one
     * apartment project.
     */
    @GET("api/centralized/checkUnitIsDuplicate")
    fun checkUnitNameIsDuplicate(@Query("apartmentProjectCode") apartmentProjectCode: String,
                                 @Query("name") name: String)
            : Observable<BaseDataResponse<Boolean>>


    /**
     * Here typeCodes is a nullable Int, while getQueryDescTypeList sends its codes as a String.
     */
    @GET("api/house/querySpecialEnumeration")
    fun querySpecialEnumerationList(@Query("typeCodes") typeCodes: Int?): Observable<BaseDataResponse<List<QueryDescTypeModel>>>

}
