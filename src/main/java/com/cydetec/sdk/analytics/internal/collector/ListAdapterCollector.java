package com.cydetec.sdk.analytics.internal.collector;

import android.widget.Adapter;
import android.widget.AdapterView;

import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;

/**
 * The furthest position one ListView or GridView asked its adapter for, reported as a list event.
 */
public class ListAdapterCollector {

    private final AdapterView mAdapterView;
    private final Adapter mAdapter;
    private int mMaxPosition = -1;

    public ListAdapterCollector(AdapterView adapterView, Adapter adapter) {
        mAdapterView = adapterView;
        mAdapter = adapter;
    }

    public void updateMaxPosition(int position) {
        mMaxPosition = Math.max(mMaxPosition, position);
    }

    public void report() {
        AnalyticsEventDispatcher.getInstance().onListAdapterEvent(mAdapterView, mAdapter, mMaxPosition);
    }
}
