package com.lorletec.matrixgs.dig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The event the app saves when its first screen starts reaches the collector of the server god mode chose. */
@RunWith(RobolectricTestRunner.class)
public class DigUploadHelperTest {

    @Test
    public void appStartEventReachesTheCollector() throws Exception {
        StandInServer server = StandInLogin.start();
        JsonArray received = server.state.getAsJsonArray("digEvents");
        // Events recorded before launch, for example during login, are skipped by starting the
        // scan at this size.
        int before;
        synchronized (server.state) {
            before = received.size();
        }
        AppDriver app = new AppDriver();
        app.launch();

        // A one-element array lets the lambda store the match, since it can only capture
        // effectively final locals.
        JsonObject[] event = new JsonObject[1];
        assertTrue("timed out", app.runUntil(() -> {
            synchronized (server.state) {
                for (int i = before; i < received.size(); i++) {
                    JsonObject e = received.get(i).getAsJsonObject();
                    if (e.has("evt") && "38401".equals(e.get("evt").getAsString())) {
                        // The copy keeps later server writes from changing the event once the lock
                        // is released; if several match, the last one scanned is kept.
                        event[0] = e.deepCopy();
                    }
                }
            }
            return event[0] != null;
        }));
        assertEquals("AppStart", event[0].get("event").getAsString());
        assertEquals("guangsha_app", event[0].get("pid").getAsString());
        assertEquals("1", event[0].getAsJsonObject("action").get("islogin").getAsString());
    }
}
