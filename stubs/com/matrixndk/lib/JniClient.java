/*
 * Stand-in for a native library (libmatrixndk). The library hides the app's signing secret; this
 * stand-in hands out no secret: the request signature is then made with an empty one.
 */
package com.matrixndk.lib;

import android.content.Context;

public class JniClient {

    private JniClient() {
    }

    public static String getAppSecret(Context context) {
        return "";
    }
}
