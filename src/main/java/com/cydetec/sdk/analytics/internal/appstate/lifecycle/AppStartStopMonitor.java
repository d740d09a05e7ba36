/*
 * Decides whether the app is in the foreground by tracking started activities in a weak set, and
 * tells every registered AppStartStopCallback about each switch. ActivityStateManager feeds it
 * onActivityStarted and onActivityStopped. mAppState stays 1 until the first start moves it to 2,
 * and it returns to 1 when the set empties.
 */
package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;

import com.cydetec.common.log.Logg;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * app前后台监听、状态管理
 * <p>
 * 功能：
 * 1.弱引用监测进入和退出前台
 * 2.向已注册的 AppStartStopCallback 分发前后台切换
 * </p>
 */

public class AppStartStopMonitor {
    private static final String TAG = "AppStartStopMonitor";

    // 弱引用集合，Activity 被回收后自动释放
    private final Set<Activity> mWeakActivitySet;
    /**
     * Insertion-ordered and free of duplicates, so callbacks run in registration order, once each.
     */
    private final Set<AppStartStopCallback> mCallbacks;
    private int mAppState;


    private static class InstanceHolder {
        static final AppStartStopMonitor sInstance = new AppStartStopMonitor();
    }

    public static AppStartStopMonitor getInstance() {
        return InstanceHolder.sInstance;
    }

    private AppStartStopMonitor() {
        mWeakActivitySet = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
        mCallbacks = new LinkedHashSet<>();
        mAppState = 1; // 初始化前后台切换状态
    }

    void onActivityStarted(Activity activity) {
        mWeakActivitySet.add(activity);
        // Only a start while in state 1 notifies; for example, starting A calls onAppStart, while
        // starting B with A still tracked only adds B.
        if (mAppState == 1) {
            mAppState = 2;
            Logg.d(TAG, "----- App to foreground -----");

            for (AppStartStopCallback callback : mCallbacks) {
                callback.onAppStart();
            }
        }
    }

    void onActivityStopped(Activity activity) {
        removeActivityAndRecycledEntries(activity);

        // Both conditions are needed: the last tracked activity must be gone and the app must be
        // in state 2, so a stop with no prior start notifies nobody. For example, with {A, B},
        // stopping A leaves {B}, and stopping B then empties the set and calls onAppStop.
        if (mWeakActivitySet.isEmpty() && mAppState == 2) {
            mAppState = 1;
            Logg.d(TAG, "------ App to background -------");
            for (AppStartStopCallback callback : mCallbacks) {
                callback.onAppStop();
            }
        }
    }

    public int getAppState() {
        return mAppState;
    }

    // 注册分发列表 appstate 状态变更回调
    public void registerCallback(AppStartStopCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterCallback(AppStartStopCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * 移除指定 Activity 以及已被回收的元素
     */
    private void removeActivityAndRecycledEntries(Activity activity) {
        Iterator<Activity> iterator = mWeakActivitySet.iterator();
        while (iterator.hasNext()) {
            Activity candidate = iterator.next();
            // Also drops null entries, removing through the iterator so the set is not changed
            // behind the loop.
            if (candidate == null || candidate == activity) {
                iterator.remove();
            }
        }
    }
}
