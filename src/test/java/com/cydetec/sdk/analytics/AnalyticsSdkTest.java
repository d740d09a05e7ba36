package com.cydetec.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.cydetec.sdk.analytics.annotations.PageId;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.AppStartStopMonitor;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorletec.matrixgs.StandInLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Automatic events: two screens opened and a button tapped, then the app goes to the background:
 * the events reach the stand-in's collector and leave the database.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {

    @PageId("page_first")
    public static class FirstActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Button button = new Button(this);
            button.setId(android.R.id.button1);
            button.setText("Next");
            // the form the instrumented screens use
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    v.setTag("clicked");
                }
            });
            setContentView(button);
        }
    }

    @PageId("page_second")
    public static class SecondActivity extends Activity {
    }

    private StandInServer server;
    /** when this run began: the collector also gets the events an earlier run left, and other tests' */
    private long start;

    /** click, app start/stop, page enter/leave */
    private static final List<String> SDK_EVENTS = Arrays.asList("1", "5", "6");

    @Before
    public void setUp() throws Exception {
        // the Application has set the SDK up with the app's dependency; its collector follows god mode
        server = StandInLogin.point();
        start = System.currentTimeMillis();
        AnalyticsDb.getInstance().deleteEventsOlderThan(Long.MAX_VALUE);
        newProcess();
    }

    /**
     * Robolectric runs every test in one process and never stops the screens an earlier test started,
     * so the process-wide monitor would still count the app in the foreground: start as a new process does.
     */
    private static void newProcess() throws ReflectiveOperationException {
        AppStartStopMonitor monitor = AppStartStopMonitor.getInstance();
        Field started = AppStartStopMonitor.class.getDeclaredField("mWeakActivitySet");
        started.setAccessible(true);
        ((Set<?>) started.get(monitor)).clear();
        Field state = AppStartStopMonitor.class.getDeclaredField("mAppState");
        state.setAccessible(true);
        state.setInt(monitor, 1);
    }

    @Test
    public void eventsOfARunReachTheCollectorWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        View button = first.get().findViewById(android.R.id.button1);
        button.performClick();
        assertEquals("clicked", button.getTag());

        first.pause();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        first.stop();
        second.pause().stop();

        waitFor(() -> events().size() >= 7 && AnalyticsDb.getInstance().queryEventsSince(0).isEmpty());
        List<String> seen = new ArrayList<>();
        for (JsonElement e : events()) {
            JsonObject event = e.getAsJsonObject();
            seen.add(event.get("evt").getAsString() + ":" + (event.has("key") ? event.get("key").getAsString() : "")
                    + ":" + event.getAsJsonObject("action").get("status"));
        }
        // app start and stop (5) carry no page: they fall between screens
        Collections.sort(seen);
        assertEquals(Arrays.asList("1:page_first:null", "5::\"0\"", "5::\"1\"",
                "6:page_first:\"0\"", "6:page_first:\"1\"", "6:page_second:\"0\"", "6:page_second:\"1\""), seen);
        assertTrue(AnalyticsDb.getInstance().queryEventsSince(0).isEmpty());
    }

    /** the SDK's events of this run the collector received (the app's own events, dig ids, go there too) */
    private JsonArray events() {
        JsonArray mine = new JsonArray();
        synchronized (server.state) {
            for (JsonElement e : server.state.getAsJsonArray("digEvents")) {
                JsonObject event = e.getAsJsonObject();
                if (event.has("evt") && SDK_EVENTS.contains(event.get("evt").getAsString())
                        && event.get("ts").getAsLong() >= start) {
                    mine.add(event.deepCopy());
                }
            }
        }
        return mine;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
