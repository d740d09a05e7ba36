/*
 * Stand-in for a host tool: the DoKit debug panel. It keeps the kits the app installs; the panel is a plain
 * list of their names over the shown screen, and a tap runs that kit.
 */
package com.didichuxing.doraemonkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.didichuxing.doraemonkit.kit.IKit;

import java.util.ArrayList;
import java.util.List;

public class DoraemonKit {

    private static final List<IKit> sKits = new ArrayList<>();
    private static Activity sShown;

    private DoraemonKit() {
    }

    public static void install(Application application, List<? extends IKit> kits) {
        if (kits != null) {
            sKits.addAll(kits);
        }
        // the panel shows over the screen in front
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sShown = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (sShown == activity) {
                    sShown = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void openDokitView(Context context) {
        Activity shown = sShown;
        if (shown == null) {
            Log.i("DoraemonKit", "debug panel asked for with no screen shown");
            return;
        }
        String[] names = new String[sKits.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.getString(sKits.get(i).getName());
        }
        new AlertDialog.Builder(shown).setTitle("DoKit")
                .setItems(names, (dialog, which) -> sKits.get(which).onClick(shown))
                .show();
    }
}
