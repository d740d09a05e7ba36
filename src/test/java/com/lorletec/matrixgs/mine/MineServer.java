package com.lorletec.matrixgs.mine;

import com.lorletec.matrixgs.StandInLogin;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cydetec.common.utils.CommonSdk;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventProcessor;
import com.lorletec.matrixgs.dig.MatrixAnalyticsSdkDependencyImpl;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The stand-in server as the app reaches it (god mode's base URL), and waiting for its answers on the main thread. */
final class MineServer {

    private MineServer() {
    }

    /**
     * Also readies CommonSdk and the analytics SDK's click bridge, as the application does when it
     * starts (without the SDK's lifecycle callbacks, which outlive a test's application).
     */
    static StandInServer start() throws IOException {
        CommonSdk.init(RuntimeEnvironment.getApplication(), () -> false);
        AnalyticsSdk.init(RuntimeEnvironment.getApplication(), new MatrixAnalyticsSdkDependencyImpl(), null, true);
        StandInServer server = StandInLogin.point();
        return server;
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
