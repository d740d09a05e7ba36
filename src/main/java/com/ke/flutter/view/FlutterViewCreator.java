/*
 * Builds a FlutterView that runs the app bundle's main entrypoint at a given initial route. The
 * view is returned fully transparent and turns opaque once Flutter draws its first frame. Its
 * onPostResume sends a resumed message over a string lifecycle channel. startInitialization can
 * warm up the engine early, and createView starts initialization anyway and then waits for it to
 * finish.
 */
package com.ke.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterView;

/**
 * 创建FlutterView:
 *
 *      1. FlutterView创建时设为透明，首帧绘制完毕后再设为不透明，使界面平滑过渡
 *      2. 可主动调用 startInitialization() 提前初始化Flutter
 */
public final class FlutterViewCreator {
    private FlutterViewCreator() {
    }

    public static void startInitialization(Context context) {
        FlutterMain.startInitialization(context);
    }

    public static FlutterView createView(Activity activity, Lifecycle lifecycle, String initialRoute) {
        // ensureInitializationComplete blocks until engine setup is done, and this has to happen
        // before the native view below is created.
        FlutterMain.startInitialization(activity.getApplicationContext());
        FlutterMain.ensureInitializationComplete(activity.getApplicationContext(), null);

        FlutterNativeView nativeview = new FlutterNativeView(activity);

        FlutterView flutterView = new FlutterView(activity, null, nativeview) {
            private final BasicMessageChannel<String> lifecycleMessages = new BasicMessageChannel<>(this, "flutter/lifecycle", StringCodec.INSTANCE);

            @Override
            public void onFirstFrame() {
                super.onFirstFrame();
                setAlpha(1.0f);
            }

            @Override
            public void onPostResume() {
                lifecycleMessages.send("AppLifecycleState.resumed");
            }
        };

        // The route is set before the bundle runs so it applies to the first screen; with null the
        // route is left unset.
        if (initialRoute != null) {
            flutterView.setInitialRoute(initialRoute);
        }

        FlutterRunArguments arguments = new FlutterRunArguments();
        arguments.bundlePath = FlutterMain.findAppBundlePath(activity.getApplicationContext());
        arguments.entrypoint = "main";
        flutterView.runFromBundle(arguments);

        // The view is hidden after starting, and onFirstFrame sets alpha back to 1, so nothing
        // shows until Flutter has painted.
        flutterView.setAlpha(0f);
        return flutterView;
    }
}
