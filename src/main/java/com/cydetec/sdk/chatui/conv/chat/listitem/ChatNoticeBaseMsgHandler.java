/*
 * Base for notice rows shown as one line of text. It supplies the notice layout and a holder that
 * exposes the text view, and subclasses set the text through setNoticeText.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

/**
 * 会话通知种类消息基类
 */

public abstract class ChatNoticeBaseMsgHandler extends BasePromptMsgHandler {

    public ChatNoticeBaseMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    @CallSuper
    public BasePromptViewHolder initPromptViewHolder(View baseLayout) {
        return new ChatNoticeViewHolder(baseLayout);
    }

    @CallSuper
    @Override
    public int layoutResId() {
        return R.layout.chatui_chat_item_chat_notice;
    }

    protected void setNoticeText(CharSequence text) {
        // The cast holds only while initPromptViewHolder returns a ChatNoticeViewHolder; an
        // override that returns another holder type makes it fail.
        TextView textTextView = ((ChatNoticeViewHolder) mViewHolder).mNoticeMsgTextView;
        textTextView.setText(text);
    }

    protected static class ChatNoticeViewHolder extends BasePromptViewHolder {

        public final TextView mNoticeMsgTextView;

        ChatNoticeViewHolder(@NonNull View baseLayout) {
            mNoticeMsgTextView = (TextView) ViewHelper.findView(baseLayout, R.id.chatui_tv_chat_notice_text);
        }

    }



}
