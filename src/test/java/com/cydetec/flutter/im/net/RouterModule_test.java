package com.cydetec.flutter.im.net;

import com.cydetec.router2.IRouteModule;
import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.annotation.Route;

/** The host-side method routes that the Flutter net layer asks the router for, as a host app registers them. */
public class RouterModule_test implements IRouteModule {

    static String sBaseUrl;

    @Override
    public Class<?>[] routeClasses() {
        return new Class<?>[]{RouterModule_test.class};
    }

    @Route("lianjiaflutter://base/getChannelVersion")
    public static String channelVersion() {
        return "link";
    }

    @Route("flutter://get/flavor")
    public static String flavor() {
        return "link";
    }

    @Route("lianjialink://main/method/getClientInfo")
    public static String clientInfo() {
        return "client-info";
    }

    @Route("lianjialink://login/method/getToken")
    public static String token() {
        return "token-1";
    }

    @Route("lianjialink://login/method/getSwitchValue")
    public static boolean switchValue(@Param("login_key") String key) {
        return "IS_NEW_IM".equals(key);
    }

    @Route("cydetec://flutter/getBaseUrl/lease")
    public static String leaseBaseUrl() {
        return sBaseUrl;
    }
}
