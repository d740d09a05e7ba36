/*
 * Stand-in for a host service: what the device-info reporting SDK asks the app for.
 */
package com.ke.base.deviceinfo.listener;

import java.util.Map;

public interface DeviceInfoDependency {

    /**
     * The app's part of every report (user, ids, city).
     */
    Map<String, Object> getMapData();

    void invokeSeasonal();

    boolean isDebug();
}
