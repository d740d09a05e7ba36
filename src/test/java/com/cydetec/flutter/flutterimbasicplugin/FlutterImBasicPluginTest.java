/*
 * Opens the Flutter container from a web page and drives the flutter_im_network_plugin channel
 * through FlutterAnswer.call, reading each answer as JSON. The first test covers a JSON post, a
 * form post, a GET with headers and a file upload, all with bizId lease. The second covers a path
 * the server does not know, an unknown method, and cancelNetData.
 */
package com.cydetec.flutter.flutterimbasicplugin;

import static com.ke.flutter.FlutterAnswer.args;
import static com.ke.flutter.FlutterAnswer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ke.flutter.FlutterAnswer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import io.flutter.view.FlutterView;

/** The Flutter IM network plugin in the app's Flutter container: "lease" requests go to the app's server. */
@RunWith(RobolectricTestRunner.class)
public class FlutterImBasicPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FlutterView view;

    @Before
    public void setUp() throws Exception {
        // A fresh container for each test; its FlutterView is the target of every channel call.
        view = FlutterAnswer.openFromWebPage().getFlutterView();
    }

    @Test
    public void leaseRequestsOfEachKindAreAnsweredByTheServer() throws Exception {
        JsonObject json = call(view, "flutter_im_network_plugin", "postNetJsonData", args("bizId", "lease",
                "url", "flutter/im/report", "params", args("fromUcId", "UC30003", "convId", 7, "reason", "骚扰"))).json();
        // Getting the same reason back shows that the JSON body, non-ASCII text included, reached
        // the server.
        assertEquals("骚扰", json.getAsJsonObject("data").get("reason").getAsString());
        JsonObject form = call(view, "flutter_im_network_plugin", "postNetData", args("bizId", "lease",
                "url", "flutter/im/report", "params", args("fromUcId", "UC30003", "reason", "虚假房源"))).json();
        assertEquals(0, form.get("error_code").getAsInt());

        JsonObject list = call(view, "flutter_im_network_plugin", "getNetData", args("bizId", "lease",
                "url", "flutter/im/report/list", "params", args("fromUcId", "UC30003"), "headers", args("x-page", "1"))).json();
        assertEquals(2, list.getAsJsonArray("data").size());

        // A two-byte file in the cache directory is enough, because the test checks only the file
        // name in the answer.
        File photo = new File(app.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{7, 7});
        }
        JsonObject uploaded = call(view, "flutter_im_network_plugin", "postImage", args("bizId", "lease",
                "url", "api/base/uploadFile", "params", args("filePath", photo.getPath(), "imageKey", "name", "convId", "7"))).json();
        assertEquals("proof.png", uploaded.getAsJsonObject("data").get("fileName").getAsString());
    }

    @Test
    public void aPathTheServerDoesNotKnowGivesTheErrorNumber() throws Exception {
        JsonObject failed = call(view, "flutter_im_network_plugin", "getNetData",
                args("bizId", "lease", "url", "flutter/none")).json();
        // The failure comes back as an answer with errno set, not as a channel error.
        assertEquals(-1012, failed.get("errno").getAsInt());
        // An unknown method is reported as not implemented, while cancelNetData is answered even
        // with no arguments.
        assertTrue(call(view, "flutter_im_network_plugin", "unknown", args()).notImplemented);
        assertTrue(call(view, "flutter_im_network_plugin", "cancelNetData", args()).answered);
    }
}
