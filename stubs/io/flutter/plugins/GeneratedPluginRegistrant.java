/*
 * Stand-in for the file the Flutter tool generates into a host app (io.flutter.plugins, part of
 * the Flutter engine host): it registers the Flutter plugins the app's Flutter pages use, each
 * once per registry.
 */
package io.flutter.plugins;

import com.cydetec.flutter.flutterimbasicplugin.FlutterImBasicPlugin;
import com.ke.flutter.customreport.FlutterCustomReportPlugin;
import com.prirevio.flutter.base.BasePlugin;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(PluginRegistry registry) {
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        BasePlugin.registerWith(registry.registrarFor("com.prirevio.flutter.base.BasePlugin"));
        FlutterImBasicPlugin.registerWith(registry.registrarFor("com.cydetec.flutter.flutterimbasicplugin.FlutterImBasicPlugin"));
        FlutterCustomReportPlugin.registerWith(registry.registrarFor("com.ke.flutter.customreport.FlutterCustomReportPlugin"));
    }

    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        String key = GeneratedPluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        registry.registrarFor(key);
        return false;
    }
}
