/*
 * Mirrors the server's user summaries into the local User table, keyed by ucid: saveUsers updates
 * a known user in place and adds an unknown one.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.db.table.UserDao;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

public class UserDaoHelper {

    private UserDao getUserDao() {
        return DaoSessionHelper.getInstance().getDaoSession().getUserDao();
    }

    public User getUserById(String ucid) {
        // unique() throws when more than one row has this ucid and returns null when none does.
        return getUserDao().queryBuilder().where(UserDao.Properties.Ucid.eq(ucid)).unique();
    }

    public void saveUsers(List<ShortUserInfo> users) {
        for (ShortUserInfo info : users) {
            User user = getUserById(info.ucid);
            // Only a new row gets the ucid set; a found row keeps its own, and every other field
            // is overwritten, nulls included.
            if (user == null) {
                user = new User();
                user.setUcid(info.ucid);
            }
            user.setName(info.name);
            user.setAvatar(info.avatar);
            user.setMobile(info.mobile);
            user.setCompPhone(info.compPhone);
            user.setOrg(info.org);
            user.setType(info.type);
            getUserDao().insertOrReplace(user);
        }
    }
}
