package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a group conversation's detail list.
 */
public interface IGroupConvDetailListItem {
    int getItemViewType();

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    void onViewRecycled(RecyclerView.ViewHolder holder);
}
