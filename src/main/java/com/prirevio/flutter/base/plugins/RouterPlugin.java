package com.prirevio.flutter.base.plugins;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 路由插件: its channel is opened with the base plugin. The program calls none of its methods, so
 * every call is answered notImplemented.
 */
public class RouterPlugin {

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "flutter_router_plugin").setMethodCallHandler((call, result) -> result.notImplemented());
    }
}
