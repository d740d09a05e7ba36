package com.lorletec.matrixgs.mine;

import com.lorletec.matrixgs.StandInLogin;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventProcessor;


import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The stand-in server as the app reaches it (god mode's base URL), and waiting for its answers on the main thread. */
final class MineServer {

    private MineServer() {
    }

    static StandInServer start() throws IOException {
        return StandInLogin.point();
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
