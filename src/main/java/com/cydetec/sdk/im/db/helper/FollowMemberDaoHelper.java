package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.table.FollowMember;
import com.cydetec.sdk.im.db.table.FollowMemberDao;

import java.util.List;

/**
 * The users the signed-in user follows, by tag.
 */
public class FollowMemberDaoHelper {

    private FollowMemberDao getFollowMemberDao() {
        return DaoSessionHelper.getInstance().getDaoSession().getFollowMemberDao();
    }

    /** Stores the member unless the user is already followed under that tag; true when it was new. */
    public boolean addFollowMember(FollowMember member) {
        if (getFollowMemberDao().queryBuilder()
                .where(FollowMemberDao.Properties.TagId.eq(member.getTagId()),
                        FollowMemberDao.Properties.Ucid.eq(member.getUcid()))
                .count() > 0) {
            return false;
        }
        getFollowMemberDao().insert(member);
        return true;
    }

    /** The user is no longer followed under any tag. */
    public void deleteFollowMember(String ucid) {
        getFollowMemberDao().queryBuilder().where(FollowMemberDao.Properties.Ucid.eq(ucid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Replaces all followed users. */
    public void replaceFollowMembers(List<FollowMember> members) {
        getFollowMemberDao().deleteAll();
        getFollowMemberDao().insertInTx(members);
    }
}
