package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

/**
 * A group row of the contacts list: 0 label, 1 tag, 2 divider, 3 entry (my organisation, subscriptions).
 */
public interface IContactListItem {
    View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    IContactListChildItem getChild(int childPosition);

    int getChildrenCount();

    int getItemType();
}
