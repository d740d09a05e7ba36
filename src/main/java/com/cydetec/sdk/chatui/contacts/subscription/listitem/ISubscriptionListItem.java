package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the subscription list: 0 loading, 1 an account, 2 empty.
 */
public interface ISubscriptionListItem {
    void onBindViewHolder(RecyclerView.ViewHolder holder, Object imageLoadTag);

    int getItemViewType();
}
