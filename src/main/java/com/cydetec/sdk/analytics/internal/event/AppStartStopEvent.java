/*
 * Event value for app start or stop: it fills the shared basic fields through its EventBasicBean,
 * then sets event id "5" and a "status" property of "1" for start or "0" for stop.
 */
package com.cydetec.sdk.analytics.internal.event;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class AppStartStopEvent implements AnalyticsEventBeanGenerator {

    /**
     * Source-only retention, so this only lets lint check that ACTION_START or ACTION_STOP is
     * passed; nothing is checked at runtime.
     */
    @StringDef({ACTION_START, ACTION_STOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {

    }

    public static final String ACTION_START = "1";
    public static final String ACTION_STOP = "0";

    private static final String KEY_ACTION = "status";

    public final EventBasicBean mEventBasicBean;
    @Action
    public final String mAction;

    public AppStartStopEvent(EventBasicBean eventBasicBean, @Action String action) {
        mEventBasicBean = eventBasicBean;
        mAction = action;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        mEventBasicBean.fillAnalyticsEventField(data);
        data.mEventId = "5";

        // String.valueOf turns a null action into the text "null" rather than leaving the property
        // out.
        data.mEventData.addProperty(KEY_ACTION, String.valueOf(mAction));
    }

    @NonNull
    @Override
    public String toString() {
        // Only the ACTION_START constant, compared by reference, prints as start; any other value
        // prints as stop.
        return String.format(Locale.ROOT, "AppStartStopEvent: %s, %s", mAction == ACTION_START ? "start" : "stop", mEventBasicBean.toString());
    }
}
