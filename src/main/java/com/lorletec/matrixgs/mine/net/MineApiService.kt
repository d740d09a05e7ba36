/*
 * Retrofit declarations for the user center; every call returns an Observable of BaseDataResponse
 * and runs when subscribed. Three getters share one GET path and one configureType query. They
 * differ only in the model the answer is read into, so the caller picks the method that matches
 * the type it asks for. Four writers share one POST path, each sending its model as a JSON body
 * with an explicit Content-Type header.
 */
package com.lorletec.matrixgs.mine.net

import com.lorletec.matrixgs.inputhouse.model.AdditionalFeeTemplateInfo
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.mine.model.BusinessManager
import com.lorletec.matrixgs.mine.model.HouseDescConfigModel
import com.lorletec.matrixgs.mine.model.RentalConfigModel
import com.lorletec.matrixgs.mine.model.UploadAccountConfigModel
import com.lorletec.matrixgs.net.BaseDataResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The user center's calls: the account templates (each read by its configureType and written
 * back whole), the sensitive-word check and the business manager.
 */
interface MineApiService {

    /**
     * Reads the answer as an UploadAccountConfigModel. Its id and content go back unchanged
     * through writeAccountConfig.
     */
    @GET("api/accountConfigure/getAccountConfigure")
    fun getAccountConfigure(@Query("configureType") configureType: String)
            : Observable<BaseDataResponse<UploadAccountConfigModel>>

    /**
     * Same path and query; the answer is read as the fee template, whose counterpart write is
     * writeAdditionalFeesConfig.
     */
    @GET("api/accountConfigure/getAccountConfigure")
    fun getFeeConfigure(@Query("configureType") configureType: String)
            : Observable<BaseDataResponse<AdditionalFeeTemplateInfo>>

    @GET("api/accountConfigure/getAccountConfigure")
    fun getHouseDescConfigure(@Query("configureType") configureType: String)
            : Observable<BaseDataResponse<HouseDescConfigModel>>

    /**
     * Each write posts one whole model as the body. For the models shown here, their configureType
     * field says which template is written.
     */
    @Headers("Content-Type: application/json")
    @POST("api/accountConfigure/writeAccountConfigure")
    fun writeAccountConfig(@Body config: UploadAccountConfigModel): Observable<BaseDataResponse<Any>>

    @Headers("Content-Type: application/json")
    @POST("api/accountConfigure/writeAccountConfigure")
    fun writeAdditionalFeesConfig(@Body config: AdditionalFeeTemplateInfo): Observable<BaseDataResponse<Any>>

    @Headers("Content-Type: application/json")
    @POST("api/accountConfigure/writeAccountConfigure")
    fun houseDescWriteAccountConfig(@Body config: HouseDescConfigModel): Observable<BaseDataResponse<Any>>

    /**
     * RentalConfigModel carries a non-null configureType and content, and an id that may be null.
     */
    @Headers("Content-Type: application/json")
    @POST("api/accountConfigure/writeAccountConfigure")
    fun writeRentAccountConfig(@Body config: RentalConfigModel): Observable<BaseDataResponse<Any>>

    /**
     * error_code 400 when the text holds sensitive words; data is then the list of those words.
     */
    @FormUrlEncoded
    @POST("api/house/sensitiveAudit")
    fun getSensitiveAudit(@Field("word") word: String): Observable<BaseDataResponse<Any>>

    /**
     * typeCode is a required int, always in the URL; the answer is a list of EnumBean.
     */
    @GET("api/house/queryDescType")
    fun getCommonConfigInfo(@Query("typeCode") typeCode: Int): Observable<BaseDataResponse<List<EnumBean>>>

    /**
     * A null businessCode is left out of the URL rather than sent empty.
     */
    @GET("api/user/getBusinessManager")
    fun getBusinessManager(@Query("businessCode") businessCode: String?): Observable<BaseDataResponse<BusinessManager>>
}
