/*
 * Keeps one database per user id, opened through WCDB with greenDAO's generated schema, and hands
 * its DAO session to DaoSessionHelper. The four table helpers are made once and look up the
 * current session on each call, so they follow whichever database init opened last. close releases
 * both the session and the file.
 */
package com.cydetec.sdk.im.db;

import android.content.Context;
import android.util.Log;

import com.cydetec.sdk.im.db.helper.ConvDaoHelper;
import com.cydetec.sdk.im.db.helper.DaoSessionHelper;
import com.cydetec.sdk.im.db.helper.MsgCardConfigDaoHelper;
import com.cydetec.sdk.im.db.helper.MsgDaoHelper;
import com.cydetec.sdk.im.db.helper.UserDaoHelper;
import com.cydetec.sdk.im.db.table.DaoMaster;
import com.cydetec.sdk.im.db.wcdb.WCSQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the signed-in user's IM database (one file per user, through WCDB) and hands out its table helpers.
 */
public class DBManager {
    private static final String TAG = "DBManager";
    private static final DBManager sInstance = new DBManager();

    private WCSQLiteOpenHelper mOpenHelper;
    private final MsgDaoHelper mMsgDaoHelper = new MsgDaoHelper();
    private final ConvDaoHelper mConvDaoHelper = new ConvDaoHelper();
    private final UserDaoHelper mUserDaoHelper = new UserDaoHelper();
    private final MsgCardConfigDaoHelper mMsgCardConfigDaoHelper = new MsgCardConfigDaoHelper();

    public static DBManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String ucid) {
        // Closing first lets init switch users, because the earlier file is released before
        // another one opens.
        close();
        // The file name carries the user id, so a ucid of 42 gives im_42.db.
        mOpenHelper = new WCSQLiteOpenHelper(context, "im_" + ucid + ".db", DaoMaster.SCHEMA_VERSION) {
            @Override
            public void onCreate(Database db) {
                DaoMaster.createAllTables(db, false);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // As DaoMaster.DevOpenHelper: the IM data is fetched again from the server.
                Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
                // Every table is dropped and recreated, so all stored rows are lost on a version
                // change.
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
            }
        };
        // getWritableDb opens the file, and runs onCreate or onUpgrade first when they are needed.
        DaoSessionHelper.getInstance().init(mOpenHelper.getWritableDb());
    }

    public synchronized void close() {
        // The session is released first, so callers get an IllegalStateException instead of
        // reaching a closed database.
        DaoSessionHelper.getInstance().release();
        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }
    }

    public MsgDaoHelper getMsgDaoHelper() {
        return mMsgDaoHelper;
    }

    public ConvDaoHelper getConvDaoHelper() {
        return mConvDaoHelper;
    }

    public UserDaoHelper getUserDaoHelper() {
        return mUserDaoHelper;
    }

    public MsgCardConfigDaoHelper getMsgCardConfigDaoHelper() {
        return mMsgCardConfigDaoHelper;
    }
}
