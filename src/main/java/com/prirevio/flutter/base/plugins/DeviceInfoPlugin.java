package com.prirevio.flutter.base.plugins;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 设备信息插件: its channel is opened with the base plugin. The program calls none of its methods, so
 * every call is answered notImplemented.
 */
public class DeviceInfoPlugin {

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "flutter_device_info_plugin").setMethodCallHandler((call, result) -> result.notImplemented());
    }
}
