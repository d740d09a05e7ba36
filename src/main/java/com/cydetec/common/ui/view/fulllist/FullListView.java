/*
 * Rebuilds all its children from the attached FullListAdapter whenever the adapter or its data
 * changes; the adapter holds a back reference and calls refresh from setData.
 */
package com.cydetec.common.ui.view.fulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A vertical list that shows every item at once (no scrolling, no recycling), for lists inside
 * list rows.
 */
public class FullListView extends LinearLayout {

    private FullListAdapter<?> mAdapter;

    public FullListView(Context context) {
        this(context, null);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(FullListAdapter<?> adapter) {
        // Detaching the old adapter stops its later setData calls from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.attach(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        refresh();
    }

    void refresh() {
        // Each refresh discards and recreates every item view, so the cost grows with the item
        // count.
        removeAllViews();
        if (mAdapter != null) {
            addItems(mAdapter);
        }
    }

    /**
     * The type parameter captures the adapter's wildcard, so each item reaches getView with its
     * own type.
     */
    private <T> void addItems(FullListAdapter<T> adapter) {
        List<T> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            View view = adapter.getView(this, i, data.get(i));
            if (view != null) {
                addView(view);
            }
        }
    }
}
