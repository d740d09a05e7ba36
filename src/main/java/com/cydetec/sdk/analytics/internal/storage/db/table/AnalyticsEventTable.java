/*
 * Names the SQLite table and the columns that hold stored analytics events, one row per event, and
 * inherits the _id column name from BaseColumns. COLUMNS gathers the event columns so they can be
 * used together as one column list.
 */
package com.cydetec.sdk.analytics.internal.storage.db.table;

import android.provider.BaseColumns;

/**
 * 存储 Analytics Event 数据表
 */
public interface AnalyticsEventTable extends BaseColumns {
    String TABLE_NAME = "events";
    String COLUMN_UCID = "ucid";
    String COLUMN_PRODUCT_ID = "pid";
    String COLUMN_SSID = "ssid";
    String COLUMN_APP_VER = "version";
    String COLUMN_SDK_VER = "sdk_ver";
    String COLUMN_CITY_ID = "cid";
    String COLUMN_NET_TYPE = "net";
    String COLUMN_NET_PROVIDER = "net_provider";
    String COLUMN_IS_WIFI = "wifi";
    String COLUMN_TIMESTAMP = "ts";
    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";
    String COLUMN_UI_CODE = "ui_code";
    String COLUMN_REFERER_UI_CODE = "referer";
    String COLUMN_PAGE_CLASS_NAME = "class_name";
    String COLUMN_REFERER_CLASS_NAME = "referer_class_name";

    String COLUMN_EVENT_ID = "evt";
    String COLUMN_EVENT_DATA = "evt_data";
    String COLUMN_PAGE_TITLE = "page_title";
    String COLUMN_IS_FIRST_DAY = "is_first_day";
    String COLUMN_IS_FIRST_TIME = "is_first_time";
    String COLUMN_RESUME_FROM_BACKGROUND = "resume_from_background";
    String COLUMN_EVENT_DURATION = "event_duration";
    String COLUMN_DISTINCT_ID = "distinct_id";

    /**
     * Lists each of the 24 column constants above exactly once, in an order that differs from
     * their declarations, and leaves out _ID. A column added above is not part of this list until
     * it is added here too.
     */
    String[] COLUMNS = new String[]{
            COLUMN_UCID,
            COLUMN_PRODUCT_ID,
            COLUMN_SSID,
            COLUMN_APP_VER,
            COLUMN_SDK_VER,
            COLUMN_CITY_ID,
            COLUMN_NET_TYPE,
            COLUMN_IS_WIFI,
            COLUMN_PAGE_TITLE,
            COLUMN_IS_FIRST_DAY,
            COLUMN_IS_FIRST_TIME,
            COLUMN_RESUME_FROM_BACKGROUND,
            COLUMN_EVENT_DURATION,
            COLUMN_DISTINCT_ID,
            COLUMN_NET_PROVIDER,
            COLUMN_TIMESTAMP,
            COLUMN_LONGITUDE,
            COLUMN_LATITUDE,
            COLUMN_UI_CODE,
            COLUMN_PAGE_CLASS_NAME,
            COLUMN_REFERER_UI_CODE,
            COLUMN_REFERER_CLASS_NAME,
            COLUMN_EVENT_ID,
            COLUMN_EVENT_DATA
    };
}
