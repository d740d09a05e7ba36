/*
 * Builds the list-item click event. The clicked item's basic view fields, the fixed id "2" and the
 * path of the list that holds the item all go into one record.
 */
package com.cydetec.sdk.analytics.internal.event;

import androidx.annotation.NonNull;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Event id "2": an item of a ListView or GridView was clicked; "list_xpath" names the list.
 */
public class ListViewOnItemClickEvent implements AnalyticsEventBeanGenerator {

    private static final String KEY_LIST_XPATH = "list_xpath";

    public final ViewEventBasicBean mViewEventBasicBean;
    public final String mListXPath;

    public ListViewOnItemClickEvent(ViewEventBasicBean viewEventBasicBean, String listXPath) {
        mViewEventBasicBean = viewEventBasicBean;
        mListXPath = listXPath;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        // Fills the common view fields first, so the id set on the next line wins.
        mViewEventBasicBean.fillAnalyticsEventField(data);
        data.mEventId = "2";
        // The list's path sits beside the item's own fields, so clicks are grouped per list rather
        // than per item view.
        data.mEventData.addProperty(KEY_LIST_XPATH, mListXPath);
    }

    @NonNull
    @Override
    public String toString() {
        return "ListViewOnItemClickEvent: list:" + mListXPath + ", " + mViewEventBasicBean;
    }
}
