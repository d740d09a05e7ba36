package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

/**
 * A row of the user's own message: besides the base, its send status, read tip, blocked prompt and type label.
 */
public class BaseRightViewHolder extends ChatViewHolderBase {
    public final TextView mReadStatusTextView;
    public final TextView mBlockedPromptTextView;
    public final TextView mMsgTypeTextView;
    public final ImageView mMsgStatusImageView;

    public BaseRightViewHolder(View view, View detailView) {
        super(view, detailView);
        mReadStatusTextView = ViewHelper.findView(view, R.id.chatui_tv_chat_read_status);
        mBlockedPromptTextView = ViewHelper.findView(view, R.id.chatui_tv_chat_blocked_prompt);
        mMsgTypeTextView = ViewHelper.findView(view, R.id.chatui_tv_chat_msg_type);
        mMsgStatusImageView = ViewHelper.findView(view, R.id.iv_chat_msg_status);
    }
}
