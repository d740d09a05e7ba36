/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. Posts
 * events to the collector that the client's DigConfig names, as JSON {"list":[event, ...]}.
 */
package com.cydetec.common.dig;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class DigApiClient {

    private static final String TAG = "DigApiClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final OkHttpClient mClient;
    private final DigConfig mConfig;

    DigApiClient(List<Interceptor> interceptors, DigConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        mClient = builder.build();
        mConfig = config;
    }

    /**
     * Posts the events in one request; callBack hears success() for an answer 2xx and error(..)
     * otherwise, on a network thread.
     */
    public void postMethod(List<DigPostItemData> items, final DigCallBack callBack, DigParams params) {
        HttpUrl url = HttpUrl.parse(mConfig.getServerType());
        if (url == null) {
            callBack.error(new IllegalArgumentException("no collector at " + mConfig.getServerType()));
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        addQuery(urlBuilder, "c", params.channel);
        addQuery(urlBuilder, "pkg_name", params.pkgName);
        addQuery(urlBuilder, "ssid", params.ssid);
        addQuery(urlBuilder, "token", params.token);
        addQuery(urlBuilder, "udid", params.udid);
        addQuery(urlBuilder, "uuid", params.uuid);
        JsonObject body = new JsonObject();
        body.add("list", GSON.toJsonTree(items));
        String json = GSON.toJson(body);
        if (mConfig.isPrintLogCat()) {
            Log.d(TAG, url + " " + json);
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).post(RequestBody.create(JSON, json));
        if (params.userAgent != null) {
            request.header("User-Agent", params.userAgent);
        }
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    callBack.success();
                } else {
                    callBack.error(new IOException("collector answered " + response.code()));
                }
            }
        });
    }

    private static void addQuery(HttpUrl.Builder builder, String name, String value) {
        if (value != null) {
            builder.addQueryParameter(name, value);
        }
    }
}
