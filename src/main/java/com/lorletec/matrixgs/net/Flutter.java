/*
 * Exposes native networking, the cached user info and a web page launcher as router routes so
 * Flutter code can call them. The net route picks a request style from its integer type, builds a
 * FlutterApi client through ApiService, runs the call on the IO scheduler and delivers the result
 * on the Android main thread. Each outcome goes back through the IRouterCallback as a JSON string:
 * either the response serialized with GsonUtils or a fixed error_code payload. Nothing is returned
 * directly.
 */
package com.lorletec.matrixgs.net;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ke.flutter.utils.GsonUtils;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.annotation.Route;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.net.web.CommonWebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 供flutter使用的网络请求
 */
public class Flutter {

    /**
     * Type 0 is a GET that reads param as a JSON object of query values. Type 1 is a POST that
     * sends param as the raw JSON body. Type 2 uploads the file whose local path is passed in url.
     * Type 3 is a form POST built from param. Any other type sends nothing and never calls the
     * callback.
     */
    @Route("guangsha://app_network")
    public static void net(@Param("type") int type, @Param("url") String url, @Param("param") String param,
                           @Param("callback") final IRouterCallback callback) {

        // Exceptions thrown while building a request, such as param failing to parse, are caught
        // below and reported with the same error payload that a failed call produces.
        try {
            if (type == 0) {
                //get
                Map<String, Object> params = GsonUtils.toObject(param, Map.class);

                // subscribeOn moves the HTTP call to the IO pool and observeOn puts onNext and
                // onError on the main thread, so the callback runs on the UI thread whatever order
                // the two are written in.
                ApiService.INSTANCE.createService(FlutterApi.class)
                        .get(url, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DisposableObserver<JsonObject>() {
                            @Override
                            public void onNext(JsonObject jsonObject) {
                                callback.callback(GsonUtils.toJsonString(jsonObject));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every failure collapses to this one payload; details of the
                                // Throwable are not passed on.
                                callback.callback("{\"error_code\" : -1012 }");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

            } else if (type == 1) {
                //Post
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);

                // param goes out verbatim as the body, so it must already be a JSON string; it is
                // not parsed or checked here.
                ApiService.INSTANCE.createService(FlutterApi.class)
                        .post(url, body)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DisposableObserver<JsonObject>() {
                            @Override
                            public void onNext(JsonObject jsonObject) {
                                callback.callback(GsonUtils.toJsonString(jsonObject));
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.callback("{\"error_code\" : -1012 }");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

            } else if (type == 2) {
                postImage(url, callback);

            } else if (type == 3) {

                // Unlike the GET branch, a null param is accepted here and produces an empty form,
                // so the POST is sent with no fields.
                Map<String, Object> params = new HashMap<>();
                if (param != null) {
                    Map<String, Object> objectMap = GsonUtils.toObject(param, Map.class);
                    params.putAll(objectMap);
                }

                ApiService.INSTANCE.createService(FlutterApi.class)
                        .postForm(url, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DisposableObserver<JsonObject>() {
                            @Override
                            public void onNext(JsonObject jsonObject) {
                                callback.callback(GsonUtils.toJsonString(jsonObject));
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.callback("{\"error_code\" : -1012 }");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The callback still fires, so the Flutter side always gets an answer even when the
            // request was never sent.
            callback.callback("{\"error_code\" : -1012 }");
        }
    }

    /**
     * Treats url as a local file path, not a web address. The file is sent as a multipart part
     * named name, with the file's own name as its filename, to the fixed upload endpoint.
     */
    public static void postImage(String url, final IRouterCallback callback) {

        File file = new File(url);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("name", file.getName(), fileBody);

        ApiService.INSTANCE.createService(FlutterApi.class, new ProgressListener() {
            @Override
            public void onProgress(long currBytesCount, long totalBytesCount, boolean done) {

            }
        }).uploadNoteImage(multipartBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        callback.callback(GsonUtils.toJsonString(jsonObject));
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.callback("{\"error_code\" : -1012 }");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Route("guangsha://app_uc_id")
    public static void getUserInfoForFlutter(@Param("callback") final IRouterCallback callback) {
        // Answers synchronously with no network call: the cached user detail object is serialized
        // to JSON and passed straight to the callback.
        callback.callback(GsonUtils.toJsonString(HomeCacheHelper.INSTANCE.getUserDetailInfo()));
    }

    @Route("guangsha://open_web")
    public static void gotoH5(@Param("context") Context context, @Param("url") String url) {
        // Opens the URL in the shared web container with no title or extra headers.
        CommonWebViewActivity.startActivity(context, url);
    }
}
