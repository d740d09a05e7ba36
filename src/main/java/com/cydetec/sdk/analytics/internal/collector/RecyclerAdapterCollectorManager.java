/*
 * Collects the positions a RecyclerView adapter binds. Each position goes to a
 * RecyclerAdapterCollector stored under the view id that AnalyticsTools derives from the adapter.
 * beforeActivityLeave reports every collector and clears the map. When RecyclerView support is
 * unavailable, it does nothing.
 */
package com.cydetec.sdk.analytics.internal.collector;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

import java.util.Hashtable;
import java.util.Map;

public class RecyclerAdapterCollectorManager {

    private static final String TAG = "RecyclerAdapterCollectorManager";

    /**
     * Keyed by the resolved id string, so adapters that yield the same id share one collector;
     * Hashtable rejects null keys, and the empty check below returns before any lookup with a null
     * id.
     */
    private final Map<String, RecyclerAdapterCollector> mRecyclerCollector = new Hashtable<>();

    public void onBindViewHolder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
                                 RecyclerView.ViewHolder holder, int position) {
        final String viewId = AnalyticsTools.getRecyclerViewIdFromAdapter(adapter);
        if (TextUtils.isEmpty(viewId)) {
            // Adapters without id info are always skipped, but the error is only logged when the
            // SDK dependency reports debug mode.
            if (AnalyticsSdk.getDependency().isDebug()) {
                Logg.e(TAG, "%s do not provide any id info, ignored", adapter.getClass().getName());
            }
            return;
        }
        RecyclerAdapterCollector collector = mRecyclerCollector.get(viewId);
        if (collector == null) {
            collector = new RecyclerAdapterCollector(adapter);
            mRecyclerCollector.put(viewId, collector);
        }
        collector.updateMaxPosition(position);
    }

    @MainThread
    public void beforeActivityLeave() {
        // With the flag off, the map is neither reported nor cleared and the method returns at
        // once.
        if (!ViewIdExtractor.RECYCLER_VIEW_AVAILABLE) {
            return;
        }
        for (RecyclerAdapterCollector collector : mRecyclerCollector.values()) {
            collector.report();
        }
        mRecyclerCollector.clear();
    }
}
