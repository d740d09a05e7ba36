/*
 * Finds a child view by id and casts it to the type the caller assigns it to.
 */
package com.cydetec.common.ui.utils;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the cast done by the caller's type.
 */
public class ViewHelper {

    private ViewHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // A wrong type fails with ClassCastException where the result is assigned.
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
