package com.cydetec.sdk.chatui.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * A row inside a group of the contacts list: 0 empty prompt, 1 user, 2 group conversation.
 */
public interface IContactListChildItem {
    View getView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild,
                 View convertView, ViewGroup parent);

    boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);

    int getItemType();
}
