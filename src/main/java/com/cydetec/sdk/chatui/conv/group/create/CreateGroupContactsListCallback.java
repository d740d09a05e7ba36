package com.cydetec.sdk.chatui.conv.group.create;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Which contacts a list picking group members shows as picked, and what it does when one is (un)picked.
 */
public interface CreateGroupContactsListCallback {
    /** Picked and not to be unpicked (e.g. members already in the group). */
    boolean isUserReserved(String ucid);

    boolean isUserSelected(String ucid);

    void onSelectionStatusChanged(ShortUserInfo userInfo, boolean selected, int source);
}
