/*
 * Builds each Retrofit service once per class and caches it. The base URL comes from setBaseUrl
 * or, failing that, from the long-link profile. Every request goes through mHeaderInterceptor,
 * which reads the current IMParam on each call, so new credentials apply without rebuilding the
 * services.
 */
package com.cydetec.sdk.im.net;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.longlink.DebugMarsServiceProfile;
import com.cydetec.sdk.longlink.MarsServiceProfile;
import com.cydetec.sdk.longlink.OnlineMarsServiceProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Makes the Retrofit services of the IM server. The server answers requests on the short-link port of the
 * long-link host; {@link #setBaseUrl} points them elsewhere (a local IM server for a run or a test).
 */
public class IMNetManager {
    private static final IMNetManager sInstance = new IMNetManager();

    /**
     * Keyed by service interface and cleared whenever the base URL changes.
     */
    private final Map<Class<?>, Object> mApis = new ConcurrentHashMap<>();
    private volatile String mBaseUrl;

    public static IMNetManager getInstance() {
        return sInstance;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        // Clearing makes the next createApi build against the new URL; services already handed out
        // keep the old one.
        mApis.clear();
    }

    public String getBaseUrl() {
        if (mBaseUrl != null) {
            return mBaseUrl;
        }
        IMParam param = IMManager.getInstance().getIMParam();
        MarsServiceProfile profile = param != null && param.debug ? new DebugMarsServiceProfile()
                : new OnlineMarsServiceProfile();
        return "http://" + profile.longLinkHost() + ":" + profile.shortLinkPort() + "/";
    }

    @SuppressWarnings("unchecked")
    public <T> T createApi(Class<T> service) {
        Object api = mApis.get(service);
        if (api == null) {
            IMParam param = IMManager.getInstance().getIMParam();
            // The debug flag is read only when the service is first built, so it stays fixed until
            // the cache is cleared.
            api = ApiService.createApi(getBaseUrl(), param != null && param.debug, mHeaderInterceptor, null, null,
                    service);
            mApis.put(service, api);
        }
        return (T) api;
    }

    /** Signs every request with the user's IM credentials. */
    private final Interceptor mHeaderInterceptor = chain -> {
        IMParam param = IMManager.getInstance().getIMParam();
        Request.Builder builder = chain.request().newBuilder();
        if (param != null) {
            // header() replaces any value of the same name already on the request.
            builder.header("User-Agent", nonNull(param.ua))
                    .header("im-app-id", nonNull(param.appId))
                    .header("im-device-id", nonNull(param.deviceId))
                    .header("im-ucid", nonNull(param.ucid))
                    .header("im-access-token", nonNull(param.token));
        }
        // With no IMParam, the request goes on without these headers.
        return chain.proceed(builder.build());
    };

    /**
     * OkHttp rejects null header values, so a missing credential is sent as an empty string.
     */
    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
