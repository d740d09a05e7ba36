/*
 * A singleton over one private SharedPreferences file, looked up from the application context on
 * every call. It holds one flag: whether the quick functions' guide was shown.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.ContextHolder;

/**
 * The chat UI's own settings on the device.
 */
public class ChatUiSp {
    private static final String SP_NAME = "chatui_sp";
    private static final String KEY_QUICK_FUNC_GUIDE = "chat_quick_func_guide_shown";
    /**
     * Created eagerly; it keeps no data of its own, since every value lives in the preferences
     * file.
     */
    private static final ChatUiSp sInstance = new ChatUiSp();

    public static ChatUiSp getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return ContextHolder.appContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** True once the quick functions' guide bubble was shown. */
    public boolean getChatQuickFuncGuideSwitch() {
        return sp().getBoolean(KEY_QUICK_FUNC_GUIDE, false);
    }

    public void setChatQuickFuncGuideSwitch(boolean shown) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new value.
        sp().edit().putBoolean(KEY_QUICK_FUNC_GUIDE, shown).apply();
    }
}
