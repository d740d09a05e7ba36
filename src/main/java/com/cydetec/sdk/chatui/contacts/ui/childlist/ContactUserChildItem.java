/*
 * Renders one contact row in the expandable contacts list. On each bind it sets the name, the
 * avatar and, unless the row is for a client or owner, the org name and call button. A new view is
 * inflated from the shared tag-child layout, and a recycled one is reused through the ViewHolder
 * stored in its tag. The item itself serves as the click listener for its call and chat buttons. A
 * click on the row opens the user detail screen, and all actions go to ContactsOperationCallback.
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
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ContactUserChildItem implements IContactListChildItem, View.OnClickListener {

    @NonNull
    private final ShortUserInfo mUserInfo;
    @NonNull
    private final ContactsOperationCallback mCallback;

    /**
     * Set by ContactsListHelper when the tag id is 2. It hides the org name and the call button.
     */
    private final boolean mIsClientOrOwner;

    public ContactUserChildItem(@NonNull ShortUserInfo userInfo,
                                @NonNull ContactsOperationCallback callback,
                                boolean isClientOrOwner) {
        // Only userInfo is checked here; the callback is stored as given.
        Objects.requireNonNull(userInfo);
        mUserInfo = userInfo;
        mCallback = callback;
        mIsClientOrOwner = isClientOrOwner;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Tells loadAvatar whether the image view came from a recycled row.
        boolean isReuse = false;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            isReuse = true;
        }
        ContactsUiHelper.setupUserName(mUserInfo, viewHolder.userNameTextView);
        // Both branches set the visibility of the org text and the call button, because a recycled
        // row may carry the state of a previous binding.
        if (mIsClientOrOwner) {
            viewHolder.orgNameTextView.setVisibility(View.GONE);
            viewHolder.callPhoneButton.setVisibility(View.GONE);
        } else {
            ContactsUiHelper.setupOrgName(mUserInfo, viewHolder.orgNameTextView);
            // Listeners are set again on every bind, so a recycled button calls this item and not
            // the one that used the view before.
            viewHolder.callPhoneButton.setOnClickListener(this);
            viewHolder.callPhoneButton.setVisibility(View.VISIBLE);
        }
        viewHolder.goToChatButton.setOnClickListener(this);
        ConvUiHelper.loadAvatar(convertView.getContext(), mUserInfo.avatar, viewHolder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, isReuse);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the child click as handled by this row.
        mCallback.goToUserDetail(mUserInfo);
        return true;
    }

    @Override
    public String toString() {
        return StringUtil.format("User: name=%s, ucid=%s, org=%s", mUserInfo.name, mUserInfo.ucid, mUserInfo.org);
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the button click is dropped.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Both buttons share this listener, so the view id selects the action; any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(mUserInfo);
        }
    }

    @Override
    public int getItemType() {
        // Returns 1, while EmptyViewChildItem returns 0 and GroupChildItem returns 2, so each row
        // kind reports its own value.
        return 1;
    }

    /**
     * Caches the view lookups once per inflated view, so rebinding a recycled row needs no further
     * findView calls.
     */
    private static class ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        private ViewHolder(View view) {
            avatarImageView = ViewHelper.findView(view, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(view, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(view, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
