package com.lorletec.matrixgs.dig;

import com.lorletec.matrixgs.StandInLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** An event a screen saves reaches the collector of the server god mode chose, with the page it was saved on. */
@RunWith(RobolectricTestRunner.class)
public class DigUploadHelperTest {

    @Test
    public void savedEventReachesTheCollector() throws Exception {
        StandInServer server = StandInLogin.point();
        RentAnalyticsUtils.INSTANCE.setCurrentPageId("guangsha/homepage", "guangsha/mine");

        DigUploadHelper.INSTANCE.saveOnlyNameEvt("15748", "customer service");

        JsonObject event = null;
        for (int i = 0; i < 500 && event == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (server.state) {
                for (JsonElement e : server.state.getAsJsonArray("digEvents")) {
                    if ("15748".equals(e.getAsJsonObject().get("evt").getAsString())) {
                        event = e.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        assertTrue("timed out", event != null);
        assertEquals("guangsha/mine", event.get("key").getAsString());
        assertEquals("guangsha/homepage", event.get("f").getAsString());
        assertEquals("guangsha_app", event.get("pid").getAsString());
        assertEquals("customer service", event.getAsJsonObject("action").get("name").getAsString());
    }
}
