/*
 * Declares what a contacts row or search result can do: call a user, open a user or group chat,
 * show user or conversation details, open an organisation page, or open the subscriptions. Rows
 * hold an implementation and call it when tapped; every argument is marked non-null.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * What the contacts' rows can do.
 */
public interface ContactsOperationCallback {
    void makePhoneCall(@NonNull ShortUserInfo userInfo);

    void goToUserChat(@NonNull ShortUserInfo userInfo);

    void goToGroupChat(@NonNull ConvBean conv);

    void goToUserDetail(@NonNull ShortUserInfo userInfo);

    void goToConvDetail(@NonNull ConvBean conv);

    /**
     * ContactOrgListItem calls this with the organisation bean it was built with.
     */
    void goToUserOrg(@NonNull UserOrgBean org);

    void goToSubscription();
}
