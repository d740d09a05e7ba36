/*
 * Tracks, for each AdapterView being rendered, the item positions its adapter is asked to draw,
 * and reports every tracked view when the activity is about to leave. Each getView callback walks
 * up from the parent ViewGroup to the nearest enclosing AdapterView. It then finds or creates a
 * ListAdapterCollector keyed by that view's identity hash and passes the position to the
 * collector's updateMaxPosition. beforeActivityLeave reports all collectors and then empties the
 * map.
 */
package com.cydetec.sdk.analytics.internal.collector;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

public class ListAdapterCollectorManager {

    private static final String TAG = "ListAdapterCollectorMan";

    /**
     * Keyed by System.identityHashCode of the AdapterView, so one view instance maps to one
     * collector regardless of how the view implements equals or hashCode.
     */
    private final SparseArray<ListAdapterCollector> mListCollector = new SparseArray<>();

    public void onListAdapterGetView(Adapter adapter, @NonNull ViewGroup parentView, int position) {
        final AdapterView adapterView = findAdapterView(parentView);
        if (adapterView == null) {
            Logg.e(TAG, "Adapter(%s) not attached to AdapterView, not collecting this AdapterView(ListView), parentView: %s",
                    AnalyticsTools.getClassName(adapter), AnalyticsTools.getClassName(parentView));
            return;
        }
        final int identityHashCode = System.identityHashCode(adapterView);
        ListAdapterCollector collector = mListCollector.get(identityHashCode);
        if (collector == null) {
            // The adapter is captured only when the collector is first created; later calls for
            // the same view reuse it without storing the adapter again.
            collector = new ListAdapterCollector(adapterView, adapter);
            mListCollector.put(identityHashCode, collector);
        }
        collector.updateMaxPosition(position);
    }

    @MainThread
    public void beforeActivityLeave() {
        final int size = mListCollector.size();
        for (int i = 0; i < size; i++) {
            mListCollector.valueAt(i).report();
        }
        // Clearing after reporting means each collector is reported once per leave; without it,
        // the next activity would report these views again.
        mListCollector.clear();
    }

    @Nullable
    private static AdapterView findAdapterView(@NonNull ViewGroup parentView) {
        ViewParent viewParent = parentView;
        // parentView itself is checked first; the walk stops at the first parent that is not a
        // ViewGroup, such as the view root, and then returns null.
        while (viewParent instanceof ViewGroup) {
            if (viewParent instanceof AdapterView) {
                return (AdapterView) viewParent;
            }
            viewParent = viewParent.getParent();
        }
        return null;
    }
}
