/*
 * Base for top-level contacts rows that open another page when tapped. Each row shows a fixed icon
 * and name, has no children and reports item type 3. Subclasses supply only onClick, which getView
 * sets as the row's click listener.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

/**
 * A contacts list row that opens a page when tapped (an icon and a name, no children).
 */
abstract class ContactEntryListItem implements IContactListItem, View.OnClickListener {
    private final int mIconResId;
    private final CharSequence mName;

    ContactEntryListItem(int iconResId, CharSequence name) {
        mIconResId = iconResId;
        mName = name;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView,
                        ViewGroup parent) {
        // A recycled view gets its icon, name and listener set again, so nothing from the row it
        // showed before remains.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.chatui_contacts_list_entry_item, parent, false);
        ((ImageView) view.findViewById(R.id.chatui_iv_contacts_entry_icon)).setImageResource(mIconResId);
        ((TextView) view.findViewById(R.id.chatui_tv_contacts_entry_name)).setText(mName);
        // The row handles its own tap, since there are no children to expand.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // With no child and a count of 0, these rows never expand.
        return null;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public int getItemType() {
        // Type 3 tells the list's adapter that this is an entry row.
        return 3;
    }
}
