/*
 * Builds the header set attached to each request. It combines device, session and channel data
 * from NetHeaderDataUtil, a fixed app id and JSON content type, client info and a token from the
 * router, and an im-version flag.
 */
package com.cydetec.flutter.im.net;

import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.flutter.im.net.utils.MainMethodRouterUtil;
import com.cydetec.flutter.im.net.utils.MethodRouterUri;
import com.cydetec.flutter.im.net.utils.NetHeaderDataUtil;
import com.cydetec.flutter.im.net.utils.RouterUtil;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.router2.Router;

import java.util.HashMap;

public class NetHeaderInterceptor extends HeaderInterceptor {
    @Override
    public HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();

        putHeader(headers, "user-agent", NetHeaderDataUtil.getUserAgent());
        putHeader(headers, "uuid", NetHeaderDataUtil.getUUID());
        putHeader(headers, "ssid",  NetHeaderDataUtil.getSSID());
        putHeader(headers, "cydetec-app-id", "cydetec-im");
        putHeader(headers, "cydetec-device-id", NetHeaderDataUtil.getDeviceID());
        putHeader(headers, "cookie", NetHeaderDataUtil.getCookieString());
        putHeader(headers, "package-channel", NetHeaderDataUtil.getChannelHeader());
        putHeader(headers, "extension", NetHeaderDataUtil.getExtensionString());
        putHeader(headers, "content-type", "application/json");
        putHeader(headers, "Cydetec-Client-Info", Router.create(MethodRouterUri.Main.GET_CLIENT_INFO).call());
        // The value is 1 when the IS_NEW_IM switch is on and 0 otherwise; it is put directly
        // because it is never null.
        headers.put("im-version",String.valueOf(MainMethodRouterUtil.getSwitchValue("IS_NEW_IM")?1:0));

        // An empty token, which includes any non-String router result, is logged and the
        // access-token header is left out rather than sent blank.
        if (TextUtils.isEmpty(getToken())) {
            LogUtil.e("","****************************Token is null************************************");
        } else {
            headers.put("Cydetec-access-token",getToken());
        }
        return headers;
    }

    /**
     * Null values are skipped so that a missing source leaves its header out; every other value is
     * stored through toString.
     */
    private void putHeader(HashMap headers, String key, Object value) {
        if (value != null) {
            headers.put(key, value.toString());
        }
    }

    public static String getToken() {
        // Any non-String result, null included, becomes an empty string.
        Object obj = RouterUtil.call(MethodRouterUri.Login.GET_TOKEN);
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }
}
