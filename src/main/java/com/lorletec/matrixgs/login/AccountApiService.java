/*
 * Retrofit declarations of the account, call-log and appointment requests, each answer wrapped in
 * BaseDataResponse. Each method only describes one request. The request runs when the returned
 * Observable is subscribed, as LoginActivity does on the io scheduler. Form posts send their
 * @Field values in the body. GETs put their @Query values in the URL. A null boxed or String
 * value, such as an Integer filter, is left out of the request rather than sent.
 */
package com.lorletec.matrixgs.login;

import com.lorletec.matrixgs.home.bean.AppointmentInfo;
import com.lorletec.matrixgs.home.bean.BusinessTelInfo;
import com.lorletec.matrixgs.home.bean.UserCenterItem;
import com.lorletec.matrixgs.home.bean.UserDetailInfo;
import com.lorletec.matrixgs.home.bean.VirtualPhone;
import com.lorletec.matrixgs.net.BaseDataResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account's calls to the server. A Java interface, so Kotlin callers can read
 * {@code getUserInfo()} as {@code userInfo} too.
 */
public interface AccountApiService {

    /**
     * Account and password; the answer is the user with the token the next calls send.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<BaseDataResponse<UserInfo>> login(@Field("account") String account, @Field("password") String password);

    /**
     * Takes no parameter of its own. LoginActivity calls it only after
     * LoginCacheHelper.putUserInfo has stored the login's token.
     */
    @GET("api/user/info")
    Observable<BaseDataResponse<UserDetailInfo>> getUserInfo();

    /**
     * The data is a list, so an empty list still passes isOk, which only needs error_code 0 and a
     * non-null data.
     */
    @GET("api/user/centerItems")
    Observable<BaseDataResponse<List<UserCenterItem>>> getUserCenterItem();

    /**
     * The token goes as a form field of its own, and the answer's data is untyped.
     */
    @FormUrlEncoded
    @POST("api/user/logout")
    Observable<BaseDataResponse<Object>> logout(@Field("token") String token);

    /**
     * All three passwords are sent as given; nothing here compares the new one with the
     * confirmation.
     */
    @FormUrlEncoded
    @POST("api/user/resetPassword")
    Observable<BaseDataResponse<Object>> resetPwd(@Field("oldPassword") String oldPassword,
                                                  @Field("newPassword") String newPassword,
                                                  @Field("confirmPassword") String confirmPassword);

    /**
     * The feedback text goes with the city's code and name. A null city value is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("api/user/feedback")
    Observable<BaseDataResponse<Object>> saveReportText(@Field("text") String text,
                                                        @Field("cityCode") String cityCode,
                                                        @Field("cityName") String cityName);

    /**
     * page and pageSize are ints, so they are always sent. Each Integer filter reaches the URL
     * only when non-null, so null leaves that filter off.
     */
    @GET("api/business/telList")
    Observable<BaseDataResponse<BusinessTelInfo>> getBusinessTelList(@Query("businessCode") String businessCode,
                                                                    @Query("page") int page,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("connectStatus") Integer connectStatus,
                                                                    @Query("callbackStatus") Integer callbackStatus,
                                                                    @Query("timeRange") Integer timeRange);

    /**
     * The id is a primitive long here, so it is always in the form. The answer's data is read as a
     * VirtualPhone.
     */
    @FormUrlEncoded
    @POST("api/business/bindVirtualPhone")
    Observable<BaseDataResponse<VirtualPhone>> bindVirtualPhone(@Field("id") long id);

    /**
     * id is a boxed Long, so a null id is left out of the form rather than sent.
     */
    @FormUrlEncoded
    @POST("api/business/modifyComment")
    Observable<BaseDataResponse<Object>> modifyComment(@Field("id") Long id, @Field("remark") String remark);

    /**
     * Paging here uses pageId rather than page. appId, pageId and pageSize are always sent, while
     * dial, type and time go into the URL only when non-null.
     */
    @GET("api/appointment/list")
    Observable<BaseDataResponse<AppointmentInfo>> getAppointmentList(@Query("businessCode") String businessCode,
                                                                     @Query("appId") int appId,
                                                                     @Query("dial") Integer dial,
                                                                     @Query("type") Integer type,
                                                                     @Query("time") Long time,
                                                                     @Query("pageId") int pageId,
                                                                     @Query("pageSize") int pageSize);

    /**
     * Unlike bindVirtualPhone, the id is a String here, and an int type always goes with it.
     */
    @FormUrlEncoded
    @POST("api/appointment/virtualPhone")
    Observable<BaseDataResponse<VirtualPhone>> getAppointmentVirtualPhoneNum(@Field("id") String id,
                                                                            @Field("type") int type);

    /**
     * Takes businessId rather than the id that modifyComment sends; as a primitive long it is
     * always in the form.
     */
    @FormUrlEncoded
    @POST("api/appointment/modifyComment")
    Observable<BaseDataResponse<Object>> modifyAppointmentComment(@Field("businessId") long businessId,
                                                                  @Field("remark") String remark);
}
