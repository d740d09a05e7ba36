package com.cydetec.flutter.im.net.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Static holder for the host-supplied callback; every getter below delegates to it.
 */
public class LibConfig {
    private static LibConfigCallback sLibConfigCallback;

    /**
     * IM-SDK 入口函数. 初始化 IM-SDK
     * @param callback callback
     */
    public static void init(LibConfigCallback callback) {
        // Rejecting null here keeps the getters from failing later with a less obvious error.
        if (callback == null) {
            throw new IllegalStateException("callback must not be null!");
        }
        sLibConfigCallback = callback;
    }


    /**
     * init must run before this or any other getter, otherwise sLibConfigCallback is still null
     * and the call throws NullPointerException.
     */
    public static boolean isLogEnv() {
        return sLibConfigCallback.isLogEnv();
    }

    public static Context getContext() {
        return sLibConfigCallback.getApplicationContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getGitVersion() {
        return sLibConfigCallback.getGitVersion();
    }

    public static int getEnvType() {
        return sLibConfigCallback.getEnvType();
    }


    /**
     * IM 配置接口
     */
    public interface LibConfigCallback  {
        /**
         * 获取应用级 Context
         * @return Context
         */
        Context getApplicationContext();

        /**
         * 获取 git version
         * @return git version
         */
        String getGitVersion();

        /**
         * 判断当前版本是否为 test/dev 或 debug 版本
         * @return TRUE: dev/test；FALSE: release
         */
        boolean isLogEnv();

        /**
         * 获取当前环境
         * @return int
         */
        int getEnvType();

    }
}
