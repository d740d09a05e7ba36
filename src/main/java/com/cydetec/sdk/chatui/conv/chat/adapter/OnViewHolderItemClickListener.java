package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.view.View;

/**
 * A list row was tapped.
 */
public interface OnViewHolderItemClickListener<T> {
    void onItemClick(View view, T item);
}
