package com.cydetec.common.ui.view.fulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives FullListView one view per item.
 */
public abstract class FullListAdapter<T> {

    protected final LayoutInflater mInflate;
    private final List<T> mData = new ArrayList<>();
    private FullListView mListView;

    public FullListAdapter(Context context) {
        mInflate = LayoutInflater.from(context);
    }

    /**
     * The item's view, or null to show nothing for it.
     */
    public abstract View getView(ViewGroup parent, int position, T item);

    /**
     * Replaces the items and rebuilds the list view that shows them.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        if (mListView != null) {
            mListView.refresh();
        }
    }

    List<T> getData() {
        return mData;
    }

    void attach(FullListView listView) {
        mListView = listView;
    }
}
