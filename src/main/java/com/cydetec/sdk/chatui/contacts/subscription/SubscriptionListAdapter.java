/*
 * Backs the subscription RecyclerView with a list of ISubscriptionListItem objects, and each item
 * supplies its own view type and binding. The list is always replaced as a whole: setItems shows
 * real entries, while showLoadingView and showEmptyView swap in a single placeholder item. Each
 * change triggers a full notifyDataSetChanged. Holder creation picks a factory by view type, and
 * binding hands the holder and the shared image-load tag back to the item at that position.
 */
package com.cydetec.sdk.chatui.contacts.subscription;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.ISubscriptionListItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionEmptyItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionLoadingItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionNormalListItem;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ISubscriptionListItem> mItems = new ArrayList<>();

    /**
     * Opaque tag given to every item when it is bound; it is set once, at construction.
     */
    private final Object mImageLoadTag;

    public SubscriptionListAdapter(@NonNull Object imageLoadTag) {
        mImageLoadTag = imageLoadTag;
    }

    public void setItems(@Nullable List<ISubscriptionListItem> items) {
        // Null or empty input does not leave zero rows; it shows the single empty-state item
        // instead.
        if (CollectionUtil.isEmpty(items)) {
            showEmptyView();
            return;
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void showLoadingView() {
        mItems.clear();
        mItems.add(new SubscriptionLoadingItem());
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        mItems.clear();
        mItems.add(new SubscriptionEmptyItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Items must report type 0, 1 or 2; any other value fails here with an AssertionError.
        switch (viewType) {
            case 0: // loading
                holder = SubscriptionLoadingItem.onCreateViewHolder(parent);
                break;
            case 1: // normal
                holder = SubscriptionNormalListItem.onCreateViewHolder(parent);
                break;
            case 2: // empty
                holder = SubscriptionEmptyItem.onCreateViewHolder(parent);
                break;
            default:
                throw new AssertionError("unknown view type = " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this,holder,position);
        ISubscriptionListItem iSubscriptionListItem = mItems.get(position);
        iSubscriptionListItem.onBindViewHolder(holder, mImageLoadTag);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Asking the item itself keeps the holder built in onCreateViewHolder in step with the
        // item later bound to it, so the cast inside the item's bind matches.
        return mItems.get(position).getItemViewType();
    }
}
