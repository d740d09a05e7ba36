/*
 * Receives report requests from Flutter on the "flutter_custom_report" channel and hands them to
 * the CustomerError and CustomerEvent upload methods. init obtains a registrar under the
 * class-name key, and registerWith creates the channel and installs a new instance as its handler.
 * Both handled methods read a nested "customReportInfo" map and turn its values into ints and
 * strings before uploading. The caller always gets true back once dispatch returns, even when
 * nothing was uploaded.
 */
package com.ke.flutter.customreport;

import android.util.Log;

import com.ke.non_fatal_error.CustomerError;
import com.ke.non_fatal_error.event.CustomerEvent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class FlutterCustomReportPlugin implements MethodChannel.MethodCallHandler {
    private static final String TAG = "FlutterCustomReport";
    private static final boolean DEBUG = true;
    private PluginRegistry.Registrar registrar;

    public FlutterCustomReportPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void init(PluginRegistry registry) {
        PluginRegistry.Registrar registrar = registry.registrarFor("com.ke.flutter.customreport.FlutterCustomReportPlugin");
        registerWith(registrar);
    }
    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_custom_report");
        FlutterCustomReportPlugin instance = new FlutterCustomReportPlugin(registrar);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "reportCustomInfo":
                // The arguments are expected to be a map whose "customReportInfo" entry is itself
                // a map; an empty or missing entry only logs a warning.
                reportCustomError((Map) call.arguments());
                result.success(true);
                break;
            case "reportCustomEvent":
                reportCustomEvent((Map) call.arguments());
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
    private void reportCustomError(Map<String, Map<String, Object>> map) {
        Map customReportInfo = map.get("customReportInfo");
        if (customReportInfo == null || customReportInfo.isEmpty()) {
            Log.w(TAG, "==== customReportInfo msg is null ====>");
            return;
        }
        // Both codes default to 0, and the two parses share one try block, so a bad "sortType"
        // skips parsing "style" too. For example, sortType "abc" throws, stype stays 0, and the
        // report goes down the non-fatal error path.
        int sort = 0;
        int stype = 0;
        try {
            sort = Integer.parseInt(String.valueOf(customReportInfo.get("sortType")));
            stype = Integer.parseInt(String.valueOf(customReportInfo.get("style")));
            Log.w(TAG, "reportCustom: "+ sort + " -- "+ stype);
        } catch (NumberFormatException e) {
            Log.w(TAG, "" + e.getMessage());
        }
        // String.valueOf turns a missing key into the text "null", so the uploads below get that
        // text and never a null reference.
        String eventName = String.valueOf(customReportInfo.get("eventName"));
        String filterTag = String.valueOf(customReportInfo.get("tag"));
        String msg = String.valueOf(customReportInfo.get("message"));
        String userInfo = String.valueOf(customReportInfo.get("userInfo"));
        String pkg = String.valueOf(customReportInfo.get("packageName"));
        Log.e(TAG, "==== customReportInfo eventName ====>" + eventName);
        Log.e(TAG, "==== customReportInfo sort ====>" + sort);
        Log.e(TAG, "==== customReportInfo tag ====>" + filterTag);
        Log.e(TAG, "==== customReportInfo message ====>" + msg);
        Log.e(TAG, "==== customReportInfo userInfo ====>" + userInfo);
        // The style code picks the upload: 0 is a non-fatal error, 1 a custom event and 2 a
        // Flutter exception with the package name; any other value uploads nothing.
        // CustomerError.upload takes the tag before the event name, while the other two take the
        // event name first.
        if (stype == 0) {// 自定义非fatal错误上报
            CustomerError.upload(sort, filterTag, eventName, userInfo, msg);

        } else if (stype == 1) {// 自定义事件上报
            CustomerEvent.upload(sort, eventName, filterTag, userInfo, msg);

        } else if (stype == 2) {// 自定义flutter异常上报
            CustomerError.uploadFlutterException(sort, eventName, filterTag, userInfo, msg, pkg);
        }
    }

    private void reportCustomEvent(Map<String, Map<String, Object>> map) {
        Map customReportInfo = map.get("customReportInfo");
        if (customReportInfo == null || customReportInfo.isEmpty()) {
            Log.w(TAG, "==== customReportInfo msg is null ====>");
            return;
        }
        // A missing or non-numeric "sortType" leaves sort at 0.
        int sort = 0;
        try {
            sort = Integer.parseInt(String.valueOf(customReportInfo.get("sortType")));
        } catch (NumberFormatException e) {
            Log.w(TAG, "" + e.getMessage());
        }
        String eventName = String.valueOf(customReportInfo.get("eventName"));
        String filterTag = String.valueOf(customReportInfo.get("tag"));
        String msg = String.valueOf(customReportInfo.get("message"));
        String userInfo = String.valueOf(customReportInfo.get("userInfo"));
        // This fixed label is passed as the fourth upload argument, the slot where the style-1
        // path passes userInfo.
        String pkg = "FlutterCustomEvent";
        CustomerEvent.upload(sort, eventName, filterTag, pkg, msg);
    }
}
