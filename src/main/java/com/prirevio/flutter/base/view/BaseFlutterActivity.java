package com.prirevio.flutter.base.view;

import android.util.DisplayMetrics;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;

/**
 * The Flutter page activity whose bar heights the base plugin hands to Dart (in pixels).
 */
public class BaseFlutterActivity extends FragmentActivity {

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The navigation bar's height: what the screen has beyond the app's display area.
     */
    public int getVirtualBarHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels - usable.heightPixels;
    }
}
