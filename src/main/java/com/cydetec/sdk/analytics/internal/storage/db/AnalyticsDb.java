/*
 * Gives the SDK one shared access point to the stored analytics events: single or batched inserts,
 * a query by timestamp and a delete by age. Every operation first opens the writable database
 * through the helper. When it cannot be opened, the operation returns an empty or -1 result
 * instead of failing. The instance is created lazily by the nested holder class the first time
 * getInstance runs.
 */
package com.cydetec.sdk.analytics.internal.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.table.AnalyticsEventTable;

import java.util.Collections;
import java.util.List;

public class AnalyticsDb {

    private static final String TAG = "AnalyticsDb";

    private final AnalyticsEventDbHelper mEventDbHelper;

    private AnalyticsDb() {
        Context appContext = ContextHolder.appContext();
        mEventDbHelper = new AnalyticsEventDbHelper(appContext);
    }

    public static AnalyticsDb getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Returns the new row id, or -1 when the event is null, the database can't be opened or
     * SQLiteDatabase.insert reports an error.
     */
    public long insertEvent(AnalyticsEventBean event) {
        if (event == null) {
            return -1;
        }
        SQLiteDatabase db = getEventDb();
        if (db == null) {
            return -1;
        }
        return db.insert("events", null,
                AnalyticsEventDbHelper.toContentValues(event));
    }

    /**
     * All rows go in one transaction; a row whose insert returns -1 is logged and skipped, and the
     * number of rows that went in is returned, while an empty or null list gives -1.
     */
    public int insertEventInBatch(List<AnalyticsEventBean> events) {
        if (CollectionUtil.isEmpty(events)) {
            return -1;
        }
        SQLiteDatabase db = getEventDb();
        if (db == null) {
            return -1;
        }
        int insertRows = 0;
        db.beginTransaction();
        try {
            for (AnalyticsEventBean event : events) {
                long insertedRowId = db.insert("events", null,
                        AnalyticsEventDbHelper.toContentValues(event));
                if (insertedRowId == -1) {
                    Logg.e(TAG, "save db failed for %s", event);
                } else {
                    ++insertRows;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteFullException e) {
            Logg.w(TAG, "save db failed for sqlite full,start to delete old data...");
            deleteWhenDBFull("events");
        } finally {
            db.endTransaction();
        }
        return insertRows;
    }

    /**
     * Inclusive lower bound and no ordering: with since = 1000 a row at ts 1000 is returned, while
     * deleteEventsOlderThan(1000) keeps that row because its bound is strict.
     */
    public List<AnalyticsEventBean> queryEventsSince(long since) {
        SQLiteDatabase db = getEventDb();
        if (db == null) {
            return Collections.emptyList();
        }
        Cursor cursor = db.query("events",
                AnalyticsEventTable.COLUMNS,
                "ts >= ?",
                new String[]{String.valueOf(since)},
                null, null,
                null);
        if (cursor == null) {
            return Collections.emptyList();
        }
        // All rows are copied into beans before the cursor is closed, and it is closed even if
        // reading throws.
        try {
            return AnalyticsEventDbHelper.readFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    public int deleteEventsOlderThan(long timestamp) {
        SQLiteDatabase db = getEventDb();
        if (db == null) {
            return -1;
        }
        return db.delete("events",
                "ts < ?",
                new String[]{String.valueOf(timestamp)});
    }

    /**
     * Returns null instead of throwing when the helper can't open or create the database, which is
     * why each caller checks for null.
     */
    private SQLiteDatabase getEventDb() {
        try {
            return mEventDbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logg.e(TAG, "cannot open db for writing", e);
            return null;
        }
    }

    /**
     * A null where clause deletes every row; any Throwable is logged and 0 is returned.
     */
    private int deleteWhenDBFull(String tableName) {
        int ret = 0;
        try {
            SQLiteDatabase db = getEventDb();
            if (db != null) {
                ret = db.delete(tableName, null, null);
            }
        } catch (Throwable e) {
            Logg.w(TAG, "delete when db full,e:" + e.toString());
        }
        return ret;
    }

    private static class InstanceHolder {
        static AnalyticsDb sInstance = new AnalyticsDb();
    }
}
