/*
 * Adapts one WCDB compiled statement to greenDAO's DatabaseStatement. Each bind, execute and query
 * call is forwarded unchanged, so the inserts and updates greenDAO builds through
 * WCDatabase.compileStatement run on WCDB.
 */
package com.cydetec.sdk.im.db.wcdb;

import com.tencent.wcdb.database.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * greenDAO {@link DatabaseStatement} over a WCDB compiled statement.
 */
public class WCDatabaseStatement implements DatabaseStatement {
    private final SQLiteStatement mDelegate;

    public WCDatabaseStatement(SQLiteStatement delegate) {
        mDelegate = delegate;
    }

    @Override
    public void execute() {
        mDelegate.execute();
    }

    @Override
    public long simpleQueryForLong() {
        // Reads the first column of the first result row.
        return mDelegate.simpleQueryForLong();
    }

    /**
     * Bind indexes start at 1, as in SQLite, and a binding stays in place across executions until
     * clearBindings.
     */
    @Override
    public void bindNull(int index) {
        mDelegate.bindNull(index);
    }

    @Override
    public long executeInsert() {
        // Returns the new row's id, or -1 when no row was added.
        return mDelegate.executeInsert();
    }

    @Override
    public void bindString(int index, String value) {
        mDelegate.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        mDelegate.bindBlob(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        mDelegate.bindLong(index, value);
    }

    @Override
    public void clearBindings() {
        mDelegate.clearBindings();
    }

    @Override
    public void bindDouble(int index, double value) {
        mDelegate.bindDouble(index, value);
    }

    @Override
    public void close() {
        // Releases the compiled statement; it cannot be bound or run afterwards.
        mDelegate.close();
    }

    @Override
    public Object getRawStatement() {
        return mDelegate;
    }
}
