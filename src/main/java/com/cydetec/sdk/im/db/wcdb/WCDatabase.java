/*
 * Adapts a WCDB SQLiteDatabase to greenDAO's Database interface by forwarding each call unchanged
 * to the delegate. Only compileStatement wraps its result, in WCDatabaseStatement, so the
 * statements greenDAO compiles also run on WCDB.
 */
package com.cydetec.sdk.im.db.wcdb;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * greenDAO {@link Database} over a WCDB database, so that the DAOs run on the file WCSQLiteOpenHelper opens.
 */
public class WCDatabase implements Database {
    /**
     * close() closes this delegate itself, so the adapter cannot be used afterwards.
     */
    private final SQLiteDatabase mDelegate;

    public WCDatabase(SQLiteDatabase delegate) {
        mDelegate = delegate;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDelegate.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql) {
        mDelegate.execSQL(sql);
    }

    @Override
    public void beginTransaction() {
        // Transactions follow the Android SQLite pattern greenDAO relies on: begin, do the work,
        // call setTransactionSuccessful, then endTransaction, which commits only if marked
        // successful and otherwise rolls back.
        mDelegate.beginTransaction();
    }

    @Override
    public void endTransaction() {
        mDelegate.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDelegate.inTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDelegate.setTransactionSuccessful();
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        mDelegate.execSQL(sql, bindArgs);
    }

    @Override
    public DatabaseStatement compileStatement(String sql) {
        // The result is wrapped rather than returned raw, since greenDAO binds and executes
        // through its own DatabaseStatement type.
        return new WCDatabaseStatement(mDelegate.compileStatement(sql));
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return mDelegate.isDbLockedByCurrentThread();
    }

    @Override
    public boolean isOpen() {
        return mDelegate.isOpen();
    }

    @Override
    public void close() {
        mDelegate.close();
    }

    @Override
    public Object getRawDatabase() {
        // Callers that cast this get WCDB's SQLiteDatabase, not Android's.
        return mDelegate;
    }
}
