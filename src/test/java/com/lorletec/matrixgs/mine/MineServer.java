package com.lorletec.matrixgs.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventProcessor;

import java.util.function.BooleanSupplier;

/** Leaving a screen's queued clicks stored, and waiting for the stand-in server's answers on the main thread. */
final class MineServer {

    private MineServer() {
    }

    /** Stores the clicks the bridge queued, as leaving a screen does, so that no later test sends them. */
    static void storeQueuedClicks(Activity activity) {
        AnalyticsEventProcessor.getInstance().onPageEnterLeaveEvent(activity, "0");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
