package com.cydetec.sdk.analytics.internal.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.google.gson.JsonParser;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.others.GodModeHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stored events go out in batches of 600, oldest first; a refused batch and those after it stay stored. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploaderTest {

    private HttpServer server;
    private final List<Integer> batchSizes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // the collector takes the first batch and refuses the next
        server.createContext("/bigc.gif", exchange -> {
            int size = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("list").size();
            batchSizes.add(size);
            exchange.sendResponseHeaders(batchSizes.size() == 1 ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        // god mode names this server: the app's dependency sends to its collector (point() drops the
        // URL the Application already read, as the restart after god mode does)
        StandInLogin.point();
        GodModeHelper.INSTANCE.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AnalyticsDb.getInstance().deleteEventsOlderThan(Long.MAX_VALUE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void refusedBatchStaysStored() {
        List<AnalyticsEventBean> events = new ArrayList<>();
        // stored newest first: the upload sorts them by time
        for (int ts = 1300; ts >= 1; ts--) {
            AnalyticsEventBean event = StorageUtils.newAnalyticsEventBean();
            event.mTimestamp = ts;
            event.mEventId = "1";
            events.add(event);
        }
        AnalyticsDb.getInstance().insertEventInBatch(events);

        assertFalse(new AnalyticsUploader().handleActionUploadAnalyticsData());

        assertEquals(List.of(600, 600), batchSizes);
        List<AnalyticsEventBean> left = AnalyticsDb.getInstance().queryEventsSince(0);
        assertEquals(700, left.size());
        for (AnalyticsEventBean event : left) {
            assertFalse(event.mTimestamp <= 600);
        }
    }
}
