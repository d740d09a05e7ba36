/*
 * Stand-in for a host service: the device-info reporting SDK. It sends nothing: a report (the
 * app's getMapData() with the caller's values over it) is written to logcat.
 */
package com.ke.base.deviceinfo.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ke.base.deviceinfo.listener.DeviceInfoDependency;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoManager {

    private static final String TAG = "DeviceInfoManager";
    private static final DeviceInfoManager sInstance = new DeviceInfoManager();
    private static DeviceInfoDependency sDependency;

    private DeviceInfoManager() {
    }

    public static void init(Application application, DeviceInfoDependency dependency) {
        sDependency = dependency;
    }

    public static DeviceInfoManager getInstance(Context context) {
        return sInstance;
    }

    public void upload(Map<String, Object> data) {
        Map<String, Object> report = new HashMap<>();
        if (sDependency != null) {
            report.putAll(sDependency.getMapData());
        }
        report.putAll(data);
        Log.i(TAG, "device info " + report);
    }
}
