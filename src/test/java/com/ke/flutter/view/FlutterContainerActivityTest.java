/*
 * Opens FlutterContainerActivity the way a user reaches it, through FlutterAnswer.openFromWebPage,
 * which logs in, loads a web page and has its JS bridge ask for the metro page. Each test then
 * makes calls on the plugin channels of the page's FlutterView, as the Dart side would. It checks
 * the call's answer and its effects: toasts, activities started for a result, the activity's
 * result and finishing state, and warnings in the log.
 */
package com.ke.flutter.view;

import static com.ke.flutter.FlutterAnswer.args;
import static com.ke.flutter.FlutterAnswer.call;
import static com.ke.flutter.FlutterAnswer.loggedWarning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.flutter.FlutterAnswer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The Flutter container as the user reaches it (from a web page), driven by calls on the
 * channels of the plugins it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterContainerActivityTest {

    /**
     * A new container is opened for each test by setUp, so finishing or setting a result in one
     * test does not carry over.
     */
    private FlutterContainerActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = FlutterAnswer.openFromWebPage();
    }

    @Test
    public void opensWithItsRouteAndHandsBackPressToTheWaitingCall() {
        // The initial route is JSON text, and its flutter_url field names the page that was
        // opened.
        JsonObject route = JsonParser.parseString(activity.getFlutterView().getInitialRoute()).getAsJsonObject();
        assertEquals("guangsha://metro_helicopter", route.get("flutter_url").getAsString());

        // The call stays unanswered until the user presses back; then it is answered and the
        // activity keeps running, so Dart decides what back does.
        FlutterAnswer back = call(activity.getFlutterView(), "flutter_gs_plugin", "backPress", null);
        assertFalse(back.answered);
        activity.onBackPressed();
        assertTrue(back.answered);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gsPluginShowsToastAndFinishes() {
        call(activity.getFlutterView(), "flutter_gs_plugin", "showToast", args("message", "已提交"));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        // A method the plugin does not know is answered with notImplemented, not with an error.
        assertTrue(call(activity.getFlutterView(), "flutter_gs_plugin", "nothing", null).notImplemented);

        call(activity.getFlutterView(), "flutter_gs_plugin", "finish", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routerPluginOpensAFlutterPageAndHandsItsResultBack() {
        // The nested params map becomes string extras on the started intent, so line "1" arrives
        // as extra "line".
        FlutterAnswer answer = call(activity.getFlutterView(), "flutter_gs_router_plugin", "openFlutterPage",
                args("url", "guangsha://metro_helicopter", "requestCode", 7, "params", args("line", "1")));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FlutterContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("guangsha://metro_helicopter", started.getStringExtra("flutter_url"));
        assertEquals("1", started.getStringExtra("line"));

        // Delivering the result answers the waiting call right away, with JSON text that holds the
        // returned extras plus resultCode, here station "A" and RESULT_OK.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("station", "A"));
        JsonObject result = JsonParser.parseString((String) answer.value).getAsJsonObject();
        assertEquals("A", result.get("station").getAsString());
        assertEquals(Activity.RESULT_OK, result.get("resultCode").getAsInt());
    }

    @Test
    public void routerPluginSetsTheResultAndRefusesACallWithoutRequestCode() {
        // Without a requestCode the call is refused with error code "error".
        assertEquals("error", call(activity.getFlutterView(), "flutter_gs_router_plugin", "openNativePage",
                args("url", "guangsha://somewhere")).errorCode);

        // The params become extras of the result intent, and the activity finishes after the
        // result is set.
        call(activity.getFlutterView(), "flutter_gs_router_plugin", "setResult",
                args("resultCode", Activity.RESULT_OK, "params", args("reported", true)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("reported", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customReportGoesToTheNonFatalErrorReporter() {
        // The log line puts sortType, tag, eventName, userInfo and message into one text, so "2",
        // im_report, load, UC10001 and timeout give "[2] im_report load (UC10001): timeout"; style
        // is not part of it.
        FlutterAnswer answer = call(activity.getFlutterView(), "flutter_custom_report", "reportCustomInfo",
                args("customReportInfo", args("sortType", "2", "style", 0, "eventName", "load",
                        "tag", "im_report", "message", "timeout", "userInfo", "UC10001")));
        assertEquals(true, answer.value);
        assertTrue(loggedWarning("NonFatalError", "[2] im_report load (UC10001): timeout"));

        // a report without its info is dropped, still answered true
        assertEquals(true, call(activity.getFlutterView(), "flutter_custom_report", "reportCustomEvent",
                args("other", args())).value);
        // The dropped report still leaves a warning under its own tag.
        assertTrue(loggedWarning("FlutterCustomReport", "customReportInfo msg is null"));
    }
}
