/*
 * Keeps a static map from business id to base URL: setFlutterBaseUrl logs the pair and stores it,
 * creating the map on first use, and getFlutterBaseUrl looks it up. At least one set must come
 * before any get, because the getter throws while nothing is stored.
 */
package com.cydetec.flutter.im.net.utils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Param;

import java.util.HashMap;
import java.util.Map;

public class BaseUrlManager {

    private static final String TAG = "BaseUrlManager";
    private static final String DOMAIN_NAME_LINK = "lianjialink://";
    private static final String DOMAIN_NAME_ALLIANCE = "lianjiaalliance://";
    private static final String SCHEMER_SET_URL_LINK = "lianjialink://im/setbaseurl";
    private static final String SCHEMER_GET_URL_LINK = "lianjialink://im/getbaseurl";
    private static final String SCHEMER_SET_URL_ALLIANCE = "lianjiaalliance://im/setbaseurl";
    private static final String SCHEMER_GET_URL_ALLIANCE = "lianjiaalliance://im/getbaseurl";

    public static void setFlutterBaseUrl(@Param("bizID") String bizID, @Param("baseUrl") String baseUrl) {
        LogUtil.d(TAG, "bizID is " + bizID + " baseUrl is " + baseUrl);
        if (BaseUrlMap == null) {
            BaseUrlMap = new HashMap<>();
        }
        // A later call with the same bizID replaces the URL stored earlier.
        BaseUrlMap.put(bizID, baseUrl);
    }

    private static Map<String, String> BaseUrlMap = null;

    public static String getFlutterBaseUrl(@Param("bizID") String bizID) {
        // The throw happens only while no pair at all is stored; once any pair exists, an unknown
        // bizID returns null instead.
        if (null == BaseUrlMap || BaseUrlMap.isEmpty()) {
            throw new RuntimeException("bizID " + bizID + " not init it's baseUrl");
        }
        return BaseUrlMap.get(bizID);
    }


}
