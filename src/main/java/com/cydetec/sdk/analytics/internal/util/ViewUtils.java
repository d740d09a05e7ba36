package com.cydetec.sdk.analytics.internal.util;

import android.content.res.Resources;
import android.view.View;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The entry name of the view's id ("btn_ok"), or its class's simple name when it has no id; ""
     * for no view.
     */
    public static String getSimpleViewId(View view) {
        if (view == null) {
            return "";
        }
        int id = view.getId();
        if (id == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }
}
