package com.lorletec.matrixgs.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter over groups of rows: each group shows a head row (view type 0) and, while expanded,
 * its rows (view type 1). mIndexMap tells for each adapter position where its row comes from; it is
 * worked out again whenever the data are set or said to have changed.
 */
public abstract class RecyclerExpandBaseAdapter<G, C, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_CHILD = 1;

    protected List<ExpandGroupItemEntity<G, C>> mDataList = new ArrayList<>();
    protected Map<Integer, ExpandGroupIndexEntity> mIndexMap = new HashMap<>();

    public RecyclerExpandBaseAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildIndexMap();
            }
        });
    }

    public void setData(List<ExpandGroupItemEntity<G, C>> data) {
        mDataList = data != null ? data : new ArrayList<ExpandGroupItemEntity<G, C>>();
        notifyDataSetChanged();
    }

    private void buildIndexMap() {
        mIndexMap.clear();
        int position = 0;
        for (int group = 0; group < mDataList.size(); group++) {
            ExpandGroupItemEntity<G, C> entity = mDataList.get(group);
            List<C> children = entity.getChildList();
            int count = children == null ? 0 : children.size();
            mIndexMap.put(position++, new ExpandGroupIndexEntity(group, -1, count));
            if (entity.isExpand()) {
                for (int child = 0; child < count; child++) {
                    mIndexMap.put(position++, new ExpandGroupIndexEntity(group, child, count));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mIndexMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        ExpandGroupIndexEntity index = mIndexMap.get(position);
        return index != null && index.getChildIndex() < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }
}
