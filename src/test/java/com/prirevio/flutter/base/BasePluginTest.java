/*
 * Opens a FlutterContainerActivity through FlutterAnswer.openFromWebPage and sends method-channel
 * calls to its FlutterView, checking each plugin's answer. FlutterAnswer.call returns an answer
 * holding a value, an error code or a not-implemented flag, and the tests read these fields
 * directly. The cache tests go through the set and get helpers, which call flutter_cache_plugin
 * with only a key, so both helpers use the same default cache. A call that adds flutterCacheName
 * reads from another cache, where values written through the helpers are not seen.
 */
package com.prirevio.flutter.base;

import static com.ke.flutter.FlutterAnswer.args;
import static com.ke.flutter.FlutterAnswer.call;
import static com.ke.flutter.FlutterAnswer.loggedWarning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ke.flutter.FlutterAnswer;
import com.ke.flutter.view.FlutterContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.flutter.view.FlutterView;

/** The base plugins the generated registrant registers in the Flutter container. */
@RunWith(RobolectricTestRunner.class)
public class BasePluginTest {

    private FlutterContainerActivity activity;
    private FlutterView view;

    @Before
    public void setUp() throws Exception {
        activity = FlutterAnswer.openFromWebPage();
        view = activity.getFlutterView();
    }

    @Test
    public void basePluginAnswersThePlatformAndBarHeightsAndSetsTheResult() {
        assertEquals("Android 15", call(view, "flutter_base_plugin", "getPlatformVersion", null).value);
        assertTrue((Integer) call(view, "flutter_base_plugin", "getStatusBarHeight", null).value > 0);
        // A virtual bar height of exactly 0 is expected on this device, while the status bar
        // height only has to be positive.
        assertEquals(0, call(view, "flutter_base_plugin", "getVirtualBarHeight", null).value);

        // setResult reads its data under params. Activity.RESULT chooses the result code, with
        // FAIL giving RESULT_CANCELED. The other entry, k, ends up as a string extra of the result
        // intent.
        call(view, "flutter_base_plugin", "setResult", args("params", args("Activity.RESULT", "FAIL", "k", "v")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("v", shadowOf(activity).getResultIntent().getStringExtra("k"));
        // finish only starts the activity finishing, which isFinishing then reports.
        call(view, "flutter_base_plugin", "finish", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cacheReadsBackEachType() {
        set("setBool", "b", true);
        set("setInt", "i", 3);
        set("setDouble", "d", 2.5);
        set("setString", "s", "text");
        set("setStringList", "sl", Arrays.asList("a", "b"));
        set("setIntList", "il", Arrays.asList(1, 2));
        set("setDoubleList", "dl", Arrays.asList(1.5));
        set("setBoolList", "bl", Arrays.asList(true, false));

        // Each value comes back boxed as the type it was set with (3 as Integer, 2.5 as Double),
        // which assertEquals needs in order to match.
        assertEquals(true, get("getBool", "b"));
        assertEquals(3, get("getInt", "i"));
        assertEquals(2.5, get("getDouble", "d"));
        assertEquals("text", get("getString", "s"));
        assertEquals(Arrays.asList("a", "b"), get("getStringList", "sl"));
        assertEquals(Arrays.asList(1, 2), get("getIntList", "il"));
        assertEquals(Arrays.asList(1.5), get("getDoubleList", "dl"));
        assertEquals(Arrays.asList(true, false), get("getBoolList", "bl"));
        // a double never set is null; a list not set is null; another file does not see the value
        assertNull(get("getDouble", "none"));
        assertNull(get("getStringList", "s"));
        // A missing string reads back as an empty string rather than null. That holds both in the
        // other cache and, further down, after remove.
        assertEquals("", call(view, "flutter_cache_plugin", "getString",
                args("flutterCacheName", "other", "key", "s")).value);

        // remove answers true and drops the key, so the later getString falls back to the empty
        // string.
        assertEquals(true, call(view, "flutter_cache_plugin", "remove", args("key", "s")).value);
        assertEquals("", get("getString", "s"));
    }

    @Test
    public void cacheRefusesAnEmptyListAndAValueOfAnotherType() {
        set("setString", "s", "kept");
        // Exceptions thrown by the plugin come back as the error code, given as the exception's
        // simple class name. An empty list gives NullPointerException, and a String where an int
        // is wanted gives ClassCastException.
        assertEquals("NullPointerException", call(view, "flutter_cache_plugin", "setStringList",
                args("key", "s", "value", Arrays.asList())).errorCode);
        assertEquals("ClassCastException", call(view, "flutter_cache_plugin", "setInt",
                args("key", "i", "value", "3")).errorCode);
        // Neither refused call changed the value stored earlier under s.
        assertEquals("kept", get("getString", "s"));
    }

    @Test
    public void crashPluginReportsTheFlutterException() {
        // The Flutter exception text and stack trace are passed under exception and stackTrace.
        FlutterAnswer answer = call(view, "flutter_crashlytics_plugin", "reportCrash",
                args("exception", "StateError: bad state", "stackTrace", "#0 main"));
        assertEquals(true, answer.value);
        // The report is expected as a logged warning tagged NonFatalError that carries the
        // exception text.
        assertTrue(loggedWarning("NonFatalError", "flutter com.lorletec.matrixgs CrashPlugin FlutterCrash (): StateError: bad state"));
        // An unknown method gives a not-implemented answer rather than an error code.
        assertTrue(call(view, "flutter_crashlytics_plugin", "unknownCall", null).notImplemented);
    }

    private void set(String method, String key, Object value) {
        // Every write must answer true, so a failed write fails the calling test at that point.
        assertEquals(true, call(view, "flutter_cache_plugin", method, args("key", key, "value", value)).value);
    }

    private Object get(String method, String key) {
        // Reads without flutterCacheName, so it uses the same cache that set writes to.
        return call(view, "flutter_cache_plugin", method, args("key", key)).value;
    }
}
