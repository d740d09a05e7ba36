package com.cydetec.sdk.analytics.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.annotations.PageId;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.exception.AnalyticsMisuseException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsTools {

    private static final String TAG = "AnalyticsTools";

    private AnalyticsTools() {
    }

    /**
     * A null argument throws AnalyticsMisuseException in a debug host (or before init) and is only
     * logged otherwise.
     */
    public static void requireParamNonNull(Object param) {
        if (param != null) {
            return;
        }
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        if (dependency == null || dependency.isDebug()) {
            throw new AnalyticsMisuseException("param must not be null");
        }
        Logg.e(TAG, "param must not be null", new NullPointerException());
    }

    /**
     * Every activity here is one page, named by its @PageId: no activity tells the SDK of pages of
     * its own at run time.
     */
    public static boolean isMultiPageActivity(Activity activity) {
        return false;
    }

    /**
     * The page id (ui code) of the activity's class, from its @PageId; null when it has none.
     */
    public static String getUiCode(Activity activity) {
        if (activity == null) {
            return null;
        }
        PageId pageId = activity.getClass().getAnnotation(PageId.class);
        return pageId == null ? null : pageId.value();
    }

    /**
     * The product the activity's page belongs to: the host's product.
     */
    public static String getPid(Activity activity) {
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        return activity == null || dependency == null ? null : dependency.getProductId();
    }

    /**
     * An adapter is known by its class.
     */
    public static String getRecyclerViewIdFromAdapter(RecyclerView.Adapter adapter) {
        return getClassName(adapter);
    }

    public static Activity getCurrentActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static String getClassName(Object object) {
        return object == null ? null : object.getClass().getName();
    }

    public static String getSimpleClassName(Object object) {
        return object == null ? null : object.getClass().getSimpleName();
    }

    public static long getEventTime() {
        return System.currentTimeMillis();
    }

    public static String formatFormalTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date(time));
    }
}
