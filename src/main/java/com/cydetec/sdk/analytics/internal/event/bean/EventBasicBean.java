/*
 * Holds the fields that each event class here shares: timestamp, coordinates and the activity
 * state captured for the event. It copies them into an AnalyticsEventBean. The event classes call
 * this fillAnalyticsEventField first and then add their own event id and data.
 */
package com.cydetec.sdk.analytics.internal.event.bean;

import androidx.annotation.NonNull;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.internal.event.AnalyticsEventBeanGenerator;
import com.cydetec.sdk.analytics.internal.event.state.ActivityStateBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

public class EventBasicBean implements AnalyticsEventBeanGenerator {

    private static final String TAG = "EventBasicBean";

    public final long mTimestamp;
    public final double mLongitude;
    public final double mLatitude;
    public final ActivityStateBean mActivityStateBean;

    public EventBasicBean(ActivityStateBean state, double longitude, double latitude) {
        // The time is taken from AnalyticsTools.getEventTime() when the bean is built, not when it
        // is later written into the event.
        this(AnalyticsTools.getEventTime(), longitude, latitude, state);
    }

    public EventBasicBean(long timeStamp, double longitude, double latitude, ActivityStateBean state) {
        mTimestamp = timeStamp;
        mLongitude = longitude;
        mLatitude = latitude;
        mActivityStateBean = state;
    }

    @NonNull
    @Override
    public String toString() {
        return StringUtil.format("%s, long:%f, lat:%f, ActivityState:%s", AnalyticsTools.formatFormalTime(mTimestamp), mLongitude, mLatitude, mActivityStateBean);
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        data.mTimestamp = mTimestamp;
        // The state must be non-null. The ui code is copied even when null, and NullPageIdDebugger
        // checks for exactly that null on click events.
        data.mUiCode = mActivityStateBean.mCurrentUiCode;
        // Product id and page title only overwrite data when present, so earlier values survive a
        // null; the class names and referer fields below are copied as they are, nulls included.
        if (mActivityStateBean.mCurrentPid != null) {
            data.mProductId = mActivityStateBean.mCurrentPid;
        }
        if (mActivityStateBean.mCurrentPageTitle != null) {
            data.mPageTitle = mActivityStateBean.mCurrentPageTitle;
        }
        data.mPageClassName = mActivityStateBean.mCurrentActivity;
        data.mRefererUiCode = mActivityStateBean.mPreviousUiCode;
        data.mRefererClassName = mActivityStateBean.mPreviousActivity;
        data.mLongitude = mLongitude;
        data.mLatitude = mLatitude;
    }
}
