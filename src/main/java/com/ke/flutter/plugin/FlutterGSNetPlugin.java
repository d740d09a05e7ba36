/*
 * Exposes NetUtil's four request kinds to Flutter on the "flutter_gs_network_plugin" channel. init
 * skips registration when the registry already holds this plugin's key, so repeated init calls do
 * not install a second handler. Each call's "url" and "params" arguments are read and handed to
 * the matching NetUtil method, which answers the result asynchronously.
 */
package com.ke.flutter.plugin;

import com.ke.flutter.net.NetUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterGSNetPlugin implements MethodChannel.MethodCallHandler {
    private static final String TAG = "FlutterGSNetPlugin";

    public static void init(PluginRegistry registry) {
        boolean plugin = registry.hasPlugin("com.ke.flutter.plugin.FlutterGSNetPlugin");
        if (plugin) {
            return;
        }
        PluginRegistry.Registrar registrar = registry.registrarFor("com.ke.flutter.plugin.FlutterGSNetPlugin");
        registerWith(registrar);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_gs_network_plugin");
        channel.setMethodCallHandler(new FlutterGSNetPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The arguments are copied into a new HashMap, so NetUtil always gets a map, which is
        // empty when Dart sent no "params".
        Map params = new HashMap();
        String url = call.argument("url");
        Map args = call.argument("params");

        if (args != null) {
            params.putAll(args);
        }
        // Unknown method names are answered with notImplemented. Every known name leaves the reply
        // to the NetUtil router callback.
        switch (call.method) {
            case "getNetData":
                NetUtil.get(url, params, result);
                break;
            case "postNetData":
                NetUtil.post(url, params, result);
                break;
            case "postImage":
                NetUtil.postImage(url, params, result);
                break;
            case "postFormNetData":
                NetUtil.postFormData(url, params, result);
                break;
            default:
                result.notImplemented();
        }
    }
}
