package com.lorletec.matrixgs;

import com.cydetec.router2.IRouteModule;
import com.cydetec.router2.annotation.Route;
import com.lorletec.matrixgs.net.BaseUrlUtil;
import com.lorletec.matrixgs.net.Flutter;

/**
 * The router module "app_flutter" (BaseMatrixApplication.initRouter registers it): the app's
 * answers to what its Flutter pages ask the router for.
 */
public class RouterModule_app_flutter implements IRouteModule {

    @Override
    public Class<?>[] routeClasses() {
        return new Class<?>[]{Flutter.class, RouterModule_app_flutter.class};
    }

    /**
     * The Flutter IM network plugin's "lease" requests go to the app's server.
     */
    @Route("cydetec://flutter/getBaseUrl/lease")
    public static String leaseBaseUrl() {
        return BaseUrlUtil.INSTANCE.getBaseUrl();
    }

    /**
     * The channel the Flutter IM network plugin names the app by in its headers.
     */
    @Route("flutter://get/flavor")
    public static String flavor() {
        return "link";
    }
}
