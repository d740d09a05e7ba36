/*
 * Supplies the subscription list's row for when there are no accounts: view type 2, with its view
 * taken from the host's page configuration. Nothing is bound, because the row shows no data.
 */
package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * The subscription list's row when there are no accounts: the host's no-data view.
 */
public class SubscriptionEmptyItem implements ISubscriptionListItem {

    /**
     * Static, so the adapter can build the holder from the view type alone; the empty anonymous
     * subclass is needed because ViewHolder is abstract.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(ChatUiSdk.getChatUiPageConfigDependency()
                .getNoDataView(parent.getContext(), parent, false, 0)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object imageLoadTag) {
    }

    @Override
    public int getItemViewType() {
        // Has to match the type the adapter maps to this class's onCreateViewHolder.
        return 2;
    }
}
