/*
 * Defines the SQLite file and the events table that hold analytics events, and converts between
 * event beans and table rows. Android's open helper calls onCreate, onUpgrade or onDowngrade when
 * the database is first opened or its stored version differs from 5. toContentValues builds the
 * values written on insert. readFromCursor turns a query cursor into beans through a reader that
 * resolves every column index once and then walks the rows. Column names used in both directions
 * must match the create statement.
 */
package com.cydetec.sdk.analytics.internal.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonObject;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.ke.flutter.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsEventDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "AnalyticsEventDbHelper";

    private static final String DB_NAME = "sdk_cydetec_analytics_events.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing installs; onUpgrade only
     * acts on versions 1 to 4.
     */
    private static final int DB_VERSION = 5;

    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and fills it on insert;
     * net_provider has INTEGER affinity although the bean holds it as a string.
     */
    private static final String SQL_CREATE_EVENTS_DB = "CREATE TABLE IF NOT EXISTS events ( "
            + "_id INTEGER PRIMARY KEY, "
            + "ucid TEXT, "
            + "pid TEXT, "
            + "ssid TEXT, "
            + "version TEXT, "
            + "sdk_ver TEXT, "
            + "cid TEXT, "
            + "net TEXT, "
            + "wifi TEXT, "
            + "page_title TEXT, "
            + "is_first_day TEXT, "
            + "is_first_time TEXT, "
            + "resume_from_background TEXT, "
            + "event_duration TEXT, "
            + "distinct_id TEXT, "
            + "net_provider INTEGER, "
            + "ts INTEGER, "
            + "longitude REAL, "
            + "latitude REAL, "
            + "ui_code TEXT, "
            + "class_name TEXT, "
            + "referer TEXT, "
            + "referer_class_name TEXT, "
            + "evt TEXT, "
            + "evt_data TEXT "
            + ")";
    /**
     * Used by the upgrade and downgrade paths to drop the table, with all stored events, before it
     * is recreated.
     */
    private static final String SQL_DELETE_EVENTS_DB = "DROP TABLE IF EXISTS events";

    public AnalyticsEventDbHelper(Context context) {
        this(context, null /* cursor factory */);
    }

    /**
     * Passes no error handler, so the framework's default handling applies when the database file
     * is corrupt.
     */
    public AnalyticsEventDbHelper(Context context, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, DB_NAME, cursorFactory, DB_VERSION);
    }

    public AnalyticsEventDbHelper(Context context,
                                  SQLiteDatabase.CursorFactory cursorFactory,
                                  DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, cursorFactory, DB_VERSION, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logg.d(TAG, "onCreate, db path: %s", db.getPath());
        // The copy split at commas is only for the log; the statement executed is the original
        // constant.
        String createSql = SQL_CREATE_EVENTS_DB.replaceAll(",", ",\n");
        Logg.d(TAG, "create sql: %s", createSql);
        db.execSQL(SQL_CREATE_EVENTS_DB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logg.d(TAG, "onUpgrade, db name: %s, from %d to %d", DB_NAME, oldVersion, newVersion);
        // Upgrades from versions 1 to 4 drop the table and recreate it, discarding every stored
        // event; any other old version leaves the existing table unchanged.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4) {
            db.execSQL(SQL_DELETE_EVENTS_DB);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logg.d(TAG, "onDowngrade, db name: %s, from %d to %d", DB_NAME, oldVersion, newVersion);
        // Every downgrade drops and recreates the table, so events written under a newer schema
        // are lost rather than read against a different column set.
        db.execSQL(SQL_DELETE_EVENTS_DB);
        onCreate(db);
    }

    /**
     * Maps each bean field onto its column name; _id is left out so SQLite assigns it. The event
     * must not be null. The event data is turned into a JSON string through GsonUtils, so evt_data
     * holds text.
     */
    public static ContentValues toContentValues(AnalyticsEventBean event) {
        ContentValues values = new ContentValues();
        values.put("ucid", event.mUcid);
        values.put("pid", event.mProductId);
        values.put("ssid", event.mSsid);
        values.put("version", event.mAppVersion);
        values.put("sdk_ver", event.mSdkVersion);
        values.put("cid", event.mCityId);
        values.put("net", event.mNetworkType);
        values.put("wifi", event.mIsWifi);
        values.put("page_title", event.mPageTitle);
        values.put("is_first_day", event.mIsFirstDay);
        values.put("is_first_time", event.mIsFirstTime);
        values.put("resume_from_background", event.mResumeFromBackground);
        values.put("event_duration", event.mEventDuration);
        values.put("distinct_id", event.mDistinctId);
        // A string stored in this INTEGER-affinity column is converted by SQLite to an integer
        // when it reads as one, and is kept as text otherwise.
        values.put("net_provider", event.mNetworkProvider);
        values.put("ts", event.mTimestamp);
        values.put("longitude", event.mLongitude);
        values.put("latitude", event.mLatitude);
        values.put("ui_code", event.mUiCode);
        values.put("class_name", event.mPageClassName);
        values.put("referer", event.mRefererUiCode);
        values.put("referer_class_name", event.mRefererClassName);
        values.put("evt", event.mEventId);
        values.put("evt_data", GsonUtils.toJsonString(event.mEventData));
        return values;
    }

    /**
     * Reads from the cursor's current position onward and does not close it; the caller owns the
     * cursor.
     */
    public static List<AnalyticsEventBean> readFromCursor(Cursor cursor) {
        return new EventTableCursorReader(cursor).getDataList();
    }

    /**
     * Caches every column index at construction, so the row loop only reads values by index.
     */
    private static class EventTableCursorReader {

        private int mUcidIndex;
        private int mProductIdIndex;
        private int mSsidIndex;
        private int mAppVersionIndex;
        private int mSdkVersionIndex;
        private int mCityIdIndex;
        private int mNetTypeIndex;
        private int mIsWifiIndex;
        private int mNetworkProviderIndex;
        private int mTimestampIndex;
        private int mLongitudeIndex;
        private int mLatitudeIndex;
        private int mUiCodeIndex;
        private int mPageClassNameIndex;
        private int mRefererIndex;
        private int mRefererClassNameIndex;
        private int mEventIdIndex;
        private int mEventDataIndex;
        private int mPageTitleIndex;
        private int mIsFirstDayIndex;
        private int mIsFirstTimeIndex;
        private int mResumeFromBackgroundIndex;
        private int mEventDurationIndex;
        private int mDistinctIdIndex;

        /**
         * Null when any expected column was missing; getDataList then returns an empty list.
         */
        private Cursor mCursor;

        /**
         * getColumnIndexOrThrow throws IllegalArgumentException for a missing column; catching it
         * here turns a cursor without the full event column set into an empty result instead of a
         * crash.
         */
        EventTableCursorReader(Cursor cursor) {
            try {
                mUcidIndex = cursor.getColumnIndexOrThrow("ucid");
                mProductIdIndex = cursor.getColumnIndexOrThrow("pid");
                mSsidIndex = cursor.getColumnIndexOrThrow("ssid");
                mAppVersionIndex = cursor.getColumnIndexOrThrow("version");
                mSdkVersionIndex = cursor.getColumnIndexOrThrow("sdk_ver");
                mCityIdIndex = cursor.getColumnIndexOrThrow("cid");
                mNetTypeIndex = cursor.getColumnIndexOrThrow("net");
                mIsWifiIndex = cursor.getColumnIndexOrThrow("wifi");
                mPageTitleIndex = cursor.getColumnIndexOrThrow("page_title");
                mIsFirstDayIndex = cursor.getColumnIndexOrThrow("is_first_day");
                mIsFirstTimeIndex = cursor.getColumnIndexOrThrow("is_first_time");
                mResumeFromBackgroundIndex = cursor.getColumnIndexOrThrow("resume_from_background");
                mEventDurationIndex = cursor.getColumnIndexOrThrow("event_duration");
                mDistinctIdIndex = cursor.getColumnIndexOrThrow("distinct_id");
                mNetworkProviderIndex = cursor.getColumnIndexOrThrow("net_provider");
                mTimestampIndex = cursor.getColumnIndexOrThrow("ts");
                mLongitudeIndex = cursor.getColumnIndexOrThrow("longitude");
                mLatitudeIndex = cursor.getColumnIndexOrThrow("latitude");
                mUiCodeIndex = cursor.getColumnIndexOrThrow("ui_code");
                mPageClassNameIndex = cursor.getColumnIndexOrThrow("class_name");
                mRefererIndex = cursor.getColumnIndexOrThrow("referer");
                mRefererClassNameIndex = cursor.getColumnIndexOrThrow("referer_class_name");
                mEventIdIndex = cursor.getColumnIndexOrThrow("evt");
                mEventDataIndex = cursor.getColumnIndexOrThrow("evt_data");
                mCursor = cursor;
            } catch (IllegalArgumentException e) {
                mCursor = null;
                Logg.d(TAG, "cannot init EventTableCursorReader", e);
            }
        }

        List<AnalyticsEventBean> getDataList() {
            if (mCursor == null) {
                return Collections.emptyList();
            }
            // An empty result returns the shared immutable empty list, so callers must not add to
            // the returned list in that case.
            if (mCursor.getCount() <= 0) {
                return Collections.emptyList();
            }
            List<AnalyticsEventBean> beanList = new ArrayList<>();
            // On a freshly queried cursor, moveToNext starts at the first row; on a cursor that
            // was already advanced, the earlier rows are skipped.
            while (mCursor.moveToNext()) {
                // Arguments follow the bean constructor's order, which begins with the two
                // versions, not with ucid. If GsonUtils yields null for evt_data, the constructor
                // falls back to an empty JsonObject.
                AnalyticsEventBean bean = new AnalyticsEventBean(
                        mCursor.getString(mAppVersionIndex),
                        mCursor.getString(mSdkVersionIndex),
                        mCursor.getString(mUcidIndex),
                        mCursor.getString(mProductIdIndex),
                        mCursor.getString(mSsidIndex),
                        mCursor.getString(mCityIdIndex),
                        mCursor.getString(mNetTypeIndex),
                        mCursor.getString(mIsWifiIndex),
                        mCursor.getString(mNetworkProviderIndex),
                        mCursor.getLong(mTimestampIndex),
                        mCursor.getDouble(mLongitudeIndex),
                        mCursor.getDouble(mLatitudeIndex),
                        mCursor.getString(mUiCodeIndex),
                        mCursor.getString(mPageClassNameIndex),
                        mCursor.getString(mRefererIndex),
                        mCursor.getString(mRefererClassNameIndex),
                        mCursor.getString(mEventIdIndex),
                        mCursor.getString(mPageTitleIndex),
                        mCursor.getString(mIsFirstDayIndex),
                        mCursor.getString(mIsFirstTimeIndex),
                        mCursor.getString(mResumeFromBackgroundIndex),
                        mCursor.getString(mEventDurationIndex),
                        mCursor.getString(mDistinctIdIndex),
                        GsonUtils.toObject(mCursor.getString(mEventDataIndex), JsonObject.class)
                );
                beanList.add(bean);
            }
            return beanList;
        }
    }
}
