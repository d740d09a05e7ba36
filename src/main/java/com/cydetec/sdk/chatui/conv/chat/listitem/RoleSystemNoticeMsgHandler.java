/*
 * Shows a role system notice whose text depends on who sent it. bindView parses the message into a
 * RoleSystemNoticeMsgBean. It picks sender_content when the current user sent the message and
 * receiver_content otherwise, then renders that text as HTML through RichTextHelper. With no text,
 * the notice view is hidden and cleared.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.RoleSystemNoticeMsgBean;

public class RoleSystemNoticeMsgHandler extends ChatNoticeBaseMsgHandler {

    public RoleSystemNoticeMsgHandler(@NonNull MsgHandlerParam paramHolder) {
        super(paramHolder);
    }

    /**
     * Replaces the base binding entirely; no super call is made.
     */
    @Override
    public void bindView() {
        RoleSystemNoticeMsgBean roleSystemNoticeMsgBean = MsgContentUtils.fromJson(mMsg, RoleSystemNoticeMsgBean.class);
        String msgText;
        if (TextUtils.equals(ConvUiHelper.getMyUserId(), mMsg.getMsgFrom())) {
            msgText = roleSystemNoticeMsgBean.sender_content;
        } else {
            msgText = roleSystemNoticeMsgBean.receiver_content;
        }
        ChatNoticeViewHolder chatNoticeViewHolder = (ChatNoticeViewHolder) mViewHolder;
        if (!TextUtils.isEmpty(msgText)) {
            chatNoticeViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mContext, mChatContext, msgText, ((ChatNoticeViewHolder) mViewHolder).mNoticeMsgTextView);
        } else {
            chatNoticeViewHolder.mNoticeMsgTextView.setVisibility(View.GONE);
            // Clearing the text keeps a recycled view from holding on to an earlier notice.
            chatNoticeViewHolder.mNoticeMsgTextView.setText("");
        }
    }
}
