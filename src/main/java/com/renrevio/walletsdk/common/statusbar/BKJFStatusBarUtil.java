/*
 * Changes an activity's status bar: text shade through the light-status-bar flag on the decor
 * view, and background colour through the window. Each method returns unchanged on versions
 * lacking the feature.
 */
package com.renrevio.walletsdk.common.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class BKJFStatusBarUtil {

    /**
     * @param dark true 为深色字 (浅色状态栏)，false 为白色字；Android 6.0 以下不变
     */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are kept, so only the light-status-bar bit changes.
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The status bar colour is only drawn once the window draws system bar backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
