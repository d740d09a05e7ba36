/*
 * Declares the HTTP operations that a Flutter method-channel handler can start. Each takes a base
 * url, a request path and a parameter map, and reports its outcome through the channel's Result.
 * cancel stops the requests that have been issued.
 */
package com.cydetec.flutter.im.presenter;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public interface Presenter {

    void get(String url, String path, Map<String, Object> map, MethodChannel.Result resultBack);

    void post(String url, String path, Map<String, Object> map, MethodChannel.Result resultBack);

    void getWithHeader(String url, String path, Map<String, Object> map,
                Map<String, Object> headers, MethodChannel.Result resultBack);

    void postWithHeader(String url, String path, Map<String, Object> map,
                    Map<String, Object> headers, MethodChannel.Result resultBack);

    void postImage(String url, String path, Map<String, Object> map, MethodChannel.Result resultBack);

    void postJson(String url, String path, Map<String, Object> map, MethodChannel.Result resultBack);

    void cancel();

}
