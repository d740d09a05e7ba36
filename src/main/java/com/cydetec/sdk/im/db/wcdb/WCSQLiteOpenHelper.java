/*
 * Adapts a WCDB SQLiteOpenHelper to greenDAO by wrapping each database it opens as a greenDAO
 * Database. The three lifecycle callbacks forward to Database-typed overloads that do nothing
 * here, so a subclass creates and upgrades the schema by overriding those. The constructors pass
 * their arguments, including the optional password and cipher settings, straight to the WCDB base.
 */
package com.cydetec.sdk.im.db.wcdb;

import android.content.Context;

import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;

public class WCSQLiteOpenHelper extends SQLiteOpenHelper {

    public WCSQLiteOpenHelper(Context context, String dbPath, int newVersion) {
        // Passing a null cursor factory means the default cursor type is used.
        super(context, dbPath, null, newVersion);
    }

    public WCSQLiteOpenHelper(Context context, String name, byte[] passwordBytes, SQLiteCipherSpec cipher, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler handler) {
        super(context, name, passwordBytes, cipher, factory, version, handler);
    }

    public WCSQLiteOpenHelper(Context context, String name, byte[] passwordBytes, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler handler) {
        super(context, name, passwordBytes, factory, version, handler);
    }

    public WCSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler handler) {
        super(context, name, factory, version, handler);
    }

    public Database getWritableDb() {
        return wrap(getWritableDatabase());
    }

    public Database getReadableDb() {
        return wrap(getReadableDatabase());
    }

    /**
     * Wraps the given SQLiteDatabase as a greenDAO {@link Database}.
     */
    protected Database wrap(SQLiteDatabase writableDatabase) {
        // A new wrapper is made on every call, including each lifecycle callback, so callers
        // should not rely on getting back the same Database object.
        return new WCDatabase(writableDatabase);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreate(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        onOpen(wrap(db));
    }

    /**
     * Left empty, so without an override the database is opened at the given version but no tables
     * are created.
     */
    public void onCreate(Database db) {
    }

    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    public void onOpen(Database db) {
    }

}
