/*
 * Holds the DAO session that init builds and release clears, and getDaoSession throws while none
 * is set, so database use fails loudly once the database is closed.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.table.DaoMaster;
import com.cydetec.sdk.im.db.table.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Holds the DAO session of the signed-in user's IM database.
 */
public class DaoSessionHelper {
    private static final DaoSessionHelper sInstance = new DaoSessionHelper();
    private volatile DaoSession mDaoSession;

    public static DaoSessionHelper getInstance() {
        return sInstance;
    }

    public void init(Database db) {
        mDaoSession = new DaoMaster(db).newSession();
    }

    public void release() {
        mDaoSession = null;
    }

    public DaoSession getDaoSession() {
        // Reading the volatile field once means the null check and the return see the same
        // session.
        DaoSession session = mDaoSession;
        if (session == null) {
            throw new IllegalStateException("IM database is not open");
        }
        return session;
    }
}
