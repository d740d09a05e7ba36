package com.cydetec.sdk.chatui.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * What text messages turn into links.
 */
public class CommonPatterns {
    /** Mainland mobile numbers (11 digits from 1) and landlines with an area code. */
    public static final Pattern CHINESE_PHONE_NUMBER = Pattern.compile("(1[3-9]\\d{9})|(0\\d{2,3}-?\\d{7,8})");

    public static final Pattern AUTOLINK_WEB_URL = Patterns.WEB_URL;
}
