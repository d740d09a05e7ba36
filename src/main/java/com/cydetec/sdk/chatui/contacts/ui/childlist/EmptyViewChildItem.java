/*
 * Placeholder child row that shows a prompt message when a contacts group has no entries. It
 * inflates its own layout or reuses a recycled view through a holder kept in the view's tag. It
 * sets the message on every bind and does not consume clicks.
 */
package com.cydetec.sdk.chatui.contacts.ui.childlist;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

public class EmptyViewChildItem implements IContactListChildItem {

    private final CharSequence mEmptyViewMsg;

    public EmptyViewChildItem(CharSequence emptyViewMsg) {
        mEmptyViewMsg = emptyViewMsg;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_empty_view, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, since a reused view would otherwise show the previous prompt.
        viewHolder.promptTextView.setText(mEmptyViewMsg);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unhandled by this row.
        return false;
    }

    @Override
    public String toString() {
        return "EmptyViewChildItem{" +
                "mEmptyViewMsg=" + mEmptyViewMsg +
                '}';
    }

    @Override
    public int getItemType() {
        // Returns 0, unlike the values used by the user and group rows.
        return 0;
    }

    private static class ViewHolder {
        final TextView promptTextView;

        private ViewHolder(View view) {
            promptTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_empty_msg);
        }
    }
}
