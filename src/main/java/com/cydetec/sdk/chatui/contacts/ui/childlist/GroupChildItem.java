/*
 * Renders a group conversation row in the contacts list, reusing the same child layout as the user
 * rows. It binds only the avatar, the group name and the chat button. Its holder hides the org
 * text and the call button once, when it is created for a freshly inflated view. A click on the
 * row and a click on the chat button both open the group chat through ContactsOperationCallback.
 */
package com.cydetec.sdk.chatui.contacts.ui.childlist;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.bean.ConvBean;

public class GroupChildItem implements IContactListChildItem, View.OnClickListener {

    @NonNull
    private final ConvBean mConvBean;

    @NonNull
    private ContactsOperationCallback mCallback;


    public GroupChildItem(@NonNull ConvBean convBean, @NonNull ContactsOperationCallback callback) {
        mConvBean = convBean;
        mCallback = callback;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        boolean isReuse = false;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Marks a recycled view so loadAvatar knows the image view is being reused.
            isReuse = true;
        }
        ConvUiHelper.loadAvatar(convertView.getContext(), mConvBean.avatarUrl, viewHolder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, isReuse);
        // The name is set as it is, with no fallback for an empty name, unlike the user rows.
        viewHolder.userNameTextView.setText(mConvBean.name);
        // The listener is set again on every bind, so a recycled button opens this item's
        // conversation.
        viewHolder.goToChatButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Opens the group chat and reports the click as handled.
        mCallback.goToGroupChat(mConvBean);
        return true;
    }

    @Override
    public String toString() {
        return "GroupChildItem{" +
                "mConvBean=" + mConvBean +
                '}';
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is dropped; otherwise only the chat
        // button id opens the chat.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToGroupChat(mConvBean);
        }
    }

    @Override
    public int getItemType() {
        // Returns 2, unlike the empty row (0) and the user row (1).
        return 2;
    }

    private static class ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final ImageButton goToChatButton;

        private ViewHolder(View view) {
            avatarImageView = ViewHelper.findView(view, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_user_name);
            goToChatButton = ViewHelper.findView(view, R.id.chatui_ib_contacts_send_msg);
            // These are hidden only here, when the holder is built; getView never changes their
            // visibility again.
            ViewHelper.findView(view, R.id.chatui_tv_contacts_org_name).setVisibility(View.GONE);
            ViewHelper.findView(view, R.id.chatui_ib_contacts_call_phone).setVisibility(View.GONE);
        }
    }
}
