/*
 * Static entry point of the analytics SDK. The init overloads store the dependency and an optional
 * OkHttp Interceptor in static fields, and unless sensors are disabled they also start the sensors
 * API and register the activity lifecycle callbacks. Other SDK classes read these fields back
 * through getDependency and getInterceptor, so init must run before any of them. That includes
 * notifyPageShown here, which calls getDependency().isDebug(). Page switches are handed to
 * ActivityStateManager, and external events are turned into an AnalyticsEventBean and passed to
 * AnalyticsStorageManager.
 */
package com.cydetec.sdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.dependency.AnalyticsInputEventListener;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.exception.AnalyticsMisuseException;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.AnalyticsActivityLifecycleCallbacks;
import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * 埋点 SDK
 * <p>
 * 功能：
 * 1.采集、线上报、落地磁盘的埋点事件数据
 */

public class AnalyticsSdk {
    private static final String TAG = "AnalyticsSdk";

    /**
     * Null until an init overload runs, so every getDependency() caller relies on init having been
     * called first.
     */
    private static AnalyticsSdkDependency sAnalyticsSdkDependency;
    /**
     * Created lazily by the first addAnalyticsInputEventListener call, so it stays null if no
     * listener was ever added.
     */
    private static List<AnalyticsInputEventListener> sListenerList;
    private static Interceptor sInterceptor;

    /**
     * application 初始化，或者首页处调用
     */
    public static void init(Context context, AnalyticsSdkDependency analyticsSdkDependency) {
        init(context, analyticsSdkDependency, null);
    }

    public static void init(Context context, final AnalyticsSdkDependency analyticsSdkDependency, Interceptor interceptor) {
        init(context, analyticsSdkDependency, interceptor, false);
    }

    /**
     * With disableSensor true, only the dependency is checked, so context may be null, and sensor
     * start-up and lifecycle registration are skipped. Calling init again replaces the stored
     * dependency and interceptor.
     */
    public static void init(Context context, final AnalyticsSdkDependency analyticsSdkDependency, Interceptor interceptor, boolean disableSensor) {
        if (disableSensor) {
            AnalyticsTools.requireParamNonNull(analyticsSdkDependency);
            sAnalyticsSdkDependency = analyticsSdkDependency;
            sInterceptor = interceptor;
        } else {
            AnalyticsTools.requireParamNonNull(context);
            AnalyticsTools.requireParamNonNull(analyticsSdkDependency);
            sAnalyticsSdkDependency = analyticsSdkDependency;
            sInterceptor = interceptor;
            loadSensorsAndRegisterLifecycleCallbacks(context);
        }
    }

    /**
     * Public so that a caller who passed disableSensor can run this step later with a non-null
     * context.
     */
    public static void loadSensorsAndRegisterLifecycleCallbacks(Context context) {
        // sensor 初始化
        MySensorsDataAPI.getInstance();
        // 注册 activity 生命周期回调
        AnalyticsActivityLifecycleCallbacks.getInstance().register(context);
    }

    public static AnalyticsSdkDependency getDependency() {
        return sAnalyticsSdkDependency;
    }

    /**
     * 首页使用，其他app集成埋点SDK时不需要使用此API。
     */
    public static void addAnalyticsInputEventListener(AnalyticsInputEventListener l) {
        // Duplicates are not filtered, so adding the same listener twice keeps two entries.
        if (sListenerList == null) {
            sListenerList = new ArrayList<>();
        }
        sListenerList.add(l);
    }

    /**
     * Returns the live list itself, or null if no listener was ever added.
     */
    public static List<AnalyticsInputEventListener> getAnalyticsInputEventListener() {
        return sListenerList;
    }

    /**
     * 通知page切换，即新页面显示。
     * <p>
     * 有独立 Activity 的二级页面使用的API; 通知 SDK 内部记录新页面的状态，
     * 即将上一个页面状态设为“离开”状态，将新页面状态设为“进入”状态。
     */
    public static void notifyPageShown(Activity newPageActivity) {
        // debug 模式下，抛出 MisuseException 异常
        AnalyticsTools.requireParamNonNull(newPageActivity);
        // The multi-page check runs only when the dependency reports debug; otherwise any activity
        // is forwarded unchecked.
        if (getDependency().isDebug() && !AnalyticsTools.isMultiPageActivity(newPageActivity)) {
            throw new AnalyticsMisuseException(String.format(Locale.ROOT, "Activity %s is not a multi-page activity",
                    AnalyticsTools.getClassName(newPageActivity)));
        }
        ActivityStateManager.getInstance().notifyPageShown(newPageActivity);
    }

    /**
     * SDK 外事件上报API
     */
    public static void recordEvent(String eventId, Map<String, String> data) {
        AnalyticsTools.requireParamNonNull(eventId);
        AnalyticsTools.requireParamNonNull(data);

        Logg.d(TAG, "recordEvent, eventId: %s, data: %s", eventId, data.toString());

        // Each map entry becomes one property of the event data, keyed and valued as given; for
        // example, {"k":"v"} adds property k with value v before the bean is stored.
        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBeanForExternalEvent();
        eventBean.mEventId = eventId;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            eventBean.mEventData.addProperty(entry.getKey(), entry.getValue());
        }
        AnalyticsStorageManager.getInstance().insertEvent(eventBean);
    }

    public static Interceptor getInterceptor() {
        return sInterceptor;
    }
}
