/*
 * A non-expandable section label in the contacts list that shows one category name. It reports no
 * children and item type 0, so the list can recycle its views apart from tag (1) and divider (2)
 * entries.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

public class LabelListItem implements IContactListItem {
    private final int mTagId;
    /**
     * Shown as given; the tag id is used only by toString.
     */
    private final CharSequence mLabel;

    /**
     * @param tagId tagId
     * @param label 分类名
     */
    public LabelListItem(int tagId, @NonNull CharSequence label) {
        mTagId = tagId;
        mLabel = label;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_category_label_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // Reuses the holder stored on the view at inflation, so no view lookup repeats on each
            // bind.
            vh = (ViewHolder) convertView.getTag();
        }
        vh.categoryNameTextView.setText(mLabel);
        return convertView;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // getChildrenCount returns 0, so only a call that breaks that contract reaches this.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public String toString() {
        return "LabelListItem{" +
                "mTagId=" + mTagId +
                ", mLabel=" + mLabel +
                '}';
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    private static class ViewHolder {
        final TextView categoryNameTextView;

        ViewHolder(View convertView) {
            // Looked up once for each inflated view, then cached in the holder.
            categoryNameTextView = (TextView) ViewHelper.findView(convertView, R.id.chatui_tv_contacts_category_name);
        }
    }
}
