/*
 * Wraps the Retrofit log-upload endpoint. The private constructor fetches the service from
 * ServiceGenerator. uploadLogFile posts a multipart body to an absolute URL given on each call,
 * which overrides the base URL, and the endpoint is annotated with RETRY_COUNT retries.
 */
package com.cydetec.common.log.service;

import com.cydetec.httpservice.annotation.RetryCount;


import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadAPI {
    interface InternalAPI {
        @RetryCount(count = RETRY_COUNT)
        @POST
        Observable<Response> uploadLogFile(@Url String url, @Body MultipartBody body);
    }

    private static final int RETRY_COUNT = 2;

    private final InternalAPI service;

    private UploadAPI() {
        this.service = ServiceGenerator.createService(InternalAPI.class);
    }

    /**
     * Returns a new instance on each call. The service inside may be null if no upload URL is
     * configured, which only surfaces when uploadLogFile runs.
     */
    public static UploadAPI createdService() {
        return new UploadAPI();
    }

    public Observable<Response> uploadLogFile(String postUrl, MultipartBody body) {
        // Fails fast with IllegalArgumentException rather than a null dereference when
        // ServiceGenerator had no URL.
        if (service == null) {
            throw new IllegalArgumentException("getUploadUrl()接口返回值为空，不能使用上传功能");
        }
        // Each call subscribes on the shared io scheduler. Every response goes through
        // filterWebServiceErrors before reaching the caller.
        return service.uploadLogFile(postUrl, body)
                .concatMap(new Func1<Response, Observable<? extends Response>>() {
                    @Override
                    public Observable<? extends Response> call(Response o) {
                        return o.filterWebServiceErrors();
                    }
                })
                .subscribeOn(Schedulers.io());

    }
}
