/*
 * Implements the push SDK's statistics hook by turning each reported event into an external
 * analytics event bean. The bean gets the product id, the event id and every attribute as a
 * property, and is then inserted through the analytics storage singleton, just as the
 * product-scoped chat overload does.
 */
package com.lorletec.matrixgs.im;

import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.push.statistics.IStatisticsDependency;

import java.util.Map;

public class PushIStatisticsDependency implements IStatisticsDependency {

    /**
     * 将事件及其属性作为外部事件写入统计存储
     * */
    @Override
    public void onEvent(String productId, String eventId, Map<String, String> eventAttr) {
        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBeanForExternalEvent();
        eventBean.mEventId = eventId;
        eventBean.mProductId = productId;
        // eventAttr must be non-null; map keys are unique, so each key yields one property.
        for (Map.Entry<String, String> entry:eventAttr.entrySet()){
            eventBean.mEventData.addProperty(entry.getKey(), entry.getValue());
        }
        AnalyticsStorageManager.getInstance().insertEvent(eventBean);
    }
}
