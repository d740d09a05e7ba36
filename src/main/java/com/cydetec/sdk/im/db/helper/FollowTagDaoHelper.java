/*
 * Stores and reads the local follow tags through a lazily created singleton that fetches the tag
 * DAO from the shared session on every call. Reads come back sorted by tag id, and a write
 * replaces the whole table.
 */
package com.cydetec.sdk.im.db.helper;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.db.table.FollowTag;
import com.cydetec.sdk.im.db.table.FollowTagDao;

import java.util.List;

public class FollowTagDaoHelper {

    /**
     * Marked volatile so that, under the double-checked locking in getInstance, any thread that
     * sees a non-null value also sees a fully built object.
     */
    private static volatile FollowTagDaoHelper sInstance;

    private FollowTagDaoHelper() {
    }

    public static FollowTagDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (FollowTagDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new FollowTagDaoHelper();
                }
            }
        }
        return sInstance;
    }


    private FollowTagDao getFollowTagDao() {
        return DaoSessionHelper.getInstance().getDaoSession().getFollowTagDao();
    }


    public List<FollowTag> getFollowTagList() {
        return getFollowTagDao().queryBuilder().orderAsc(FollowTagDao.Properties.TagId).list();
    }

    public void insertFollowTagList(@NonNull List<FollowTag> list) {
        // Every existing row is removed first, so the table ends up holding exactly the given
        // list. An empty list leaves the table empty.
        getFollowTagDao().deleteAll();
        getFollowTagDao().insertInTx(list);
    }


    public FollowTag getFollowTagById(int id) {
        // unique() returns null when no row has this tag id, and greenDAO throws if more than one
        // row matches.
        return getFollowTagDao().queryBuilder().where(FollowTagDao.Properties.TagId.eq(id)).unique();
    }


}
