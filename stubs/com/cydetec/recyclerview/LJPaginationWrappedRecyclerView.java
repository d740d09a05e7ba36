/*
 * Replacement for the paged-list widget library com.cydetec.recyclerview (outside code, not served
 * by any registry): a vertical list that asks for the next page when it is scrolled to its last
 * row and its PaginationWrappedAdapter may have more; it asks once until the rows change.
 */
package com.cydetec.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LJPaginationWrappedRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean waiting;

    private final AdapterDataObserver rowsChanged = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            waiting = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            waiting = false;
        }
    };

    public LJPaginationWrappedRecyclerView(Context context) {
        this(context, null);
    }

    public LJPaginationWrappedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
                    loadMoreIfAny();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(rowsChanged);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(rowsChanged);
        }
    }

    void loadMoreIfAny() {
        Adapter adapter = getAdapter();
        if (!waiting && onLoadMoreListener != null && adapter instanceof PaginationWrappedAdapter
                && adapter.getItemCount() > 0 && ((PaginationWrappedAdapter<?>) adapter).getPaginable().hasMore()) {
            waiting = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
