/*
 * Stand-in for WCDB (com.tencent.wcdb:wcdb-android), whose classes need WCDB's native SQLite library,
 * which cannot be loaded on the JVM that runs the tests. These classes hand on to android.database.sqlite.
 */
package com.tencent.wcdb.database;

import android.database.Cursor;

/** Stand-in for WCDB's database: hands on to android.database.sqlite.SQLiteDatabase. */
public final class SQLiteDatabase {

    /** Stand-in for WCDB's cursor factory; the stand-in uses the platform's default cursors. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDb;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    android.database.sqlite.SQLiteDatabase raw() {
        return mDb;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDb.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        mDb.execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(mDb.compileStatement(sql));
    }

    public boolean isDbLockedByCurrentThread() {
        return mDb.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public void close() {
        mDb.close();
    }
}
