package com.cydetec.sdk.chatui.conv.chat;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Told when the chat page enters a conversation (it is loaded) and when it leaves it.
 */
public interface ConversationChangedListener {

    void onConversationEnter(ConvBean convBean);

    void onConversationQuit(ConvBean convBean);
}
