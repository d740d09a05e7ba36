package com.cydetec.common.utils;

import android.content.Context;

import com.cydetec.common.utils.init.CommonSdkDependency;

/**
 * Entry of the common utilities: keeps the application context and the host's settings.
 */
public class CommonSdk {

    private static CommonSdkDependency sDependency;

    private CommonSdk() {
    }

    public static void init(Context context, CommonSdkDependency dependency) {
        ContextHolder.init(context);
        sDependency = dependency;
    }

    public static CommonSdkDependency getDependency() {
        return sDependency;
    }
}
