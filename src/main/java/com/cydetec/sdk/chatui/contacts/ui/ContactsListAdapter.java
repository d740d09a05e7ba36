/*
 * Adapts a list of contact groups to an ExpandableListView and delegates nearly everything to the
 * items. Each IContactListItem is a group that reports its child count, children, view type and
 * view. Each IContactListChildItem builds its own view, reports its type and handles its own
 * click. The adapter also acts as the list's child-click listener: it resolves the clicked
 * position to a child and forwards the event. updateList either replaces the groups or inserts new
 * ones at the front or back, then refreshes the whole list.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;

import java.util.ArrayList;
import java.util.List;

public class ContactsListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private static final String TAG = ContactsListAdapter.class.getSimpleName();

    private final List<IContactListItem> mListItem = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;

    public ContactsListAdapter(@NonNull Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateList(@NonNull List<IContactListItem> list) {
        // Short form that replaces all groups.
        updateList(list, true, false);
    }

    /**
     * When isReloadData is true, isTop is ignored. Otherwise, with groups [A, B] and a new list
     * [C], isTop true gives [C, A, B] and false gives [A, B, C].
     */
    public void updateList(@NonNull List<IContactListItem> list, boolean isReloadData, boolean isTop) {
        if (isReloadData) {
            mListItem.clear();
            mListItem.addAll(list);
        } else {
            if (isTop) {
                mListItem.addAll(0, list);
            } else {
                mListItem.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mListItem.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        IContactListItem group = mListItem.get(groupPosition);
        return group.getChildrenCount();
    }

    @Override
    public IContactListItem getGroup(int groupPosition) {
        return mListItem.get(groupPosition);
    }

    @Override
    public IContactListChildItem getChild(int groupPosition, int childPosition) {
        IContactListItem group = mListItem.get(groupPosition);
        return group.getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: after an update, the
        // same id can name a different group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        IContactListItem group = mListItem.get(groupPosition);
        return group.getView(mLayoutInflater, groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        IContactListItem group = mListItem.get(groupPosition);
        IContactListChildItem child = group.getChild(childPosition);
        return child.getView(mLayoutInflater, groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildTypeCount() {
        // Child items must report types 0 to 2 and groups types 0 to 3, so that view recycling
        // hands back matching convert views.
        return 3;
    }

    @Override
    public int getGroupTypeCount() {
        return 4;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        IContactListItem group = mListItem.get(groupPosition);
        IContactListChildItem child = group.getChild(childPosition);
        return child.getItemType();
    }

    @Override
    public int getGroupType(int groupPosition) {
        IContactListItem group = mListItem.get(groupPosition);
        return group.getItemType();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so clicks on any child reach onChildClick.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        IContactListItem contactsItem = mListItem.get(groupPosition);
        IContactListChildItem childItem = contactsItem.getChild(childPosition);
        // The child's return value tells the ExpandableListView whether the click was handled.
        return childItem.onChildClick(parent, v, groupPosition, childPosition, id);
    }
}
