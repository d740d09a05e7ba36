/*
 * Builds the values that outgoing requests carry as headers and cookies: user-agent strings picked
 * by package channel, plus device id, token, UUID and session id, which are joined into cookie and
 * extension strings. The accessors read through LibConfig.getContext(), so LibConfig.init must
 * have run first. Each channel test is a router call made by PackageChannel.isCurrentChannel, so a
 * method that tests several channels makes one call per test.
 */
package com.cydetec.flutter.im.net.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.io.PreferencesUtil;
import com.cydetec.common.utils.system.AppUtil;

public class NetHeaderDataUtil {

    private NetHeaderDataUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static String getUserAgent() {
        return AppUtil.getUserAgent(LibConfig.getContext(),getChannle());
    }

    /**
     * Tests A_PLUS, then CADESK, then LINK, and stops at the first match; when none matches, the
     * A_PLUS fragment is used, so a fragment is always returned.
     */
    private static String getChannle() {
        if (PackageChannel.A_PLUS.isCurrentChannel()) {
            return PackageChannel.A_PLUS.getUserAgent();
        } else {
            if (PackageChannel.CADESK.isCurrentChannel()) {
                return PackageChannel.CADESK.getUserAgent();
            } else {
                if (PackageChannel.LINK.isCurrentChannel()) {
                    return PackageChannel.LINK.getUserAgent();
                } else {
                    return PackageChannel.A_PLUS.getUserAgent();
                }
            }
        }
    }

    /**
     * On LINK with version 1.2, "UA" becomes "UA Cydetec/HomeLink/1.2". On A_PLUS or CADESK the
     * version follows "Cydetec/Alliance" with no separator, and on any other channel it follows
     * the user agent directly.
     */
    public static String getH5UserAgent(String userAgent, Context context) {
        if (PackageChannel.A_PLUS.isCurrentChannel() || PackageChannel.CADESK.isCurrentChannel()) {
            return userAgent + " Cydetec/Alliance" + AppUtil.getVersionName(context);
        } else if (PackageChannel.LINK.isCurrentChannel()) {
            return userAgent + " Cydetec/HomeLink/" + AppUtil.getVersionName(context);
        } else {
            return userAgent + AppUtil.getVersionName(context);
        }
    }

    public static String getDeviceID() {
        return DeviceUtil.getDeviceID(LibConfig.getContext());
    }

    /**
     * The id is replaced once the app spends more than 30 seconds without an activity started, so
     * two calls can return different values.
     */
    public static String getSSID() {
        return SessionLifeCallback.INSTANCE.getSSID();
    }

    public static String getUUID() {
        return PreferencesUtil.getString(LibConfig.getContext(), "UUID", null, "config");
    }

    public static String getToken() {
        return PreferencesUtil.getString(LibConfig.getContext(), "token", null, "config");
    }

    /**
     * Pairs are written in a fixed order and empty values are skipped; every pair but the last
     * ends with ";". With all four set:
     * "cydetec_udid=d;cydetec_token=t;cydetec_ssid=s;cydetec_uuid=u". Without a UUID the result
     * ends in ";", and with nothing set it is empty.
     */
    public static String getCookieString() {
        final String DUID_KEY = "cydetec_udid";
        final String TOKEN_KEY = "cydetec_token";
        final String SSID_KEY = "cydetec_ssid";
        final String UUID_KEY = "cydetec_uuid";
        StringBuilder cookieBuilder = new StringBuilder(64);
        String DUID = getDeviceID();
        if (!TextUtils.isEmpty(DUID)) {
            cookieBuilder.append(DUID_KEY).append("=").append(DUID).append(";");
        }
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            cookieBuilder.append(TOKEN_KEY).append("=").append(token).append(";");

        }
        String SSID = getSSID();
        if (!TextUtils.isEmpty(SSID)) {
            cookieBuilder.append(SSID_KEY).append("=").append(SSID).append(";");

        }
        String UUID = getUUID();
        if (!TextUtils.isEmpty(UUID)) {
            cookieBuilder.append(UUID_KEY).append("=").append(UUID);
        }
        return cookieBuilder.toString();
    }

    public static String getExtensionString() {
        final String DUID_KEY = "lj_duid";
        StringBuilder extensionBuilder = new StringBuilder(64);
        // The device id is kept in its own preferences file, named after the package with a "_dna"
        // suffix. A missing id gives "" and so an empty result; id "d" gives "lj_duid=d;",
        // trailing semicolon included.
        SPManager mSPManager = SPManager.getInstance(LibConfig.getContext().getPackageName() + "_dna");
        String DUID = mSPManager.getString("device_id", "");
        if (!TextUtils.isEmpty(DUID)) {
            extensionBuilder.append(DUID_KEY).append("=").append(DUID).append(";");
        }
        return extensionBuilder.toString();
    }

    /**
     * Uses the same order and A_PLUS fallback as getChannle, but returns header values such as
     * "ca_desk".
     */
    public static String getChannelHeader() {
        if (PackageChannel.A_PLUS.isCurrentChannel()) {
            return PackageChannel.A_PLUS.getHeader();
        } else {
            if (PackageChannel.CADESK.isCurrentChannel()) {
                return PackageChannel.CADESK.getHeader();
            } else {
                if (PackageChannel.LINK.isCurrentChannel()) {
                    return PackageChannel.LINK.getHeader();
                } else {
                    return PackageChannel.A_PLUS.getHeader();
                }
            }
        }
    }
}
