/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. One event
 * as it is posted, under the collector's field names.
 */
package com.cydetec.common.dig;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DigPostItemData {

    @SerializedName("ucid") private String ucid;
    @SerializedName("pid") private String productId;
    @SerializedName("ssid") private String ssid;
    @SerializedName("cid") private String cityId;
    @SerializedName("v") private String appVersion;
    @SerializedName("sdk_ver") private String sdkVersion;
    @SerializedName("key") private String uiCode;
    @SerializedName("class_name") private String className;
    @SerializedName("f") private String refer;
    @SerializedName("referer_class_name") private String refererClassName;
    @SerializedName("evt") private String eventId;
    @SerializedName("event") public String event;
    @SerializedName("ts") private String time;
    @SerializedName("latitude") private String latitude;
    @SerializedName("longitude") private String longitude;
    @SerializedName("net") private String net;
    @SerializedName("wifi") private String isWifi;
    @SerializedName("page_title") private String pageTitle;
    @SerializedName("is_first_day") private String isFirstDay;
    @SerializedName("is_first_time") private String isFirstTime;
    @SerializedName("resume_from_background") private String resumeFromBackground;
    @SerializedName("event_duration") private String eventDuration;
    @SerializedName("distinct_id") private String distinctId;
    @SerializedName("net_provider") private String netProvider;
    @SerializedName("action") private JsonObject action;

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUiCode(String uiCode) {
        this.uiCode = uiCode;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setRefererClassName(String refererClassName) {
        this.refererClassName = refererClassName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setIsWifi(String isWifi) {
        this.isWifi = isWifi;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setIsFirstDay(String isFirstDay) {
        this.isFirstDay = isFirstDay;
    }

    public void setIsFirstTime(String isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public void setResumeFromBackground(String resumeFromBackground) {
        this.resumeFromBackground = resumeFromBackground;
    }

    public void setEventDuration(String eventDuration) {
        this.eventDuration = eventDuration;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public void setNetProvider(String netProvider) {
        this.netProvider = netProvider;
    }

    public void setAction(JsonObject action) {
        this.action = action;
    }
}
