/*
 * Event value for entering or leaving a page: it fills the shared basic fields, sets event id "6",
 * and adds a "status" of "1" for enter or "0" for leave plus an "extra" JSON object.
 */
package com.cydetec.sdk.analytics.internal.event;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.google.gson.JsonObject;
import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.ke.flutter.utils.GsonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class PageEnterLeaveEvent implements AnalyticsEventBeanGenerator {

    @StringDef({ACTION_ENTER, ACTION_LEAVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {

    }

    public static final String ACTION_ENTER = "1";
    public static final String ACTION_LEAVE = "0";

    private static final String KEY_ACTION = "status";
    private static final String KEY_EXTRA = "extra";

    public final EventBasicBean mEventBasicBean;
    @Action
    public final String mAction;
    public final JsonObject mExtraParams;

    public PageEnterLeaveEvent(EventBasicBean eventBasicBean, @Action String action, JsonObject extraParams) {
        mEventBasicBean = eventBasicBean;
        mAction = action;
        // Extras that GsonUtils.isEmpty reports as empty are stored as null; otherwise the result
        // of GsonUtils.deepCopy is kept.
        mExtraParams = GsonUtils.isEmpty(extraParams) ? null : GsonUtils.deepCopy(extraParams);
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        mEventBasicBean.fillAnalyticsEventField(data);
        data.mEventId = "6";

        data.mEventData.addProperty(KEY_ACTION, String.valueOf(mAction));
        // Gson's JsonObject.add stores JsonNull for a null value, so the "extra" key is present
        // even without extras.
        data.mEventData.add(KEY_EXTRA, mExtraParams);
    }

    @NonNull
    @Override
    public String toString() {
        // Only the ACTION_ENTER constant, compared by reference, prints as enter; extras are left
        // out of this text.
        return String.format(Locale.ROOT, "PageEnterLeaveEvent: action:%s, %s", mAction == ACTION_ENTER ? "enter" : "leave", mEventBasicBean.toString());
    }

}
