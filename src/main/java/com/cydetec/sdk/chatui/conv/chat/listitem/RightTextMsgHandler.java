/*
 * Shows a sent text message on the right side of the chat. After the base binding, TextMsgHelper
 * fills the text view from the message content, the chat context and the is-me flag.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * Description: 右侧文本消息的处理器
 */
public class RightTextMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {

    public RightTextMsgHandler(@NonNull MsgHandlerParam paramHolder) {
        super(paramHolder, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextView(mChatContext, mViewHolder.mMsgTextView, mMsg.getMsgContent(), mIsMe);
    }

    @Override
    public RightTextMsgViewHolder newViewHolder(@NonNull View headerView, @Nullable View detailView) {
        return new RightTextMsgViewHolder(headerView, detailView);
    }

    //文本消息ViewHolder
    static class RightTextMsgViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView; //文本消息内容区

        RightTextMsgViewHolder(View headerView, View detailView) {
            super(headerView, detailView);
            // The detail view itself is the text view, so the layout's detail root must be a
            // TextView or this cast fails.
            mMsgTextView = (TextView) detailView;
        }
    }
}
