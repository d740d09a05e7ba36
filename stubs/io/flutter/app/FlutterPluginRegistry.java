/*
 * Stand-in for the Flutter engine (io.flutter, a host): the plugin registry of one Flutter view.
 * A key can be registered once; the registrar hands out the view's activity, the application's
 * context and the view's messenger.
 */
package io.flutter.app;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

import java.util.HashSet;
import java.util.Set;

public class FlutterPluginRegistry implements PluginRegistry {

    private final FlutterNativeView mNativeView;
    private final Context mAppContext;
    private final Set<String> mPluginKeys = new HashSet<>();
    private Activity mActivity;

    public FlutterPluginRegistry(FlutterNativeView nativeView, Context context) {
        mNativeView = nativeView;
        mAppContext = context.getApplicationContext();
    }

    /** The activity whose Flutter view the plugins serve; null once detached. */
    public void attach(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return mPluginKeys.contains(pluginKey);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (!mPluginKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        return new Registrar() {
            @Override
            public Activity activity() {
                return mActivity;
            }

            @Override
            public Context context() {
                return mAppContext;
            }

            @Override
            public BinaryMessenger messenger() {
                return mNativeView;
            }
        };
    }
}
