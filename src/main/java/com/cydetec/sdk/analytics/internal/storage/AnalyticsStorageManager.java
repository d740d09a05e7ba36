/*
 * A single eagerly built instance passes events to the analytics database. It logs failures
 * instead of throwing, so callers never learn whether a write succeeded.
 */
package com.cydetec.sdk.analytics.internal.storage;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;

import java.util.List;

/**
 * Saves events into the analytics database. The write is done before the call returns, so an
 * upload started afterwards finds them.
 */
public class AnalyticsStorageManager {

    private static final String TAG = "AnalyticsStorageManager";

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AnalyticsStorageManager sInstance = new AnalyticsStorageManager();

    public static AnalyticsStorageManager getInstance() {
        return sInstance;
    }

    private AnalyticsStorageManager() {
    }

    public void insertEvent(AnalyticsEventBean event) {
        // A -1 result from the database means the row was not written. The event is logged, and
        // the caller is not told.
        if (AnalyticsDb.getInstance().insertEvent(event) == -1) {
            Logg.e(TAG, "event not saved: %s", event);
        }
    }

    public void insertEventList(List<AnalyticsEventBean> events) {
        int saved = AnalyticsDb.getInstance().insertEventInBatch(events);
        // Logs saved against sent, for example "8 of 10", when part of a batch fails. A null list
        // counts as 0 sent.
        Logg.d(TAG, "%d of %d events saved", saved, events == null ? 0 : events.size());
    }
}
