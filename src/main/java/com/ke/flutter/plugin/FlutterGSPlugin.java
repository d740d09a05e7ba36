/*
 * Handles general-purpose calls from Flutter on the "flutter_gs_plugin" channel for one
 * FlutterContainerActivity. These include looking up the user id through the router, showing a
 * toast, finishing the activity and hooking the back press. init registers only when the registry
 * lacks this plugin's key. The handler keeps the activity it was given and uses it for every call.
 */
package com.ke.flutter.plugin;

import com.ke.flutter.view.BackPressImp;
import com.ke.flutter.view.FlutterContainerActivity;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;
import com.cydetec.common.ui.utils.ToastUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 封装的常用的api plugin
 */
public class FlutterGSPlugin implements MethodChannel.MethodCallHandler {
    /**
     * This is the activity that receives the back-press hook, supplies the toast context and is
     * finished on request.
     */
    FlutterContainerActivity activity;

    private FlutterGSPlugin(FlutterContainerActivity activity) {
        this.activity = activity;
    }

    public static void init(PluginRegistry registry, FlutterContainerActivity activity) {
        boolean plugin = registry.hasPlugin("com.ke.flutter.plugin.FlutterGSPlugin");
        if (plugin) {
            return;
        }
        PluginRegistry.Registrar registrar = registry.registrarFor("com.ke.flutter.plugin.FlutterGSPlugin");
        registerWith(registrar, activity);
    }

    public static void registerWith(PluginRegistry.Registrar registrar, FlutterContainerActivity activity) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_gs_plugin");
        channel.setMethodCallHandler(new FlutterGSPlugin(activity));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getUserInfo":
                getUcId(call, result);
                break;
            case "backPress":
                onBackPress(call, result);
                break;
            case "showToast":
                showToast(call, result);
                break;
            // The activity is finished without any reply being sent on the result.
            case "finish":
                activity.finish();
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * No reply is sent at once. The result is kept inside a BackPressImp on the activity and
     * answered with null only when the activity invokes onBackPress, so Dart's call completes on
     * the next back press.
     */
    private void onBackPress(MethodCall call, final MethodChannel.Result result) {
        activity.setBackPressImp(new BackPressImp() {
            @Override
            public void onBackPress() {
                // A Flutter result accepts a single reply, so a later back press on the same
                // result can throw. The catch keeps such a failure from reaching the activity's
                // back-press handling.
                try {
                    result.success(null);
                } catch (Exception e) {
                }
            }
        });
    }

    private void showToast(MethodCall call, MethodChannel.Result result) {
        String msg = call.argument("message");
        // The application context is used for the toast rather than the activity itself.
        ToastUtil.toast(activity.getApplication(), msg);
        result.success(null);
    }

    private void getUcId(MethodCall call, MethodChannel.Result result) {
        Router.create("guangsha://app_uc_id").with("callback", new IRouterCallback() {
            @Override
            public void callback(String s) {
                result.success(s);
            }
        }).call();
    }
}
