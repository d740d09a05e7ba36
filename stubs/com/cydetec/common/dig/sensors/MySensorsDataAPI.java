/*
 * Replacement for outside code: the event ("dig") client library's app-start state,
 * com.cydetec.common.dig.sensors. Whether the app was ever started before is kept in its own
 * preferences; the rest lives as long as the process.
 */
package com.cydetec.common.dig.sensors;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.ContextHolder;

public class MySensorsDataAPI {

    private static final String SP_NAME = "dig_sensors";
    private static final String KEY_FIRST_TIME = "first_time";

    /** when the app last came to the foreground, in ms */
    public static long sAppStartTime;

    private static final MySensorsDataAPI sInstance = new MySensorsDataAPI();

    private boolean mResumeFromBackground;

    public static MySensorsDataAPI getInstance() {
        return sInstance;
    }

    private MySensorsDataAPI() {
    }

    /**
     * True until setIsFirstTime(false), across restarts.
     */
    public boolean isFirstTime() {
        return preferences().getBoolean(KEY_FIRST_TIME, true);
    }

    public void setIsFirstTime(boolean firstTime) {
        preferences().edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }

    public boolean getResumeFromBackground() {
        return mResumeFromBackground;
    }

    public void setResumeFromBackground(boolean resumeFromBackground) {
        mResumeFromBackground = resumeFromBackground;
    }

    private static SharedPreferences preferences() {
        return ContextHolder.appContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
