/*
 * Opens the "flutter_base_plugin" method channel and also registers the router, cache,
 * device-info, crash and statistics plugins with the same registrar. Each incoming call goes by
 * reflection to a public static method of HandleFlutterCall. That method must have the call's
 * method name and exactly the parameters (Registrar, MethodCall, Result), and it answers the
 * Result itself.
 */
package com.prirevio.flutter.base;

import android.util.Log;

import com.prirevio.flutter.base.plugins.CachePlugin;
import com.prirevio.flutter.base.plugins.CrashPlugin;
import com.prirevio.flutter.base.plugins.DeviceInfoPlugin;
import com.prirevio.flutter.base.plugins.RouterPlugin;
import com.prirevio.flutter.base.plugins.statistics.StatisticsPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.reflect.InvocationTargetException;

/**
 * 基础插件
 */
public class BasePlugin implements MethodChannel.MethodCallHandler {

    /**
     * Handed to every dispatched HandleFlutterCall method as its first argument.
     */
    private PluginRegistry.Registrar mRegistrar;
    /**
     * Replaced on every registerWith call, so it holds the channel from the most recent
     * registration.
     */
    public static MethodChannel baseChannel;

    public static void init(PluginRegistry registry) {

    }

    public static void registerWith(PluginRegistry.Registrar registrar) {

        baseChannel = new MethodChannel(registrar.messenger(), "flutter_base_plugin");
        baseChannel.setMethodCallHandler(new BasePlugin(registrar));

        // 初始化常用组件
        RouterPlugin.registerWith(registrar);
        CachePlugin.registerWith(registrar);
        DeviceInfoPlugin.registerWith(registrar);
        CrashPlugin.registerWith(registrar);
        StatisticsPlugin.registerWith(registrar);
    }


    public BasePlugin(PluginRegistry.Registrar registrar) {
        this.mRegistrar = registrar;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call == null) {
            throw new NullPointerException("BasePlugin onMethodCall parameter is null ...");
        }
        Log.d("BasePlugin", "call android native method: " + call.method);
        try {
            // 通过反射分发到 HandleFlutterCall 中同名的静态方法
            Class.forName("com.prirevio.flutter.base.handle.HandleFlutterCall").getMethod(call.method, PluginRegistry.Registrar.class, MethodCall.class, MethodChannel.Result.class).invoke(null, mRegistrar, call, result);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The cause is whatever the handler threw, sent as its string form under code "error".
            // For example, goToPageWithFlags called without "flags" fails when it unboxes null and
            // ends up here.
            result.error("error", String.valueOf(e.getCause()), null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Reached when no method has this name with the exact signature. For example,
            // "getIntValue" exists but takes (MethodCall, String), so calling it from Flutter ends
            // here.
            result.notImplemented();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


}
