/*
 * Builds the plain view-click event. The view's basic fields are written, and then the fixed event
 * id.
 */
package com.cydetec.sdk.analytics.internal.event;

import androidx.annotation.NonNull;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Event id "1": a view was clicked.
 */
public class ViewClickEvent implements AnalyticsEventBeanGenerator {

    public final ViewEventBasicBean mViewEventBasicBean;

    public ViewClickEvent(ViewEventBasicBean viewEventBasicBean) {
        mViewEventBasicBean = viewEventBasicBean;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        mViewEventBasicBean.fillAnalyticsEventField(data);
        // Set after the basic fields so it overrides them; a click adds no other event data.
        data.mEventId = "1";
    }

    @NonNull
    @Override
    public String toString() {
        return "ViewClickEvent: " + mViewEventBasicBean;
    }
}
