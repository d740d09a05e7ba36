package com.prirevio.flutter.base.plugins.statistics;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 统计插件: its channel is opened with the base plugin. The program calls none of its methods, so
 * every call is answered notImplemented.
 */
public class StatisticsPlugin {

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "flutter_statistics_plugin").setMethodCallHandler((call, result) -> result.notImplemented());
    }
}
