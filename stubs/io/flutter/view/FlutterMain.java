/*
 * Stand-in for the Flutter engine (io.flutter, a host): the engine's start-up. There is no native
 * engine to load; it only keeps the order the engine asks for (start before complete).
 */
package io.flutter.view;

import android.content.Context;

import java.io.File;

public final class FlutterMain {

    private static boolean sStarted;

    private FlutterMain() {
    }

    public static void startInitialization(Context applicationContext) {
        sStarted = true;
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!sStarted) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }

    /** Where the app's Dart bundle would be unpacked. */
    public static String findAppBundlePath(Context applicationContext) {
        return new File(applicationContext.getFilesDir(), "flutter_assets").getPath();
    }
}
