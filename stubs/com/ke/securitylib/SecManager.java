/*
 * Stand-in for a host service: the security library (a native library). It does nothing.
 */
package com.ke.securitylib;

import android.content.Context;

public class SecManager {

    private SecManager() {
    }

    public static void init(Context context) {
    }
}
