package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.chat.UsefulExpressionInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The IM server's common phrases: those of a conversation opened from a port (the phrase panel and its pages) and,
 * without them, the user's own list (the old phrase list, where saving under id 0 adds a phrase).
 */
public interface ChatCommonLanguageInfoApi {

    @GET("phrase/list")
    Observable<BaseResponse<CommonLanguageInfo>> checkUsefulExpression(@Query("conv_id") String convId,
                                                                       @Query("port") String port);

    @GET("phrase/list")
    Observable<BaseResponse<UsefulExpressionInfo>> checkUsefulExpression();

    @FormUrlEncoded
    @POST("phrase/add")
    Observable<BaseResponseInfo> addUsefulExpression(@Field("conv_id") String convId, @Field("port") String port,
                                                     @Field("content") String content);

    @FormUrlEncoded
    @POST("phrase/edit")
    Observable<BaseResponseInfo> setUsefulExpression(@Field("conv_id") String convId, @Field("port") String port,
                                                     @Field("content") String content, @Field("id") String id);

    @FormUrlEncoded
    @POST("phrase/edit")
    Observable<BaseResponseInfo> setUsefulExpression(@Field("content") String phrase, @Field("id") int id);

    @FormUrlEncoded
    @POST("phrase/delete")
    Observable<BaseResponseInfo> delUsefulExpression(@Field("conv_id") String convId, @Field("port") String port,
                                                     @Field("id") String id);

    @FormUrlEncoded
    @POST("phrase/delete")
    Observable<BaseResponseInfo> delUsefulExpression(@Field("id") String id);

    /** status "1" sticks the phrase to the top, "0" unsticks it; answers the list as it is then. */
    @FormUrlEncoded
    @POST("phrase/sticky_top")
    Observable<BaseResponse<CommonLanguageInfo>> stickytopExpression(@Field("conv_id") String convId,
                                                                     @Field("port") String port,
                                                                     @Field("content") String phrase,
                                                                     @Field("id") String id,
                                                                     @Field("status") String status);
}
