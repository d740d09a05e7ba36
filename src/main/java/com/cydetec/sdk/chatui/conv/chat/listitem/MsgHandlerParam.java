/*
 * Groups the adapter, context and chat context that MsgHandlerManager passes unchanged to every
 * handler it creates, so all rows of one list share them.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;

import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;

/**
 * What every message handler of one chat list gets.
 */
public class MsgHandlerParam {
    public final ChatAdapter mChatAdapter;
    public final Context mContext;
    public final ChatContext mChatContext;

    public MsgHandlerParam(ChatAdapter chatAdapter, Context context, ChatContext chatContext) {
        mChatAdapter = chatAdapter;
        mContext = context;
        mChatContext = chatContext;
    }
}
