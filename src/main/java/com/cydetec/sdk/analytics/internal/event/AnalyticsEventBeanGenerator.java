package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * An event that writes its fields into the bean that is stored.
 */
public interface AnalyticsEventBeanGenerator {

    void fillAnalyticsEventField(AnalyticsEventBean data);
}
