/*
 * Sets a message string on a text view and lets the chat context's operation dependency decide
 * whether to add links, logging an error when the string is empty.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.text.TextUtils;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;

class TextMsgHelper {

    private static final String TAG = "TextMsgHelper";

    static void setTextView(ChatContext chatContext, TextView textView, String msg, boolean addLinkToMsg) {
        textView.setText(msg);
        chatContext.getChatMsgOperationDependency().onAddLinkToTextMsg(textView, addLinkToMsg);
        if (TextUtils.isEmpty(msg)) {
            Logg.e(TAG, "msg is empty: " + msg);
        }
    }

}
