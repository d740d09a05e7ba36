/*
 * An entry row for the user's organisation: the icon and name come from the caller, and a tap
 * passes the stored UserOrgBean to the callback's goToUserOrg.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;

/**
 * The user's organisation; a tap opens its member list.
 */
public class ContactOrgListItem extends ContactEntryListItem {
    private final UserOrgBean mUserOrgBean;
    private final ContactsOperationCallback mCallback;

    /**
     * The label is passed separately from the bean, so the shown name need not come from it;
     * callback must not be null, because onClick dereferences it.
     */
    public ContactOrgListItem(int iconResId, UserOrgBean userOrgBean, String name, ContactsOperationCallback callback) {
        super(iconResId, name);
        mUserOrgBean = userOrgBean;
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        mCallback.goToUserOrg(mUserOrgBean);
    }
}
