/*
 * A contacts entry row with a fixed icon and a resource title; a tap hands off to the callback's
 * goToSubscription, so the callback given here decides what opens.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.common.utils.ContextHolder;

/**
 * The subscription accounts; a tap opens their list.
 */
public class ContactSubsriptionListItem extends ContactEntryListItem {
    /**
     * Not checked for null; a null callback fails only when the row is tapped.
     */
    private final ContactsOperationCallback mCallback;

    public ContactSubsriptionListItem(ContactsOperationCallback callback) {
        super(R.drawable.chatui_contacts_subscription, ContextHolder.appContext().getString(R.string.chatui_subscription_title));
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        mCallback.goToSubscription();
    }
}
