/*
 * Supplies the subscription list's loading row, view type 0: a ProgressBar built in code. Binding
 * does nothing, since the spinner shows no data.
 */
package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The subscription list's row while the accounts load.
 */
public class SubscriptionLoadingItem implements ISubscriptionListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        // Full width and only as tall as the spinner, set as RecyclerView layout params because
        // the view goes straight into the list.
        progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so it is created through an empty anonymous subclass.
        return new RecyclerView.ViewHolder(progressBar) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object imageLoadTag) {
    }

    @Override
    public int getItemViewType() {
        return 0;
    }
}
