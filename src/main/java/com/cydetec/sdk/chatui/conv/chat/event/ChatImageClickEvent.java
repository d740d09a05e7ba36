package com.cydetec.sdk.chatui.conv.chat.event;

import android.view.View;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * An image message of the open chat was tapped.
 */
public class ChatImageClickEvent {
    public final Msg msg;
    public final View clickedView;

    public ChatImageClickEvent(Msg msg, View clickedView) {
        this.msg = msg;
        this.clickedView = clickedView;
    }
}
