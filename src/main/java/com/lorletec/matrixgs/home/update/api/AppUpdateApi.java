/*
 * Streaming GET of a caller-supplied URL, so the package body is read incrementally, not buffered.
 */
package com.lorletec.matrixgs.home.update.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AppUpdateApi {

    @GET
    @Streaming
    Observable<ResponseBody> downloadApp(@Url String url);
}
