/*
 * Sends method-channel calls to the Flutter container's view through FlutterAnswer.call and reads
 * each reply as JSON. Covered are the network plugin's get, post, form post and image upload
 * against StandInServer's base URL, the user plugin's user info, and the router plugin's page
 * opening. Before each test, setUp opens the container and records the server URL and the view.
 * Calls within one test share server state, so a report posted first appears in the list fetched
 * next.
 */
package com.lorletec.matrixgs.net;

import static com.ke.flutter.FlutterAnswer.args;
import static com.ke.flutter.FlutterAnswer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ke.flutter.FlutterAnswer;
import com.ke.flutter.view.FlutterContainerActivity;
import com.lorletec.matrixgs.net.web.CommonWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import io.flutter.view.FlutterView;
import standin.server.StandInServer;

/**
 * The app's router targets for its Flutter pages (module app_flutter): the network, the user and
 * the web page a Flutter page asks for, answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterTest {

    /**
     * Application context whose cache directory holds the file that postImage uploads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String server;
    private FlutterContainerActivity container;
    private FlutterView view;

    @Before
    public void setUp() throws Exception {
        container = FlutterAnswer.openFromWebPage();
        server = StandInServer.get().baseUrl();
        view = container.getFlutterView();
    }

    @Test
    public void networkPluginCallsReachTheServerAndTheAnswerComesBack() throws Exception {
        // Posts a report with every field; error_code 0 marks success, and the list call that
        // follows checks that the stored reason came back.
        JsonObject saved = call(view, "flutter_gs_network_plugin", "postNetData", args("url", "flutter/im/report",
                "params", args("fromUcId", "UC10001", "toUcId", "UC20002", "convId", "42", "reason", "广告"))).json();
        assertEquals(0, saved.get("error_code").getAsInt());

        JsonObject list = call(view, "flutter_gs_network_plugin", "getNetData",
                args("url", "flutter/im/report/list", "params", args("fromUcId", "UC10001"))).json();
        assertTrue(list.toString(), list.getAsJsonArray("data").toString().contains("\"reason\":\"广告\""));

        // The same path as a form post, sent with only fromUcId, is expected to return the
        // server's validation message in error_msg inside the JSON reply.
        JsonObject refused = call(view, "flutter_gs_network_plugin", "postFormNetData",
                args("url", "flutter/im/report", "params", args("fromUcId", "UC10001"))).json();
        assertEquals("missing reason", refused.get("error_msg").getAsString());

        // A three-byte file in the cache directory gives postImage a real path; the reply's
        // data.fileName must match the file's name.
        File photo = new File(app.getCacheDir(), "report.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        JsonObject uploaded = call(view, "flutter_gs_network_plugin", "postImage", args("url", photo.getPath())).json();
        assertEquals("report.jpg", uploaded.getAsJsonObject("data").get("fileName").getAsString());
    }

    @Test
    public void userInfoWebPageAndAFailedRequest() throws Exception {
        JsonObject user = call(view, "flutter_gs_plugin", "getUserInfo", null).json();
        assertEquals("UC10001", user.get("id").getAsString());

        // Opening a web URL through the router plugin must start CommonWebViewActivity with that
        // URL in its url extra; the intent is read from the container's shadow.
        call(view, "flutter_gs_router_plugin", "openNativePage",
                args("url", server + "web/page.html", "requestCode", -1));
        Intent page = shadowOf(container).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server + "web/page.html", page.getStringExtra("url"));

        // Port 1 on the loopback address refuses the connection, and the plugin is expected to
        // report this as error_code -1012 in its reply instead of failing the call.
        JsonObject failed = call(view, "flutter_gs_network_plugin", "getNetData",
                args("url", "http://127.0.0.1:1/none")).json();
        assertEquals(-1012, failed.get("error_code").getAsInt());
    }
}
