/*
 * Retrofit declarations for the generic requests Flutter triggers; each returns an Observable that
 * emits the response body parsed as a Gson JsonObject.
 */
package com.lorletec.matrixgs.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * flutter 通用接口
 */

public interface FlutterApi {

    @GET
    Observable<JsonObject> get(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * 封装Post请求方式  传入json
     */
    @Headers({"Content-Type: application/json"})
    @POST
    Observable<JsonObject> post(
            @Url String url,
            @Body RequestBody route);

    /**
     * 封装表单类型  Post请求方式
     */
    @FormUrlEncoded
    @POST
    Observable<JsonObject> postForm(
            @Url String url,
            @FieldMap Map<String, Object> params);

    /**
     * The path is fixed and resolved against the service's base URL, so only the file part changes
     * from call to call.
     */
    @Multipart
    @POST("api/base/uploadFile")
    Observable<JsonObject> uploadNoteImage(@Part MultipartBody.Part img);

}
