/*
 * Declares the Retrofit calls the network layer issues; each takes its full target through @Url
 * and returns an HttpCall of JsonObject. They cover a query-string GET, a form-encoded POST (each
 * with an optional header map), a multipart image upload, and a POST with a raw JSON body.
 */
package com.cydetec.flutter.im.net.api;

import com.google.gson.JsonObject;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FlutterApiService {

    @FormUrlEncoded
    @POST
    HttpCall<JsonObject> post(@Url String url, @FieldMap Map<String, Object> params);

    @GET
    HttpCall<JsonObject> get(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * Retrofit rejects a null key or value in header, query and field maps.
     */
    @GET
    HttpCall<JsonObject> getWithHeader(@HeaderMap Map<String, Object> header, @Url String url, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    HttpCall<JsonObject> postWithHeader(@HeaderMap Map<String, Object> header, @Url String url, @FieldMap Map<String, Object> params);

    @Multipart
    @POST
    HttpCall<JsonObject> postImage(@Url String url, @Part MultipartBody.Part image, @Part List<MultipartBody.Part> params);

    /**
     * The caller builds the body, and this header fixes its content type as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST
    HttpCall<JsonObject> postJson(@Url String url, @Body RequestBody requestBody);
}
