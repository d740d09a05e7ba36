package com.cydetec.sdk.analytics.internal.util;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Tells a click that is reported twice (by nested hooks, or a double tap) from a new one: the same
 * view again within 500 ms.
 */
public class DuplicateClickEventDetector {

    private static final long DUPLICATE_INTERVAL_MS = 500;

    private static WeakReference<View> sLastView;
    private static long sLastClickTime;

    private DuplicateClickEventDetector() {
    }

    public static synchronized boolean isDuplicateClick(View view) {
        long now = SystemClock.uptimeMillis();
        boolean duplicate = sLastView != null && sLastView.get() == view && now - sLastClickTime < DUPLICATE_INTERVAL_MS;
        sLastView = new WeakReference<>(view);
        sLastClickTime = now;
        return duplicate;
    }
}
