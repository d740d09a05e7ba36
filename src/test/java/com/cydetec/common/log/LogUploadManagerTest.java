package com.cydetec.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.log.internal.util.LogFileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Log upload: the log files are zipped and posted to LogSdk's upload URL, on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadManagerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        final String url = server.baseUrl() + "log/upload";
        Context app = RuntimeEnvironment.getApplication();
        LogSdk.init(app, new LogDependency() {
            public boolean isDebug() { return false; }
            public int getFileLogLevel() { return Log.INFO; }
            public String getUploadUrl() { return url; }
        });
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logFilesAreZippedAndUploaded() throws Exception {
        Logg.i("Upload", "a line for the server");
        LogUploadManager.getInstance().zipAndUploadLog();

        waitFor(() -> logs().size() == 1 && LogFileUtil.getPushFiles(RuntimeEnvironment.getApplication()).isEmpty());
        JsonObject upload = logs().get(0).getAsJsonObject();
        assertEquals("0", upload.get("is_crashed").getAsString());
        assertTrue(upload.get("file").getAsString().startsWith("log_0_"));
        String text = upload.getAsJsonObject("entries").entrySet().iterator().next().getValue().getAsString();
        assertTrue(text, text.contains("I/Upload: a line for the server"));
    }

    private JsonArray logs() {
        synchronized (server.state) {
            return server.state.getAsJsonArray("logUploads").deepCopy();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
