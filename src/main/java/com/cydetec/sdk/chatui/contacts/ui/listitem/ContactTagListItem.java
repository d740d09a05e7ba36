/*
 * A collapsible group header for the contacts list: it shows a tag name and an arrow for the
 * expanded state, and it owns the child rows filed under that tag. The list calls getView for the
 * header, and getChildrenCount and getChild for the rows beneath it. getItemType returns 1, which
 * keeps its recycled views apart from the label (0) and divider (2) entries.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

public class ContactTagListItem implements IContactListItem {
    private final int mTagId;
    private final CharSequence mTagName;
    /**
     * Kept by reference, so later changes to the caller's list change what getChildrenCount and
     * getChild report.
     */
    @NonNull
    private final List<IContactListChildItem> mChildItemList;

    public ContactTagListItem(int tagId, CharSequence tagName, @NonNull List<IContactListChildItem> childItemList) {
        mTagId = tagId;
        mTagName = tagName;
        mChildItemList = childItemList;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // A recycled view is assumed to come from this same layout, so its tag holds the
            // ViewHolder stored at inflation; a view of another item type would fail the cast.
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tagNameTextView.setText(mTagName);
        // Down arrow when the group is expanded, right arrow when it is collapsed.
        int indicatorResId = isExpanded ? R.drawable.chatui_contacts_list_arrow_down : R.drawable.chatui_contacts_list_arrow_right;
        vh.expandIndicatorImageView.setImageResource(indicatorResId);
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return mChildItemList.size();
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // An index outside 0 to getChildrenCount() - 1 throws from List.get.
        return mChildItemList.get(childPosition);
    }

    @Override
    public String toString() {
        return "ContactTagListItem{" +
                "mTagId=" + mTagId +
                ", mTagName=" + mTagName +
                ", mChildItemList=" + mChildItemList +
                '}';
    }

    @Override
    public int getItemType() {
        return 1;
    }

    private static class ViewHolder {
        final TextView tagNameTextView;
        final ImageView expandIndicatorImageView;

        ViewHolder(View convertView) {
            tagNameTextView = (TextView) ViewHelper.findView(convertView, R.id.chatui_tv_contacts_tag_name);
            expandIndicatorImageView = (ImageView) ViewHelper.findView(convertView, R.id.chatui_iv_contacts_group_indicator);
        }
    }

}
