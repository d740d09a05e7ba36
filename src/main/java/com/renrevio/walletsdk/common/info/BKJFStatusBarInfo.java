/*
 * Plain holder for the h5 status bar request; settings is null until assigned.
 */
package com.renrevio.walletsdk.common.info;

/**
 * h5 设置状态栏 {settings: {bgColor, isWhiteContent}}
 */
public class BKJFStatusBarInfo {
    public Settings settings;

    public static class Settings {
        public String bgColor;
        public boolean isWhiteContent;
    }
}
