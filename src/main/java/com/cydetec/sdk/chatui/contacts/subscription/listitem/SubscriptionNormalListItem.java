/*
 * Represents one subscription account as a list row. A static factory inflates the row layout into
 * a private ViewHolder that caches the avatar, name and description views. Binding fills those
 * views from the account, loads the avatar, and installs a click listener. That listener turns the
 * account into a ShortUserInfo and asks the stored operation callback to open a chat with it. The
 * item reports view type 1, which the adapter maps back to this factory.
 */
package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class SubscriptionNormalListItem implements ISubscriptionListItem {

    @NonNull
    private final AccountDetailInfo mUserInfo;

    @NonNull
    private final ContactsOperationCallback mCallback;

    public SubscriptionNormalListItem(@NonNull AccountDetailInfo userInfo, @NonNull ContactsOperationCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    /**
     * Inflated with attachToRoot set to false, so the RecyclerView attaches the row itself.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_subscription_normal, parent, false);
        return new ViewHolder(view);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        final View rootView;

        final ImageView avatarImageView;

        final TextView nameTextView;

        final TextView descTextView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.avatarImageView = ViewHelper.findView(rootView, R.id.subscription_list_avatar);
            this.nameTextView = ViewHelper.findView(rootView, R.id.subscription_list_name);
            this.descTextView = ViewHelper.findView(rootView, R.id.subscription_list_desc);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object imageLoadTag) {
        // The cast holds because the adapter creates type-1 holders through this class's factory.
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nameTextView.setText(mUserInfo.name);
        holder.descTextView.setText(mUserInfo.description);
        // Each bind installs a new listener over the old one, so a recycled row opens the account
        // it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // A fresh ShortUserInfo is built on every click from the account's avatar, name
                // and id.
                ShortUserInfo shortUserInfo = new ShortUserInfo();
                shortUserInfo.avatar = mUserInfo.avatar;
                shortUserInfo.name = mUserInfo.name;
                // The account id goes into the ucid field of the chat target.
                shortUserInfo.ucid = mUserInfo.accountId;
                // subscription account user type
                shortUserInfo.type = 3;
                mCallback.goToUserChat(shortUserInfo);
            }
        });
        // The same dimension resource is passed for both requested avatar sizes.
        ConvUiHelper.loadAvatar(holder.itemView.getContext(), mUserInfo.avatar, holder.avatarImageView, R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }
}
