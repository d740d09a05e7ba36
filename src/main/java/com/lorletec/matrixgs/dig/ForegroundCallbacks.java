package com.lorletec.matrixgs.dig;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (its first started activity) and when it
 * goes to the background (its last started activity stops, not for a configuration change).
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks sInstance;

    private final Application mApplication;
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private int mStarted;
    /** the last activity stopped for a configuration change: its restart is no new foreground */
    private boolean mChangingConfigurations;

    /**
     * Registers with the application once; later calls for it return the same instance.
     */
    public static synchronized ForegroundCallbacks init(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new ForegroundCallbacks(application);
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    private ForegroundCallbacks(Application application) {
        mApplication = application;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0 && !mChangingConfigurations) {
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
        mChangingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted == 0 || --mStarted > 0) {
            return;
        }
        mChangingConfigurations = activity.isChangingConfigurations();
        if (!mChangingConfigurations) {
            for (Listener listener : mListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
