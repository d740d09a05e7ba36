/*
 * Replacement for the pull-to-refresh list widget com.cydetec.pullview (outside code, not served by
 * any registry): an LJPaginationWrappedRecyclerView inside a pull-to-refresh frame that enablePull
 * switches on or off; the empty area is space kept under the last row.
 */
package com.cydetec.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydetec.recyclerview.LJPaginationWrappedRecyclerView;

public class LJPaginationWrappedPullRecyclerView extends SwipeRefreshLayout {

    private final LJPaginationWrappedRecyclerView recyclerView;
    private int recyclerType;

    public LJPaginationWrappedPullRecyclerView(Context context) {
        this(context, null);
    }

    public LJPaginationWrappedPullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new LJPaginationWrappedRecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 1: a plain vertical list (the only type the app asks for). */
    public void setRecyclerType(int recyclerType) {
        this.recyclerType = recyclerType;
        if (recyclerType == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public int getRecyclerType() {
        return recyclerType;
    }

    public void setOnLoadMoreListener(LJPaginationWrappedRecyclerView.OnLoadMoreListener listener) {
        recyclerView.setOnLoadMoreListener(listener);
    }

    /** Space in dp kept under the last row. */
    public void setEmptyArea(int dp) {
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, 0, 0, Math.round(dp * getResources().getDisplayMetrics().density));
    }

    public void enablePull(boolean enable) {
        setEnabled(enable);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }
}
