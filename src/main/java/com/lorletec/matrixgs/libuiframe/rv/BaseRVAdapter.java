/*
 * Base adapter over a list of values with a single view type. Each row holder comes from the
 * subclass's createViewHolder, and every bind hands the holder its value, position, total count
 * and both listeners. refreshData swaps in a new list and redraws every row.
 */
package com.lorletec.matrixgs.libuiframe.rv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecycleView的Adapter基类
 * 用于减少Adapter冗余代码
 */

public abstract class BaseRVAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<V> mValueList;
    private OnRVItemClickListener<V> mOnItemClickListener;
    private OnRVItemLongClickListener<V> mOnItemLongClickListener;
    /**
     * Only stored here; subclasses read it through getItemAnalyticsId.
     */
    private String mItemAnalyticsId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same kind of holder.
        BaseViewHolder viewHolder = createViewHolder(parent.getContext(), parent);
        return viewHolder;
    }

    /**
     * The cast assumes every holder came from createViewHolder. Listeners are passed at bind time,
     * so a listener set later reaches a row only when that row is bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).setData(mValueList.get(position), position,
                getItemCount(), mOnItemClickListener, mOnItemLongClickListener);
    }

    protected abstract BaseViewHolder createViewHolder(Context context, ViewGroup parent);

    public void setOnRVItemClickListener(OnRVItemClickListener<V> itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setOnRVItemLongClickListener(OnRVItemLongClickListener<V> itemLongClickListener) {
        this.mOnItemLongClickListener = itemLongClickListener;
    }

    public void refreshData(List<V> valueList) {
        // Keeps the caller's list itself, so later changes to that list show up on the next bind;
        // null empties the adapter.
        this.mValueList = valueList;
        notifyDataSetChanged();
    }

    public List<V> getDataList() {
        return mValueList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0, so nothing is bound before refreshData supplies data.
        return mValueList == null ? 0 : mValueList.size();
    }

    protected String getItemAnalyticsId() {
        return mItemAnalyticsId;
    }

    public void setItemAnalyticsId(String itemAnalyticsId) {
        this.mItemAnalyticsId = itemAnalyticsId;
    }
}
