/*
 * Declares the home screen's Retrofit endpoints, each returning an RxJava Observable of
 * BaseDataResponse around its payload. Paths are relative, so they resolve against the base URL of
 * the Retrofit instance that creates this interface. getUpdateInfo alone takes its full address
 * through @Url. Retrofit leaves a @Query whose value is null out of the URL, so a null
 * businessCode or cityCode is simply not sent. Form fields are sent only by
 * updateSubmitReportInfo, and it is the only POST.
 */
package com.lorletec.matrixgs.home.net

import com.lorletec.matrixgs.home.bean.BDLocationInfo
import com.lorletec.matrixgs.home.bean.BussinessInfo
import com.lorletec.matrixgs.home.bean.HomeBasicInfo
import com.lorletec.matrixgs.home.bean.HomeGridInfo
import com.lorletec.matrixgs.home.bean.UpdateInfo
import com.lorletec.matrixgs.home.bean.UserLastSelect
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.net.BaseDataResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit builds the calls from the annotations alone. An Observable from the RxJava adapter
 * sends its request when subscribed, not when the method is called.
 */
interface HomeApiService {

    /**
     * The user's businesses whose name holds searchKey, a page at a time (pages start at 1).
     */
    @GET("api/business/listByPage")
    fun getBussinessListByPage(@Query("searchKey") searchKey: String,
                               @Query("page") page: Int,
                               @Query("pageSize") pageSize: Int): Observable<BaseDataResponse<List<BussinessInfo>>>

    /**
     * 首页配置：入口、轮播图、我的数据说明、信用分、我的工作、底部 tab
     */
    @GET("api/home/config")
    fun getHomeConfig(@Query("businessCode") businessCode: String?,
                      @Query("cityCode") cityCode: String?): Observable<BaseDataResponse<HomeBasicInfo>>

    /**
     * 我的数据；endDate 为 "week"、"month" 或选中的月份 "yyyy.MM"
     */
    @GET("api/home/gridData")
    fun getHomeGridData(@Query("businessCode") businessCode: String?,
                        @Query("cityCode") cityCode: String?,
                        @Query("endDate") endDate: String): Observable<BaseDataResponse<MutableList<HomeGridInfo>>>

    /**
     * The cities of a business, returned as UserLastSelect items; a null business code sends no
     * businessCode parameter.
     */
    @GET("api/home/cityList")
    fun getCityList(@Query("businessCode") businessCode: String?): Observable<BaseDataResponse<MutableList<UserLastSelect>>>

    /**
     * 某城市品牌页的 scheme
     */
    @GET("api/home/brandUrl")
    fun getBrandUrl(@Query("businessCode") businessCode: String?,
                    @Query("cityCode") cityCode: String?): Observable<BaseDataResponse<String>>

    /**
     * 坐标（"纬度,经度"）反查所在城市
     */
    @GET("api/home/reverseGeocoding")
    fun getLocationInfo(@Query("location") location: String): Observable<BaseDataResponse<BDLocationInfo>>

    /**
     * 商机可选的举报原因
     */
    @GET("api/business/reportEnum")
    fun getReportEnumInfo(@Query("customerBusinessId") customerBusinessId: Long): Observable<BaseDataResponse<List<EnumBean>>>

    /**
     * label 为选中原因的 attrKey，逗号分隔
     */
    @FormUrlEncoded
    @POST("api/business/submitReport")
    fun updateSubmitReportInfo(@Field("customerBusinessId") customerBusinessId: Long,
                               @Field("label") label: String,
                               @Field("reportMessage") reportMessage: String,
                               @Field("butlerId") butlerId: Long): Observable<BaseDataResponse<Any>>

    /**
     * 版本检查；已是最新版本时 error_code 为 20000
     */
    @GET
    fun getUpdateInfo(@Url url: String,
                      @Query("appVer") appVer: String,
                      @Query("uid") uid: String?,
                      @Query("city") city: Int,
                      @Query("userId") userId: Long,
                      @Query("appVersionName") appVersionName: String?): Observable<BaseDataResponse<UpdateInfo>>
}
