package com.ke.flutter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cydetec.common.android.lib_webview.WithTitleBarWebViewFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.flutter.view.FlutterContainerActivity;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.route.SchemeRouteUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** A method call made the way the Dart side makes it, and what it was answered. */
public class FlutterAnswer implements MethodChannel.Result {
    public boolean answered;
    public Object value;
    public String errorCode;
    public boolean notImplemented;

    public static FlutterAnswer call(FlutterView view, String channel, String method, Object arguments) {
        FlutterAnswer answer = new FlutterAnswer();
        view.callFromDart(channel, method, arguments, answer);
        return answer;
    }

    /**
     * A Flutter page as the user reaches it: logged in, a web page of the stand-in opened by the
     * router asks for the metro page (the container registers every plugin whatever its route).
     */
    public static FlutterContainerActivity openFromWebPage() throws IOException {
        AppDriver driver = new AppDriver();
        SchemeRouteUtil.INSTANCE.open(RuntimeEnvironment.getApplication(), StandInLogin.start().baseUrl() + "web/page.html");
        WebView web = webView(driver.follow().getWindow().getDecorView());
        ((WithTitleBarWebViewFragment.HybridBridge) shadowOf(web).getJavascriptInterface(
                WithTitleBarWebViewFragment.JS_BRIDGE_NAME)).actionWithUrlInNative("gaungsha://common/metro/helicopter");
        return (FlutterContainerActivity) driver.follow();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Call arguments as Dart sends them: a map of names and values. */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Waits for the answer (network answers come on the main thread) and reads the JSON text it is. */
    public JsonObject json() throws InterruptedException {
        for (int i = 0; i < 500 && !answered; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", answered);
        return JsonParser.parseString((String) value).getAsJsonObject();
    }

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        answered = true;
        errorCode = code;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }

    /** Whether a warning or error logged under the tag holds the text. */
    public static boolean loggedWarning(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text) && item.type >= Log.WARN) {
                return true;
            }
        }
        return false;
    }
}
