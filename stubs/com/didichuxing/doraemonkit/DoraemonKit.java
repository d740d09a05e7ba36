/*
 * Stand-in for a host tool: the DoKit debug panel. It has no panel; it keeps the kits the app
 * installs and notes when the panel is asked for.
 */
package com.didichuxing.doraemonkit;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DoraemonKit {

    private static final List<Object> sKits = new ArrayList<>();

    private DoraemonKit() {
    }

    public static void install(Application application, List<?> kits) {
        if (kits != null) {
            sKits.addAll(kits);
        }
    }

    public static void openDokitView(Context context) {
        Log.i("DoraemonKit", "debug panel asked for; " + sKits.size() + " kits installed");
    }
}
