/*
 * Retrofit declaration of the contacts endpoints. Each path is relative and resolved against the
 * base URL of the Retrofit instance that creates the proxy. Reads are GETs with query parameters,
 * and changes are form-encoded POSTs. Every call returns an rx Observable. Calls that answer with
 * data wrap it in BaseResponse, and the rest answer with BaseResponseInfo alone.
 */
package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupListResult;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The IM server's contacts requests: follows, contact groups, searches. Lists of user ids are sent
 * comma-separated.
 */
interface ContactsApi {

    /**
     * The group id goes in the query string.
     */
    @GET("contacts/group")
    Observable<BaseResponse<ContactsInfo>> fetchContactsGroup(@Query("group_id") String groupId);

    /**
     * Matches contacts by the given name.
     */
    @GET("contacts/search")
    Observable<BaseResponse<ContactsSearchBean>> searchContacts(@Query("name") String name);

    /**
     * A general search by keyword, separate from the contacts search above.
     */
    @GET("search")
    Observable<BaseResponse<IMSearchBean>> search(@Query("keyword") String keyword);

    /** status 1 follows the user, 0 stops following them. */
    @FormUrlEncoded
    @POST("follow/set")
    Observable<BaseResponseInfo> setFollowing(@Field("ucid") String ucid, @Field("status") int status);

    /**
     * A single query parameter carries all ids, joined by the caller, and the answer maps each
     * string key to a boolean.
     */
    @GET("follow/status")
    Observable<BaseResponse<Map<String, Boolean>>> searchFollowStatus(@Query("ucids") String ucids);

    /**
     * Only the new name is sent. The server's result carries whatever it returns for the new
     * group.
     */
    @FormUrlEncoded
    @POST("contact_group/create")
    Observable<BaseResponse<CreateContractGroupResult>> createContractGroup(@Field("name") String name);

    /**
     * Renames the group by its id.
     */
    @FormUrlEncoded
    @POST("contact_group/rename")
    Observable<BaseResponseInfo> modifyContractGroupName(@Field("group_id") String groupId, @Field("name") String name);

    /**
     * Deletes the group by its id.
     */
    @FormUrlEncoded
    @POST("contact_group/delete")
    Observable<BaseResponseInfo> deleteContractGroup(@Field("group_id") String groupId);

    /** action "add" puts the user into the group, "delete" takes them out. */
    @FormUrlEncoded
    @POST("contact_group/member")
    Observable<BaseResponseInfo> setMemberToContractGroup(@Field("group_id") String groupId,
                                                          @Field("ucid") String ucid, @Field("action") String action);

    /**
     * Takes no parameters, so the server decides whose groups are returned.
     */
    @GET("contact_group/list")
    Observable<BaseResponse<ContactGroupListResult>> fetchContactGroupList();
}
