/*
 * Holds one analytics event together with the device, network, location, page and session context
 * captured with it. The same object carries an event into the events table and back out of it. The
 * database helper turns its public fields into column values, and it rebuilds beans from query
 * rows through the constructor. Apart from the event data, every field is public and can be
 * reassigned.
 */
package com.cydetec.sdk.analytics.internal.storage.bean;

import com.google.gson.JsonObject;

public class AnalyticsEventBean {

    /**
     * Final and never null: the constructor swaps a null argument for an empty JsonObject, so
     * readers can use it without a null check.
     */
    public final JsonObject mEventData;
    public String mUcid;
    public String mProductId;
    public String mSsid;
    public String mAppVersion;
    public String mSdkVersion;
    public String mCityId;
    public String mNetworkType;
    /**
     * This flag and the first-day, first-time and resume flags are kept as strings, not booleans,
     * and are stored and read back as text.
     */
    public String mIsWifi;
    public String mNetworkProvider;
    /**
     * Stored in the ts column, which the database's since-query and age-based delete compare
     * against.
     */
    public long mTimestamp;
    public double mLongitude;
    public double mLatitude;
    public String mUiCode;
    public String mPageClassName;
    public String mRefererUiCode;
    public String mRefererClassName;
    public String mEventId;
    public String mPageTitle;
    public String mIsFirstDay;
    public String mIsFirstTime;
    public String mResumeFromBackground;
    public String mEventDuration;
    public String mDistinctId;

    /**
     * Arguments come in a different order from the field declarations, starting with the two
     * versions before ucid; since most parameters are Strings, a call that follows field order
     * still compiles but puts values in the wrong fields.
     */
    public AnalyticsEventBean(String appVersion,
                              String sdkVersion,
                              String ucid,
                              String productId,
                              String ssid,
                              String cityId,
                              String netType,
                              String isWifi,
                              String networkProvider,
                              long timestamp,
                              double longitude,
                              double latitude,
                              String uiCode,
                              String pageClassName,
                              String refererUiCode,
                              String refererClassName,
                              String eventId,
                              String pageTitle,
                              String isFirstDay,
                              String isFirstTime,
                              String resumeFromBackground,
                              String eventDuration,
                              String distinctId,
                              JsonObject eventData) {
        mNetworkProvider = networkProvider;
        mUcid = ucid;
        mProductId = productId;
        mSsid = ssid;
        mAppVersion = appVersion;
        mSdkVersion = sdkVersion;
        mCityId = cityId;
        mNetworkType = netType;
        mIsWifi = isWifi;
        mPageTitle = pageTitle;
        mIsFirstDay = isFirstDay;
        mIsFirstTime = isFirstTime;
        mResumeFromBackground = resumeFromBackground;
        mEventDuration = eventDuration;
        mDistinctId = distinctId;
        mTimestamp = timestamp;
        mLongitude = longitude;
        mLatitude = latitude;
        mUiCode = uiCode;
        mPageClassName = pageClassName;
        mRefererUiCode = refererUiCode;
        mRefererClassName = refererClassName;
        mEventId = eventId;
        if (eventData == null) {
            eventData = new JsonObject();
        }
        mEventData = eventData;
    }

    @Override
    public String toString() {
        // Lists the identity, network, location, page and event fields plus the event data; the
        // first-day, first-time, resume, duration and distinct-id fields are not included.
        return "AnalyticsEventBean{" +
                "mUcid='" + mUcid + '\'' +
                ", mProductId='" + mProductId + '\'' +
                ", mSsid='" + mSsid + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mSdkVersion='" + mSdkVersion + '\'' +
                ", mCityId='" + mCityId + '\'' +
                ", mNetworkType='" + mNetworkType + '\'' +
                ", mIsWifi='" + mIsWifi + '\'' +
                ", mPageTitle='" + mPageTitle + '\'' +
                ", mNetworkProvider='" + mNetworkProvider + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mUiCode='" + mUiCode + '\'' +
                ", mPageClassName='" + mPageClassName + '\'' +
                ", mRefererUiCode='" + mRefererUiCode + '\'' +
                ", mRefererClassName='" + mRefererClassName + '\'' +
                ", mEventId='" + mEventId + '\'' +
                ", mEventData=" + mEventData +
                '}';
    }

}
