// TEMPORARY local compile shim; never committed
package com.cydetec.recyclerview;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
public abstract class PaginationWrappedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClick { void onClick(android.view.View v, int position); }
    List<T> datas = new ArrayList<>();
    public PaginationWrappedAdapter(Paginable p) {}
    public abstract void onLJBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);
    public abstract RecyclerView.ViewHolder onLJCreateViewHolder(ViewGroup viewGroup, int viewType);
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return onLJCreateViewHolder(parent, viewType); }
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { onLJBindViewHolder(holder, position); holder.itemView.setOnClickListener(v -> { if (click != null) click.onClick(v, holder.getAdapterPosition()); }); }
    OnItemClick click;
    @Override public int getItemCount() { return datas == null ? 0 : datas.size(); }
    public List<T> getDatas() { return datas; }
    public void setDatas(List<T> d) { datas = d; }
    public void refresh() {}
    public void setOnItemClickListener(OnItemClick l) { click = l; }
}
