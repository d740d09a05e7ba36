/*
 * Defines the greenDAO schema, at version 6, for eight entity tables. Each DAO class is registered
 * with the master, and every new session is built from the master's configs; the static helpers
 * create or drop all the tables in one fixed order. OpenHelper creates the tables when the
 * database is first opened. DevOpenHelper handles a version change by dropping and recreating
 * every table, so all stored data is lost.
 */
package com.cydetec.sdk.im.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * When an existing database file was built with a lower number, opening it goes through
     * onUpgrade; under DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 6;
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement carries IF NOT EXISTS, so tables that are already
        // present cause no error; onCreate passes false because a new database has no tables.
        ConvDao.createTable(db, ifNotExists);
        MsgDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        FollowTagDao.createTable(db, ifNotExists);
        FollowMemberDao.createTable(db, ifNotExists);
        ConvMemberDao.createTable(db, ifNotExists);
        MsgCardConfigDao.createTable(db, ifNotExists);
        DraftDao.createTable(db, ifNotExists);
    }
    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ConvDao.dropTable(db, ifExists);
        MsgDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        FollowTagDao.dropTable(db, ifExists);
        FollowMemberDao.dropTable(db, ifExists);
        ConvMemberDao.dropTable(db, ifExists);
        MsgCardConfigDao.dropTable(db, ifExists);
        DraftDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file and runs onCreate or onUpgrade as needed before the master
        // wraps the database.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class gets an entry in daoConfigMap. DaoSession clones these entries, so a
     * DAO missing here makes map.get return null there, and the clone call then fails.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConvDao.class);
        registerDaoClass(MsgDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(FollowTagDao.class);
        registerDaoClass(FollowMemberDao.class);
        registerDaoClass(ConvMemberDao.class);
        registerDaoClass(MsgCardConfigDao.class);
        registerDaoClass(DraftDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same row twice
        // returns the same object until clear() is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes ifExists true so that tables absent from the old schema don't make the drop
            // fail; onCreate then builds the full current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
