/*
 * Stand-in for the Flutter engine (io.flutter, a host): the plugins of one Flutter view, each
 * registered once under its key.
 */
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    /** Registers the key and returns what the plugin registers its channels with. */
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        /** The activity the Flutter view is in. */
        Activity activity();

        /** The application's context. */
        Context context();

        BinaryMessenger messenger();
    }
}
