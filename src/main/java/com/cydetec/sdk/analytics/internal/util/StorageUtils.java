/*
 * Creates event beans with the fields every event shares. These come from the SDK dependency
 * (user, product, city, device) and the device itself (app version, network, operator). The
 * external-event variant builds the same bean and then lets an EventBasicBean, built from the
 * current activity state and location, write its fields into it.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * New event beans carrying what every event has: app and SDK version, user, product, city and
 * network.
 */
public class StorageUtils {

    /**
     * Written into every bean as the SDK version field.
     */
    private static final String SDK_VERSION = "1.0";

    private StorageUtils() {
    }

    public static AnalyticsEventBean newAnalyticsEventBean() {
        // The dependency is used without a check, so the SDK must be initialised before any bean
        // is built.
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        Context context = ContextHolder.appContext();
        boolean wifi = NetworkUtil.isWifiConnected(context);
        // Wi-Fi wins, then any other connection counts as "mobile", and no connection gives
        // "none". The separate flag is "1" only for Wi-Fi.
        String netType = wifi ? "wifi" : NetworkUtil.isConnected(context) ? "mobile" : "none";
        // The arguments are positional. The zeros and nulls leave those fields empty for the
        // event's own data to fill later.
        return new AnalyticsEventBean(AppUtil.getVersionName(context), SDK_VERSION,
                dependency.getUcid(), dependency.getProductId(), dependency.getSsid(), dependency.getCityId(),
                netType, wifi ? "1" : "0", getNetworkOperator(context),
                0, 0, 0, null, null, null, null, null, null, null, null, null, null,
                dependency.getUdid(), null);
    }

    /**
     * For an event the host records itself: also stamped with the time, the place and the page now
     * shown.
     */
    public static AnalyticsEventBean newAnalyticsEventBeanForExternalEvent() {
        AnalyticsEventBean bean = newAnalyticsEventBean();
        // The host may give no location or a short array.
        double[] longitudeAndLatitude = AnalyticsSdk.getDependency().getLongitudeAndLatitude();
        if (longitudeAndLatitude == null || longitudeAndLatitude.length < 2) {
            // It is replaced by zeros, so null or a one-element array is recorded as longitude 0.0
            // and latitude 0.0.
            longitudeAndLatitude = new double[2];
        }
        // Reads the activity state at call time, so the page stamped is the one shown when the
        // host records its event.
        new EventBasicBean(ActivityStateManager.getInstance().getActivityState(),
                longitudeAndLatitude[0], longitudeAndLatitude[1]).fillAnalyticsEventField(bean);
        return bean;
    }

    /**
     * MCC+MNC of the mobile network, or null.
     */
    private static String getNetworkOperator(Context context) {
        // A null context or an unavailable telephony service leads to null rather than an
        // exception.
        TelephonyManager manager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        // Maps an empty operator string to null as well, so callers see one value for "no
        // operator".
        return operator == null || operator.isEmpty() ? null : operator;
    }
}
