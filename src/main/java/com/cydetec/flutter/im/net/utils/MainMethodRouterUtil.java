/*
 * Forwards method calls through the router; getSwitchValue asks the login module's switch route
 * for the value of a named flag.
 */
package com.cydetec.flutter.im.net.utils;

import android.os.Bundle;

import com.cydetec.router2.Router;

public class MainMethodRouterUtil {

    public final static String LOGIN_KEY = "login_key";

    private MainMethodRouterUtil() {
        throw new IllegalStateException("Utility class.");
    }

    public static Object call(String url, Bundle bundle) {
        return Router.create(url).with(bundle).call();
    }

    public static boolean getSwitchValue(String key) {
        Bundle bundle = new Bundle();
        bundle.putString(LOGIN_KEY, key);
        Object o = MainMethodRouterUtil.call(MethodRouterUri.Login.GET_SWITCH_VALUE, bundle);
        // Any result that is not a Boolean, including null, reads as false.
        return o instanceof Boolean ? (Boolean) o : false;
    }


}
