/*
 * A contacts-list row that shows an empty spacer whose pixel height is fixed when the item is
 * created; it has no children, so an expandable list treats it as a leaf row.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

/**
 * 可自定义高度的 divider item
 */
public class ContactResizableDividerListItem implements IContactListItem {
    @Px
    private final int mDividerHeightPixel;

    public ContactResizableDividerListItem(@Px int dividerHeightPixel) {
        mDividerHeightPixel = dividerHeightPixel;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int childPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_resizable_divider_item, parent, false);
        }
        // The height is set on every call, not only after inflation, because a recycled view may
        // still carry the height of another divider.
        convertView.getLayoutParams().height = mDividerHeightPixel;
        return convertView;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // Not reached when callers respect getChildrenCount, which always returns 0 here.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
