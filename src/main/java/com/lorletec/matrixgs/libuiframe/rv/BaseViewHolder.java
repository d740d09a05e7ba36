/*
 * Base row holder that inflates a layout id into its item view and sends each setData call on to
 * the subclass's bindData.
 */
package com.lorletec.matrixgs.libuiframe.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder基类
 */

public abstract class BaseViewHolder<V> extends RecyclerView.ViewHolder {
    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated without attaching, because RecyclerView adds the item view itself; attaching
        // would make inflate return the parent.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * Called by BaseRVAdapter on every bind; it only forwards to bindData.
     */
    public void setData(final V value, final int position, int totalCount,
                        final OnRVItemClickListener<V> itemClickListener,
                        final OnRVItemLongClickListener<V> itemLongClickListener) {
        bindData(value, position, totalCount, itemClickListener, itemLongClickListener);
    }

    /**
     * Taken from the item view, so it is the parent's context.
     */
    public Context getContext() {
        return itemView.getContext();
    }

    protected abstract void bindData(V value, int position, int totalCount,
                                     OnRVItemClickListener<V> itemClickListener,
                                     OnRVItemLongClickListener<V> itemLongClickListener);
}
