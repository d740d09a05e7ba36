package com.cydetec.common.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.cydetec.common.utils.base.HashUtil;

import java.util.UUID;

public class DeviceUtil {

    private static final String SP_NAME = "common_device";
    private static final String KEY_UUID = "uuid";

    private DeviceUtil() {
    }

    /**
     * The system's ANDROID_ID, or "" when the system has none.
     */
    public static String getDeviceIdByAndroidSystem(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * A random id made on the first call and kept for the life of the installation.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The system's ANDROID_ID, or the installation's UUID where the system has none.
     */
    public static String getDeviceID(Context context) {
        String androidId = getDeviceIdByAndroidSystem(context);
        return TextUtils.isEmpty(androidId) ? getUUID(context) : androidId;
    }

    /**
     * MD5 of the device id, so the raw id is not sent where a UDID is asked for.
     */
    public static String getUDID(Context context) {
        return HashUtil.md5(getDeviceID(context));
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
