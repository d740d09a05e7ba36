package com.cydetec.sdk.chatui.component.option;

import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The IM server's automatic reply of the user: on or off, and its text.
 */
interface AutoReplyApi {

    /** The setting as saved. */
    class AutoReply {
        boolean enabled;
        String content;
    }

    @GET("auto_reply/get")
    Observable<BaseResponse<AutoReply>> getAutoReply();

    /** enabled 1 turns the reply on, 0 off. */
    @FormUrlEncoded
    @POST("auto_reply/set")
    Observable<BaseResponseInfo> setAutoReply(@Field("enabled") int enabled, @Field("content") String content);
}
