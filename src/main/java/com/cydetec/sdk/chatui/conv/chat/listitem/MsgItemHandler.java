package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Makes and fills the chat list's row of one kind of message.
 */
public interface MsgItemHandler {

    View getView(ViewGroup parent);

    void bindView(View view, Msg msg, int position);
}
