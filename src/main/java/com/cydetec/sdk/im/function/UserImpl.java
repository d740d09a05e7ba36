/*
 * Fetches the given users from the server on the IM thread and stores whatever comes back through
 * UserDaoHelper.
 */
package com.cydetec.sdk.im.function;

import android.text.TextUtils;

import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.IMRequest;
import com.cydetec.sdk.im.net.api.IMApi;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;
import java.util.Set;

import rx.Subscription;

/**
 * Keeps the IM database's users in step with the server.
 */
public class UserImpl {

    public Subscription updateUsers(final Set<String> ucids) {
        // No listener is passed, so the result and any error are dropped; the returned
        // Subscription only lets the caller cancel.
        return IMRequest.run(() -> {
            // The ids are joined with commas, so {"a","b"} becomes "a,b"; an errno other than 0
            // throws before anything is saved.
            List<ShortUserInfo> users = IMRequest.ok(IMNetManager.getInstance().createApi(IMApi.class)
                    .fetchUsers(TextUtils.join(",", ucids))).data;
            if (users != null) {
                DBManager.getInstance().getUserDaoHelper().saveUsers(users);
            }
            return users;
        }, null);
    }
}
