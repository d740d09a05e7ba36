/*
 * Reads the chat screen's launch Bundle and routes it to exactly one ChatConvCreator callback,
 * packing the optional extras into a ChatInitData. The to-current-conversation flag wins over
 * everything else. Otherwise a positive conversation id is preferred over a user id, and when
 * neither is given, the without-conversation flag decides between an id-less chat and
 * wrongParameter.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;

import java.util.Map;

/**
 * 聊天启动参数分析、读取
 */
public class ChatArgumentAnalyser {
    private static final String TAG = "ChatConvCreator";

    private ChatConvCreator mChatConvCreator;

    /**
     * An immutable bundle of optional launch extras; any object field may be null, and mMsgId is 0
     * when no scroll target was given.
     */
    public static class ChatInitData {
        public final MsgBodyTransferBean mTransferMsgBean;
        public final CharSequence mPresetMsgContent;
        public final Map<String, String> mSrcMap;
        public final long mMsgId;

        public ChatInitData(MsgBodyTransferBean transferMsgBean, CharSequence presetMsgContent, Map<String, String> srcMap, long msgId) {
            mTransferMsgBean = transferMsgBean;
            mPresetMsgContent = presetMsgContent;
            mSrcMap = srcMap;
            mMsgId = msgId;
        }
    }

    ChatArgumentAnalyser(ChatConvCreator chatConvCreator) {
        mChatConvCreator = chatConvCreator;
    }

    void handleArguments(Bundle intent) {
        if (intent == null) {
            mChatConvCreator.wrongParameter();
            return;
        }

        // Missing extras read as 0 and null, which the checks below treat as absent.
        final long convId = intent.getLong("com.cydetec.sdk.chatui.conv.conv_id");
        final String convUserId = intent.getString("com.cydetec.sdk.chatui.conv.conv_user_id");
        final boolean withoutConv = intent.getBoolean("com.cydetec.sdk.chatui.conv.without_conv", false);
        final boolean toCurrentConv = intent.getBoolean("com.cydetec.sdk.chatui.conv.to_current_conv", false);

        Logg.i(TAG, "convId: %d, userId: %s, toCurrent: %b", convId, convUserId, toCurrentConv);
        // Sent before any id check, so ids are not required in this mode.
        if (toCurrentConv) {
            mChatConvCreator.sendToCurrentConv(getChatInitData(intent));
            return;
        }

        // Zero and negative conversation ids count as absent.
        if (convId <= 0 && TextUtils.isEmpty(convUserId)) {
            if (withoutConv) {
                mChatConvCreator.createChatWithoutConv(getChatInitData(intent));
            } else {
                mChatConvCreator.wrongParameter();
            }
            return;
        }

        //优先跳conv id
        if (convId > 0) {
            mChatConvCreator.handleHasConvId(convId, getChatInitData(intent));
        } else {//如果conv id为空，但有user id，则跳user id
            mChatConvCreator.handleHasUserId(convUserId, getChatInitData(intent));
        }
    }

    public ChatInitData getChatInitData(Bundle intent) {
        // Expects a non-null Bundle; handleArguments calls it only after its own null check.
        final CharSequence presetMsgContent = intent.getCharSequence("com.cydetec.sdk.chatui.conv.preset_text");

        final MsgBodyTransferBean transferMsgBean = intent.getParcelable("com.cydetec.sdk.chatui.conv.msg_body");

        long msgId = intent.getLong("com.cydetec.sdk.chatui.conv.scroll_to_msg_id", 0L);

        final String convSrcStr = intent.getString("com.cydetec.sdk.chatui.conv.conv_src");
        Map<String, String> srcMap = null;
        // srcMap stays null when the source string is missing or empty, so consumers must handle
        // null.
        if (!TextUtils.isEmpty(convSrcStr)) {
            srcMap = JsonTools.fromJsonToMap(convSrcStr);
        }

        return new ChatInitData(transferMsgBean, presetMsgContent, srcMap, msgId);
    }
}
