/*
 * Keeps a list-adapter collector and a recycler-adapter collector for each activity. Each is made
 * the first time an item view in that activity is built or bound. Item events are routed to the
 * activity found from the item's view. beforeActivityLeave asks both collectors to report, and
 * onActivityDestroyed drops them.
 */
package com.cydetec.sdk.analytics.internal.appstate;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.internal.collector.ListAdapterCollectorManager;
import com.cydetec.sdk.analytics.internal.collector.RecyclerAdapterCollectorManager;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The list data of each activity (how far its lists were shown), reported when the activity is
 * left. Called on the main thread.
 */
public class PageDataManager {

    private static final PageDataManager sInstance = new PageDataManager();

    /**
     * Weak keys mean these maps do not keep an activity alive, even if its destroy callback never
     * arrives.
     */
    private final Map<Activity, ListAdapterCollectorManager> mListManagers = new WeakHashMap<>();
    private final Map<Activity, RecyclerAdapterCollectorManager> mRecyclerManagers = new WeakHashMap<>();

    public static PageDataManager getInstance() {
        return sInstance;
    }

    private PageDataManager() {
    }

    public void onListAdapterGetView(Adapter adapter, ViewGroup viewGroupRoot, int position) {
        // When no activity is found for the list's root, the item is not recorded at all.
        Activity activity = AnalyticsTools.getCurrentActivity(viewGroupRoot);
        if (activity == null) {
            return;
        }
        ListAdapterCollectorManager manager = mListManagers.get(activity);
        // The collector is created on first use, so an activity whose lists never build a view has
        // no entry.
        if (manager == null) {
            manager = new ListAdapterCollectorManager();
            mListManagers.put(activity, manager);
        }
        manager.onListAdapterGetView(adapter, viewGroupRoot, position);
    }

    public void onBindViewHolder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
                                 RecyclerView.ViewHolder holder, int position) {
        // Recycler items are matched to their activity through the bound item view, not the
        // RecyclerView itself.
        Activity activity = AnalyticsTools.getCurrentActivity(holder.itemView);
        if (activity == null) {
            return;
        }
        RecyclerAdapterCollectorManager manager = mRecyclerManagers.get(activity);
        if (manager == null) {
            manager = new RecyclerAdapterCollectorManager();
            mRecyclerManagers.put(activity, manager);
        }
        manager.onBindViewHolder(adapter, holder, position);
    }

    public void beforeActivityLeave(Activity activity) {
        // An activity that never showed list items has no collectors, so leaving it reports
        // nothing; one kind can be present without the other.
        ListAdapterCollectorManager listManager = mListManagers.get(activity);
        if (listManager != null) {
            listManager.beforeActivityLeave();
        }
        RecyclerAdapterCollectorManager recyclerManager = mRecyclerManagers.get(activity);
        if (recyclerManager != null) {
            recyclerManager.beforeActivityLeave();
        }
    }

    public void onActivityDestroyed(Activity activity) {
        // After removal, any later item for the same activity object starts a new collector with
        // no earlier history.
        mListManagers.remove(activity);
        mRecyclerManagers.remove(activity);
    }
}
