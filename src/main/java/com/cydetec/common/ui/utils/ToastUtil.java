package com.cydetec.common.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context. A new toast replaces the one still showing.
 */
public class ToastUtil {

    private static Toast sToast;

    private ToastUtil() {
    }

    /**
     * Shows the text and returns its toast; nothing is shown (null) without a context or text.
     */
    public static Toast getToast(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
        return sToast;
    }

    public static void toast(Context context, CharSequence text) {
        getToast(context, text);
    }

    public static void toast(Context context, int resId) {
        if (context != null) {
            getToast(context, context.getString(resId));
        }
    }
}
