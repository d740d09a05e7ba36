/*
 * Tracks the furthest position bound for one RecyclerView adapter, starting from nothing, and
 * hands that maximum to the event dispatcher when report is called.
 */
package com.cydetec.sdk.analytics.internal.collector;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;

/**
 * The furthest position one RecyclerView adapter bound, reported as a list event.
 */
public class RecyclerAdapterCollector {

    private final RecyclerView.Adapter mAdapter;
    /**
     * -1 means nothing was bound yet, so a report before any update sends -1.
     */
    private int mMaxPosition = -1;

    public RecyclerAdapterCollector(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void updateMaxPosition(int position) {
        // The maximum only grows: binds at 3, 7, then 5 after a scroll back leave it at 7.
        mMaxPosition = Math.max(mMaxPosition, position);
    }

    public void report() {
        // Reporting does not reset the maximum, so a later report sends the same value or a higher
        // one.
        AnalyticsEventDispatcher.getInstance().onRecyclerAdapterEvent(mAdapter, mMaxPosition);
    }
}
