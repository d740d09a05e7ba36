/*
 * One event type serves two sources. Scroll views record a scroll offset and a bottom flag, while
 * lists and RecyclerViews record the last item position. The two factories pick the case, and -1
 * in mOnBottom marks a list so the bottom key is left out when the record is filled.
 */
package com.cydetec.sdk.analytics.internal.event;

import androidx.annotation.NonNull;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Event id "4": how far a ScrollView was scrolled ("position", "on_bottom" 1/0), or the furthest
 * item a list or RecyclerView showed ("position").
 */
public class ListScrollEvent implements AnalyticsEventBeanGenerator {

    private static final String KEY_POSITION = "position";
    private static final String KEY_ON_BOTTOM = "on_bottom";

    public final ViewEventBasicBean mViewEventBasicBean;
    public final int mPosition;
    /** -1 for a list, which has no bottom flag */
    public final int mOnBottom;

    /**
     * Private, so every instance comes from one of the two factories below.
     */
    private ListScrollEvent(ViewEventBasicBean viewEventBasicBean, int position, int onBottom) {
        mViewEventBasicBean = viewEventBasicBean;
        mPosition = position;
        mOnBottom = onBottom;
    }

    public static ListScrollEvent newScrollViewEvent(ViewEventBasicBean viewEventBasicBean, int scrollPosition, int onBottom) {
        return new ListScrollEvent(viewEventBasicBean, scrollPosition, onBottom);
    }

    public static ListScrollEvent newListEvent(ViewEventBasicBean viewEventBasicBean, int lastVisibleItemPosition) {
        // Passes -1 so that filling writes no "on_bottom" key for lists.
        return new ListScrollEvent(viewEventBasicBean, lastVisibleItemPosition, -1);
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        mViewEventBasicBean.fillAnalyticsEventField(data);
        data.mEventId = "4";
        data.mEventData.addProperty(KEY_POSITION, mPosition);
        // A scroll view at its bottom (onBottom 1, position 840) gets both keys, while a list at
        // item 12 gets only "position": 12. A scroll event given -1 would also lose the key.
        if (mOnBottom != -1) {
            data.mEventData.addProperty(KEY_ON_BOTTOM, mOnBottom);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Lists print "bottom:-1" here, though the stored record has no bottom field.
        return "ListScrollEvent: position:" + mPosition + ", bottom:" + mOnBottom + ", " + mViewEventBasicBean;
    }
}
