/*
 * Buffers AnalyticsEventBean objects in memory until postProcessAndSaveEvents hands them to
 * AnalyticsStorageManager as one list. Each added bean first gets the current DigUtils action data
 * copied into its mEventData. It is then appended, and its JSON is passed to every registered
 * input listener.
 */
package com.cydetec.sdk.analytics.internal.processor;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsInputEventListener;
import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 事件队列
 */
class AnalyticsEventQueue {

    private static final String TAG = "AnalyticsEventQueue";

    private final List<AnalyticsEventBean> mItemList = new ArrayList<>();

    /**
     * 添加
     *
     * @param analyticsEventBean bean
     */
    void addInputEvent(AnalyticsEventBean analyticsEventBean) {
        // Keys and values are cast to String, so this loop relies on the map holding only strings.
        // A null map adds nothing.
        Map eventActionData = DigUtils.getEventActionData();
        if (eventActionData != null) {
            for (String key : (Set<String>) eventActionData.keySet()) {
                analyticsEventBean.mEventData.addProperty(key, (String) eventActionData.get(key));
            }
        }

        // Listeners receive the bean after the action data has been merged into it.
        mItemList.add(analyticsEventBean);
        if (AnalyticsSdk.getAnalyticsInputEventListener() != null) {
            for (AnalyticsInputEventListener eventListener : AnalyticsSdk.getAnalyticsInputEventListener()) {
                eventListener.onInputEvent(JsonTools.toJson(analyticsEventBean));
            }
        }

        LogUtil.d(TAG, "===========================================\n");
        LogUtil.d(TAG, "addInputEvent: " + JsonTools.toPrettyJsonString(analyticsEventBean));
        LogUtil.d(TAG, "=========================================================================================================================\n");
    }

    void postProcessAndSaveEvents() {
        // 构建与Item绑定的数据并存入数据库
        ArrayList<AnalyticsEventBean> tempList = new ArrayList<>(mItemList);
        mItemList.clear();

        if (CollectionUtil.isNotEmpty(tempList)) {
            AnalyticsStorageManager.getInstance().insertEventList(tempList);
        }
    }
}
