/*
 * Sends chat-UI analytics calls into the analytics SDK by two paths. The product-scoped overload
 * builds an external event bean and inserts it straight into analytics storage. The two-argument
 * overload passes the event id and attributes to the SDK's recordEvent.
 */
package com.lorletec.matrixgs.im;

import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatStatisticalAnalysisDependency;

import java.util.Map;

public class ChatStatisticalAnalysisDependencyImpl extends DefaultChatStatisticalAnalysisDependency {

    /**
     * 将事件及其属性作为外部事件写入统计存储
     * */
    @Override
    public void onEvent(String productId, String eventId, Map<String, String> attributeValues) {
        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBeanForExternalEvent();
        eventBean.mEventId = eventId;
        eventBean.mProductId = productId;
        // Each attribute becomes one property of the event data; attributeValues must be non-null,
        // or the loop throws before anything is stored.
        for (Map.Entry<String, String> entry:attributeValues.entrySet()){
            eventBean.mEventData.addProperty(entry.getKey(), entry.getValue());
        }
        // The insert happens only after every attribute has been copied, so the stored event
        // carries them all.
        AnalyticsStorageManager.getInstance().insertEvent(eventBean);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> attributeValues) {
        // No product id exists on this path, so the event goes through the SDK's recording call
        // rather than a direct storage insert.
        ImOnEvent(eventId, attributeValues);
    }

    /**
     * 通过统计SDK上报事件
     */
    private void ImOnEvent(String eventId, Map<String, String> attributeValues) {
        AnalyticsSdk.recordEvent(eventId, attributeValues);
    }
}
