/*
 * Declares the IM server's endpoints for Retrofit. POST endpoints send form fields and GET
 * endpoints send query parameters. Each returns an Observable of an answer carrying errno and
 * error, with the payload in data when there is one. IMNetManager.createApi builds the
 * implementation, and IMRequest.ok blocks on a call and turns a non-zero errno into an
 * IMException.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The IM server's requests. Lists of user ids are sent comma-separated.
 */
public interface IMApi {

    /**
     * The new conversation comes back in data; convType is sent as given.
     */
    @FormUrlEncoded
    @POST("conv/create")
    Observable<BaseResponse<ConvBean>> createConv(@Field("ucids") String ucids, @Field("conv_type") int convType);

    /** The user's conversations, each with its newest message. */
    @GET("conv/list")
    Observable<BaseResponse<List<ConvBean>>> fetchConvList();

    @GET("conv/detail")
    Observable<BaseResponse<ConvBean>> fetchConvDetail(@Query("conv_id") long convId);

    /**
     * attrs is sent as the given text, with no conversion.
     */
    @FormUrlEncoded
    @POST("conv/enter")
    Observable<BaseResponseInfo> enterConv(@Field("conv_id") long convId, @Field("attrs") String attrs);

    @FormUrlEncoded
    @POST("conv/leave")
    Observable<BaseResponseInfo> leaveConv(@Field("conv_id") long convId);

    /**
     * Names the conversation and a message by its server id.
     */
    @FormUrlEncoded
    @POST("conv/mark_read")
    Observable<BaseResponseInfo> markRead(@Field("conv_id") long convId, @Field("msg_id") long msgId);

    /**
     * status is sent as an untouched int; the same field shape serves the disturb, account sticky
     * and collapse calls.
     */
    @FormUrlEncoded
    @POST("conv/sticky_top")
    Observable<BaseResponseInfo> setConvStickyTop(@Field("conv_id") long convId, @Field("status") int status);

    @FormUrlEncoded
    @POST("conv/disturb")
    Observable<BaseResponseInfo> setDisturb(@Field("conv_id") long convId, @Field("status") int status);

    @FormUrlEncoded
    @POST("conv/delete")
    Observable<BaseResponseInfo> deleteConv(@Field("conv_id") long convId);

    /** Messages numbered below before (no bound when 0), the newest count of them (all when 0), oldest first. */
    @GET("msg/list")
    Observable<BaseResponse<List<Msg>>> fetchMsgList(@Query("conv_id") long convId, @Query("count") int count,
                                                     @Query("before") long beforeMsgId);

    /**
     * Fetches one message by its server id.
     */
    @GET("msg/get")
    Observable<BaseResponse<Msg>> fetchMsg(@Query("msg_id") long msgId);

    @FormUrlEncoded
    @POST("msg/send")
    Observable<BaseResponse<Msg>> sendMsg(@Field("conv_id") long convId, @Field("msg_type") int msgType,
                                          @Field("msg_content") String content, @Field("msg_attr") String msgAttr,
                                          @Field("local_msg_id") String localMsgId);

    /**
     * Sends the image as a single multipart part; the answer holds its original and thumbnail, the
     * content of an image message.
     */
    @Multipart
    @POST("msg/upload_image")
    Observable<BaseResponse<UserSendImageBean>> uploadImage(@Part MultipartBody.Part image);

    /**
     * Fetches the card that MsgCardConfigDaoHelper.saveMsgCardConfig stores for the same
     * conversation and message.
     */
    @GET("msg/universal_card")
    Observable<BaseResponse<UniversalCardBean>> fetchUniversalCard(@Query("conv_id") long convId,
                                                                   @Query("msg_id") long msgId,
                                                                   @Query("scheme") String scheme);

    /**
     * UserImpl.updateUsers passes its joined ids here.
     */
    @GET("user/list")
    Observable<BaseResponse<List<ShortUserInfo>>> fetchUsers(@Query("ucids") String ucids);

    @GET("contacts/list")
    Observable<BaseResponse<ContactsInfo>> fetchContacts();

    @GET("account/list")
    Observable<BaseResponse<AccountListBean>> fetchAccountList();

    /**
     * Account settings take the account's string id, unlike the conversation calls, which are
     * keyed by a long conv_id.
     */
    @FormUrlEncoded
    @POST("account/sticky_top")
    Observable<BaseResponseInfo> setAccountStickytop(@Field("account_id") String accountId, @Field("status") int status);

    @FormUrlEncoded
    @POST("account/collapse")
    Observable<BaseResponseInfo> setAccountCollapse(@Field("account_id") String accountId, @Field("status") int status);
}
