package com.cydetec.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.log.internal.util.LogFileUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;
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
        LogSdk.init(RuntimeEnvironment.getApplication(), new LogDependency() {
            public boolean isDebug() { return false; }
            // INFO as the file level, so the Logg.i lines the tests write reach the file.
            public int getFileLogLevel() { return Log.INFO; }
            public String getUploadUrl() { return url; }
        });
        // a file an earlier test's application was writing is closed: new lines go to this one's
        Logg.getAndSwitchLogFiles();
        // Wi-Fi by default, the network the upload is expected to go out on.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
    }

    private static void setNetwork(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected network of the given type and subtype as the active one in
        // Robolectric's connectivity shadow.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void logFilesAreZippedAndUploaded() throws Exception {
        // nanoTime makes the line unique, so no other upload can match it.
        String line = "a line for the server " + System.nanoTime();
        Logg.i("Upload", line);
        LogUploadManager.getInstance().zipAndUploadLog();

        // Waits for both the zip at the server and an empty pending list, so the checks run only
        // after the upload has finished.
        waitFor(() -> upload(line) != null && LogFileUtil.getPushFiles(RuntimeEnvironment.getApplication()).isEmpty());
        JsonObject upload = upload(line);
        assertEquals("0", upload.get("is_crashed").getAsString());
        // The server records the is_crashed field and the file name; this upload must carry 0 and
        // a name starting with log_0_.
        assertTrue(upload.get("file").getAsString().startsWith("log_0_"));
    }

    @Test
    public void on2gTheZipWaitsForTheNextUpload() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        String line = "a line kept for Wi-Fi " + System.nanoTime();
        Logg.i("Upload", line);
        LogUploadManager.getInstance().zipAndUploadLog();
        waitFor(() -> !LogFileUtil.getPushFiles(RuntimeEnvironment.getApplication()).isEmpty());
        // Gives any upload that did start 200 ms to arrive before checking that none did.
        Thread.sleep(200);
        assertNull(upload(line));

        // Back on Wi-Fi, a second call sends the files kept from the 2G attempt.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        LogUploadManager.getInstance().zipAndUploadLog();
        waitFor(() -> upload(line) != null && LogFileUtil.getPushFiles(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** the upload whose zip holds the line (the shared stand-in also serves others) */
    private JsonObject upload(String line) {
        synchronized (server.state) {
            for (JsonElement upload : server.state.getAsJsonArray("logUploads")) {
                // Each recorded upload maps zip entry names to their text; the line counts as
                // found when an entry holds it with the I/Upload: prefix Logg writes.
                for (Map.Entry<String, JsonElement> entry : upload.getAsJsonObject().getAsJsonObject("entries").entrySet()) {
                    if (entry.getValue().getAsString().contains("I/Upload: " + line)) {
                        return upload.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each round so
        // work posted there runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
