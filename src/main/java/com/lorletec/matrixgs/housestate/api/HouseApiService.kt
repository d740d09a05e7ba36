/*
 * Declares Retrofit endpoints to list, filter, view, edit, share and change the status of rental
 * units. It covers centralized listings, keyed by store, apartment or layout codes, and
 * distributed listings, mostly keyed by rentUnitCode. Every call returns an RxJava Observable of
 * BaseDataResponse that wraps the payload type. Reads use GET with query parameters, and most
 * edits post a JSON body declared through a Content-Type header. Distributed on-shelf, off-shelf
 * and delete calls send form fields, and image upload sends one multipart part. The four
 * centralized list, status and delete operations share the same request body type from
 * CentralizedHouseOperationDialog.
 */
package com.lorletec.matrixgs.housestate.api

import com.lorletec.matrixgs.home.bean.DistributedUnitRentCash
import com.lorletec.matrixgs.home.bean.EditHouseInfoBean
import com.lorletec.matrixgs.home.bean.RentalFeeEditBean
import com.lorletec.matrixgs.home.bean.UpdateHouseOtherBean
import com.lorletec.matrixgs.home.bean.UpdateUnitPicBean
import com.lorletec.matrixgs.housestate.dialog.CentralizedHouseOperationDialog
import com.lorletec.matrixgs.housestate.dialog.HouseOnlineDialog
import com.lorletec.matrixgs.housestate.dialog.UpdateManagerStatusDialog
import com.lorletec.matrixgs.housestate.model.BeforeDeleteCheckMsg
import com.lorletec.matrixgs.housestate.model.CheckHouseUnitInfo
import com.lorletec.matrixgs.housestate.model.DetailCheckFlag
import com.lorletec.matrixgs.housestate.model.DistributedHouseInfoAndOperationList
import com.lorletec.matrixgs.housestate.model.EstateAddrInfo
import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.housestate.model.House
import com.lorletec.matrixgs.housestate.model.HouseAndRoomInfo
import com.lorletec.matrixgs.housestate.model.HouseDetailAddressAndPicInfo
import com.lorletec.matrixgs.housestate.model.HouseInfo
import com.lorletec.matrixgs.housestate.model.HouseInfoAndOperationList
import com.lorletec.matrixgs.housestate.model.HouseProblemInfo
import com.lorletec.matrixgs.housestate.model.HouseShareInfo
import com.lorletec.matrixgs.housestate.model.HouseShareInfo2
import com.lorletec.matrixgs.housestate.model.HouseStatus
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.housestate.model.RentCashAndHouseOtherInfo
import com.lorletec.matrixgs.housestate.model.RoomParams
import com.lorletec.matrixgs.housestate.model.StoreInfo
import com.lorletec.matrixgs.housestate.model.UpdateContactInfoModel
import com.lorletec.matrixgs.housestate.model.UpdateDistributedUnitLiveTime
import com.lorletec.matrixgs.inputhouse.presenter.UploadReportImageResultInfo
import com.lorletec.matrixgs.net.BaseDataResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface HouseApiService {

    /**
     * 房源列表
     */
    @GET("api/house/queryUnitList")
    fun getHouseList(@Query("cityCode") cityCode:String?, @Query("currentPage") currentPage:Int?,
                     @Query("pageSize") pageSize:Int?, @Query("keyWord") keyWord:String? = null,
                     @Query("sortType") sortType:Int? = null, @Query("rentType") rentType:Int? = null,
                     @Query("onoffStatus") onoffStatus:Int? = null, @Query("resblockIdList[]") resblockIdList:Array<String>? = null,
                     @Query("houseUnitTag") houseUnitTag:Int? = null, @Query("addressAuth") addressAuth:Int? = null):Observable<BaseDataResponse<HouseInfo>>

    /**
     * 房源列表
     */
    @GET("api/centralized/queryHouseList")
    fun getHouseListBaseStore(@Query("apartmentCode") apartmentCode:String, @Query("currentPage") currentPage:Int?,
                     @Query("pageSize") pageSize:Int?, @Query("keyWord") keyWord:String? = null,
                     @Query("layoutCode") layoutCode:String?, @Query("onOffStatus") onOffStatus:String?,
                              @Query("manageStatus") manageStatus:String?):Observable<BaseDataResponse<House>>


    /**
     * 集中管理 上架操作
     */
    @Headers("Content-Type: application/json")
    @POST("api/centralized/updateManageStatusPullOnShelvesCentralizedHouseUnit")
    fun onlineHouse(@Body centralizedHouseOperation: CentralizedHouseOperationDialog.CentralizedHouseOperation):Observable<BaseDataResponse<HouseStatus>>

    /**
     * 集中管理 下架操作
     */
    @Headers("Content-Type: application/json")
    @POST("api/centralized/pullOffShelvesCentralizedHouseUnit")
    fun offlineHouse(@Body centralizedHouseOperation: CentralizedHouseOperationDialog.CentralizedHouseOperation):Observable<BaseDataResponse<HouseStatus>>

    /**
     * 集中管理 改变管理状态
     */
    @Headers("Content-Type: application/json")
    @POST("api/centralized/updateCentralizedHouseUnitManageStatus")
    fun updateManagerStatus(@Body centralizedHouseOperation: CentralizedHouseOperationDialog.CentralizedHouseOperation):Observable<BaseDataResponse<HouseStatus>>

    /**
     * 集中管理房源删除
     */
    @Headers("Content-Type: application/json")
    @POST("api/centralized/invalidCentralizedHouseUnit")
    fun deleteHouse(@Body centralizedHouseOperation: CentralizedHouseOperationDialog.CentralizedHouseOperation):Observable<BaseDataResponse<Any>>

    /**
     * 查询房源操作列表
     */
    @Headers("Content-Type: application/json")
    @POST("api/centralized/queryCentralizedHouseUnit")
    fun getOperationList (@Body centralizedHouseOperation: CentralizedHouseOperationDialog.CentralizedHouseOperation):Observable<BaseDataResponse<HouseInfoAndOperationList>>


    /**
     * 集中管理 高级筛选
     */
    @GET("api/centralized/queryFilterUnitPullOption")
    fun getCentralizedFilter():Observable<BaseDataResponse<List<FilterContent>>>

    /**
     * 整租 高级筛选
     */
    @GET("api/house/queryDistributedUnitPullOption")
    fun getSingleFilter():Observable<BaseDataResponse<List<FilterContent>>>

    /**
     * 分租 高级筛选
     */
    @GET("api/house/queryDistributedResblock")
    fun getOtherFilter():Observable<BaseDataResponse<List<FilterItem>>>


    /**
     * 房源详情 获取所在地信息和图片信息
     */
    @GET("api/house/queryDistributedUnitBrandAndAddressAndExistUnitAndPic")
    fun getAddressAndPicInfo(@Query("rentUnitCode") rentUnitCode:String):Observable<BaseDataResponse<HouseDetailAddressAndPicInfo>>

    /**
     * 房源详情 房间属性
     */
    @GET("api/house/queryDistributedUnitHouseAndRoomInfo")
    fun getHouseAndRoomInfo(@Query("rentUnitCode") rentUnitCode:String):Observable<BaseDataResponse<HouseAndRoomInfo>>


    /**
     * 房源详情 租金,宣传语,出租原因
     */
    @GET("api/house/queryDistributedUnitRentCashAndHouseOtherInfo")
    fun getRentCashAndOtherInfo(@Query("rentUnitCode") rentUnitCode:String):Observable<BaseDataResponse<RentCashAndHouseOtherInfo>>


    /**
     * 房源详情 获取可租状态和操作列表
     */
    @GET("api/house/queryDistributedUnitStatusAndOpList")
    fun getStateAndOpListInfo(@Query("rentUnitCode") rentUnitCode:String):Observable<BaseDataResponse<HouseStatusAndOpList>>

    /**
     * 房源详情 获取房源的操作列表
     */
    @GET("api/house/queryUnitOpList")
    fun getHouseOpList(@Query("rentUnitCode") houseUnitCode:String?):Observable<BaseDataResponse<DistributedHouseInfoAndOperationList>>

    /**
     * 房源分享 获取分享券字符串
     */
    @GET("api/house/querySharedUnitCoupon")
    fun getShareCouponInfo(@Query("rentUnitCode") rentUnitCode:String?,@Query("cityCode") cityCode:Long?):Observable<BaseDataResponse<String>>

    /**
     * 房源分享 获取分享信息
     */
    @GET("api/house/queryDistributedUnitShare")
    fun getHouseShareInfo(@Query("rentUnitCode") rentUnitCode:String,@Query("width") width:Int?):Observable<BaseDataResponse<HouseShareInfo>>

    /**
     * 房源分享 获取分享信息
     */
    @GET("api/house/houseUnitShare")
    fun getHouseUnitShare(@Query("rentUnitCode") rentUnitCode: String?):Observable<BaseDataResponse<HouseShareInfo2>>

    /**
     * 集中式房源分享 获取分享信息
     */
    @GET("api/centralized/layoutShare")
    fun getLayoutShare(@Query("layoutCode") layoutCode: String?):Observable<BaseDataResponse<HouseShareInfo2>>

    /**
     * Fetches the most recent rent payment configuration. It takes no parameters and returns the
     * same DistributedUnitRentCash type as getPaymentConfig.
     */
    @GET("api/accountConfigure/getLastRentPaymentConfig")
    fun getLastRentPaymentConfig():Observable<BaseDataResponse<DistributedUnitRentCash>>

    /**
     * Fetches the rent payment configuration from the account configuration endpoint, with no
     * query parameters.
     */
    @GET("api/accountConfigure/getRentPaymentConfig")
    fun getPaymentConfig():Observable<BaseDataResponse<DistributedUnitRentCash>>

    /**
     * 房源详情 修改图片
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedHouseAndUnitPic")
    fun updateHousePic(@Body picInfo: UpdateUnitPicBean):Observable<BaseDataResponse<Any>>


    /**
     * 房源详情 修改地址
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedHouseAndUnitAddress")
    fun updateEstateAddr(@Body info: EstateAddrInfo):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 申诉房源问题
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/appealDistributedHouseUnitProblem")
    fun updateHouseProblem(@Body info: HouseProblemInfo):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 修改房间属性
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedUnitInfo")
    fun updateRoomParams(@Body info: RoomParams):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 修改整租房源信息
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedEntireHouseInfo")
    fun updateDistributedEntireHouseInfo(@Body rentalInfo: EditHouseInfoBean):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 修改分租房源信息
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedJointHouseInfo")
    fun updateDistributedJointHouseInfo(@Body rentalInfo: EditHouseInfoBean):Observable<BaseDataResponse<Any>>


    /**
     * 房源详情 设置方便入住时间
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedUnitLiveTime")
    fun updateDistributedUnitLiveTime(@Body updateDistributedUnitLiveTime: UpdateDistributedUnitLiveTime):Observable<BaseDataResponse<Any>>


    /**
     * 房源详情 修改租金
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedUnitRentCash")
    fun updateHouseRentalFee(@Body rentalInfo: RentalFeeEditBean):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 修改联系人信息
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedUnitContact")
    fun updateContactInfo(@Body updateContactInfoModel: UpdateContactInfoModel):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 修改房源其他信息
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedHouseOtherInfo")
    fun updateDistributedHouseOtherInfo(@Body rentalInfo: UpdateHouseOtherBean):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 操作管理状态
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/updateDistributedUnitManageStatus")
    fun updateDistributedManagerStatus(@Body distributedHouseOperation: UpdateManagerStatusDialog.DistributedHouseOperation):Observable<BaseDataResponse<HouseStatusAndOpList>>

    /**
     * 房源详情 房源上架
     */
    @Headers("Content-Type: application/json")
    @POST("api/house/rentUnitHouseOn")
    fun onlineDistributedHouse(@Body houseOperation: HouseOnlineDialog.HouseOperation):Observable<BaseDataResponse<HouseStatus>>


    /**
     * 下架原因
     */
    @GET("api/house/queryDescType")
    fun getDescType(@Query("typeCode") typeCode:Int?):Observable<BaseDataResponse<List<OfflineReasonInfo>>>


    /**
     * 房源下架
     */
    @FormUrlEncoded
    @POST("api/house/houseOff")
    fun gotoOfflineHouse(@Field("rentUnitCode") rentUnitCode:String?,
                         @Field("onoffReason") onoffReason:String?,
                         @Field("onoffReasonCode") onoffReasonCode:String?):Observable<BaseDataResponse<HouseStatus>>

    /**
     * 房源上架
     */
    @FormUrlEncoded
    @POST("api/house/houseOn")
    fun gotoOnlineHouse(@Field("rentUnitCode") rentUnitCode:String):Observable<BaseDataResponse<HouseStatus>>

    /**
     * 房源详情 执行房源删除操作前的信息
     */
    @GET("api/house/vrCheckBeforeDel")
    fun getVrCheckBeforeDel(@Query("rentUnitCode")  rentUnitCode:String?):Observable<BaseDataResponse<BeforeDeleteCheckMsg>>

    /**
     * 房源详情 执行房源删除操作
     */
    @FormUrlEncoded
    @POST("api/house/rentUnitDelete")
    fun deleteHouse(@Field("rentUnitCode")  rentUnitCode:String?,@Field("rentUnitId") rentUnitId:Long?):Observable<BaseDataResponse<Any>>

    /**
     * 房源详情 房源编辑权限
     */
    @GET("api/house/checkHouseUnitViewAuthority")
    fun getCheckHouseUnitInfo(@Query("rentUnitCode")  rentUnitCode:String?):Observable<BaseDataResponse<CheckHouseUnitInfo>>

    /**
     * 房源详情 预览检查
     */
    @GET("api/house/previewDistributedUnitCheck")
    fun getCheckPreviewDistributedUnit(@Query("rentUnitCode")  rentUnitCode:String):Observable<BaseDataResponse<DetailCheckFlag>>

    /**
     * 房源详情 删除检查
     */
    @GET("api/house/checkDistributedUnitDelete")
    fun getCheckDistributedUnitDelete(@Query("rentUnitCode")  rentUnitCode:String):Observable<BaseDataResponse<DetailCheckFlag>>


    /**
     * 集中管理 获取公寓信息
     */
    @GET("api/centralized/queryStoreList")
    fun getStoreList(@Query("businessCode") businessCode:String):Observable<BaseDataResponse<List<StoreInfo>>>

    /**
     * 集中管理 查户型
     */
    @GET("api/centralized/queryRecentLayoutList")
    fun getCentralizedHouseTypeFilter(@Query("apartmentCode") apartmentCode:String):Observable<BaseDataResponse<List<FilterItem>>>


    /**
     * 上传图片
     */
    @Multipart
    @POST("api/base/uploadFile")
    fun uploadNoteImage(@Part image: MultipartBody.Part, @Query("bucketType") bucketType:String):Observable<BaseDataResponse<UploadReportImageResultInfo>>
}
