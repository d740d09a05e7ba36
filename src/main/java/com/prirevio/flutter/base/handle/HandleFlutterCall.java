/*
 * Holds the native actions that Flutter triggers through BasePlugin, each a static method taking
 * the registrar, the call and its Result. Navigation handlers read "url" and a "params" map,
 * convert the map into a Bundle with ConvertUtils and hand both to the Router. The Router either
 * navigates with the registrar's context or invokes the route with that context added as an extra.
 * Other handlers show a toast, report the OS version or bar heights, finish the host activity or
 * set its activity result. The four get*Value helpers read one argument and return a default
 * instead of throwing.
 */
package com.prirevio.flutter.base.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ke.flutter.utils.ConvertUtils;
import com.prirevio.flutter.base.view.BaseFlutterActivity;
import com.cydetec.router2.Router;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class HandleFlutterCall {

    /**
     * Returns null when the argument is missing or is not a String.
     */
    public static String getStringValue(MethodCall call, String key) {
        try {
            return (String) call.argument(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing argument fails when unboxing null, and a non-integer fails the cast. Both return
     * -1, so the result cannot be told apart from a real -1 argument.
     */
    public static int getIntValue(MethodCall call, String key) {
        try {
            return (Integer) call.argument(key);
        } catch (Exception e) {
            return -1;
        }
    }

    public static Map getMapValue(MethodCall call, String key) {
        try {
            return (Map) call.argument(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false both for a missing argument and for a non-boolean one.
     */
    public static boolean getBoolValue(MethodCall call, String key) {
        try {
            return (Boolean) call.argument(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * methodCall.method[goToPage]封装native服务框架路由到指定native页面
     * @param registrar 环境主机
     * @param methodCall 参数
     * @param result 执行结果响应
     */
    public static void goToPage(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        Context context = registrar.context();
        String url = (String) methodCall.argument("url");
        Map params = (Map) methodCall.argument("params");
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        Router.create(url).with(bundle).navigate(context);
    }

    /**
     * "flags" is unboxed directly, so a missing value throws here and reaches Flutter as an error
     * through BasePlugin. The flags are added to the Router navigation unchanged.
     */
    public static void goToPageWithFlags(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        Context context = registrar.context();
        String url = (String) methodCall.argument("url");
        int flags = (Integer) methodCall.argument("flags");
        Map params = (Map) methodCall.argument("params");
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        Router.create(url).with(bundle).addFlags(flags).navigate(context);
    }

    //call的方法来处理
    public static void callRouterMethod(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        Context context = registrar.context();
        String url = (String) methodCall.argument("url");
        Map params = (Map) methodCall.argument("params");
        Bundle bundle = ConvertUtils.Map2Bundle(params);

        // The context travels as an extra under "context" alongside the params, and the value
        // returned by call() is discarded.
        Router.create(url).with(bundle).with("context", context).call();
    }

    //call的方法来处理
    public static void callRouterMethodForResult(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        Context context = registrar.context();
        String url = (String) methodCall.argument("url");
        Map params = (Map) methodCall.argument("params");
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        Object retObj = Router.create(url).with(bundle).with("context", context).call();
        // Flutter receives only the toString form of whatever the route returns. A null return
        // throws here, and BasePlugin reports it as an error.
        String retString = retObj.toString();
        result.success(retString);
    }

    public static void goToPageForResult(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        Context context = registrar.context();
        String url = (String) methodCall.argument("url");
        // Unboxed directly, so a missing "requestCode" throws and reaches Flutter as an error.
        int requestCode = (Integer) methodCall.argument("requestCode");
        Map params = (Map) methodCall.argument("params");
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        Router.create(url).with(bundle).requestCode(requestCode).navigate(context);
    }

    /**
     * methodCall.method[showToast]封装native显示toast
     *
     * @param registrar  环境主机
     * @param methodCall 参数
     * @param result     执行结果响应
     */
    public static void showToast(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        String message = (String) methodCall.argument("message");
        Toast.makeText(registrar.context(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * methodCall.method[getPlatformVersion]获取native平台android版本
     *
     * @param registrar  环境主机
     * @param methodCall 参数
     * @param result     执行结果响应
     */
    public static void getPlatformVersion(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        // Sends, for example, "Android 13": the release string with the platform name in front.
        result.success("Android " + Build.VERSION.RELEASE);
    }

    /**
     * methodCall.method[finish]
     * 关闭flutter界面
     *
     * @param registrar
     * @param methodCall
     * @param result
     */
    public static void finish(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        registrar.activity().finish();
    }

    /**
     * Copies every param, including the "Activity.RESULT" entry, into the returned Intent. A
     * missing or empty "Activity.RESULT", or "RESULT_OK" in any case (e.g. "result_ok"), gives
     * RESULT_OK. Any other text, such as "cancel", gives RESULT_CANCELED.
     */
    public static void setResult(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        Map params = (Map) methodCall.argument("params");
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        String activityResult = bundle.getString("Activity.RESULT");
        if (TextUtils.isEmpty(activityResult)) {
            registrar.activity().setResult(Activity.RESULT_OK, intent);
        } else {
            if ("RESULT_OK".equalsIgnoreCase(activityResult)) {
                registrar.activity().setResult(Activity.RESULT_OK, intent);
            } else {
                registrar.activity().setResult(Activity.RESULT_CANCELED, intent);
            }
        }
    }

    public static void reportCrash(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        registrar.context();
    }

    public static void getVirtualBarHeight(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        // The host activity is a BaseFlutterActivity (FlutterContainerActivity, which registers the plugin).
        BaseFlutterActivity activity = (BaseFlutterActivity) registrar.activity();
        Log.d("getVirtualBarHeight","registrar.activity() call");
        result.success(activity.getVirtualBarHeight());
    }

    public static void getStatusBarHeight(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        // Cast as in getVirtualBarHeight. A host activity of another type throws
        // ClassCastException, which BasePlugin reports as an error.
        BaseFlutterActivity activity = (BaseFlutterActivity) registrar.activity();
        Log.d("getStatusBarHeight", "registrar.activity() call");
        result.success(activity.getStatusBarHeight());
    }

}
