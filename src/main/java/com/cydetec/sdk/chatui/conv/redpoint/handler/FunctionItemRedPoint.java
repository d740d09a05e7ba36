package com.cydetec.sdk.chatui.conv.redpoint.handler;

import android.content.Context;

import com.cydetec.common.utils.ContextHolder;

/**
 * Whether a chat function's "new" mark was read (kept in the app's preferences); nothing in this chat UI marks
 * one read, so a marked function keeps it.
 */
public class FunctionItemRedPoint {
    private static final String SP_NAME = "chatui_function_red_point";
    private final String mItemId;

    public FunctionItemRedPoint(String itemId) {
        mItemId = itemId;
    }

    public boolean isRead() {
        return ContextHolder.appContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(mItemId), false);
    }
}
