/*
 * Reads one string from the named SharedPreferences file in private mode, giving defValue when the
 * key is not stored.
 */
package com.cydetec.common.utils.io;

import android.content.Context;

public class PreferencesUtil {

    private PreferencesUtil() {
    }

    public static String getString(Context context, String key, String defValue, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
