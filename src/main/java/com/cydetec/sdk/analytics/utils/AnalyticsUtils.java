package com.cydetec.sdk.analytics.utils;

import android.app.Activity;
import android.view.View;

import com.cydetec.sdk.analytics.R;
import com.google.gson.JsonObject;

/**
 * What the app adds to the recorded events of a view or a screen.
 */
public class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    /**
     * Names a view for its events ("item_id"), e.g. AnalyticsItemIds.HOME_SELECT_CITY; the name is
     * the view's content description, which is where the recorder reads it.
     */
    public static void setViewId(View view, String viewId) {
        if (view != null) {
            view.setContentDescription(viewId);
        }
    }

    /**
     * The extra parameters of a screen (type 1 for a view's activity, 2 for a page): those set on
     * the activity's window. A RecyclerView adapter (type 3) and anything else has none.
     */
    public static JsonObject getExtraParams(Object target, int type) {
        if ((type == 1 || type == 2) && target instanceof Activity) {
            return getExtraParamObject(((Activity) target).getWindow().getDecorView());
        }
        return null;
    }

    /**
     * The extra parameters kept on a view under R.id.analytics_event_extra.
     */
    public static JsonObject getExtraParamObject(View view) {
        Object extra = view == null ? null : view.getTag(R.id.analytics_event_extra);
        return extra instanceof JsonObject ? (JsonObject) extra : null;
    }
}
