/*
 * Replacement for the paged-list widget library com.cydetec.recyclerview (outside code, not served
 * by any registry): an adapter whose rows grow page by page; each page set is added after the rows
 * already there, refresh() starts again from none.
 */
package com.cydetec.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginationWrappedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Paginable paginable;
    private final List<T> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PaginationWrappedAdapter(Paginable paginable) {
        this.paginable = paginable;
    }

    public abstract void onLJBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract RecyclerView.ViewHolder onLJCreateViewHolder(ViewGroup viewGroup, int viewType);

    public List<T> getDatas() {
        return datas;
    }

    /** Adds a page of rows after those loaded; null adds nothing. */
    public void setDatas(List<T> page) {
        if (page != null) {
            datas.addAll(page);
        }
        paginable.onLoadedCountChanged(datas.size());
    }

    public void refresh() {
        datas.clear();
        paginable.onLoadedCountChanged(0);
        notifyDataSetChanged();
    }

    Paginable getPaginable() {
        return paginable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onLJCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onLJBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
