package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

/**
 * A message row: the row (avatar, time bar) and its detail part (the bubble), which may be missing.
 */
public class ChatViewHolderBase {
    public final ImageView mAvatarImageView;
    public final TextView mMsgTimeTextView;
    private final View mView;
    private final View mDetailView;

    public ChatViewHolderBase(View view, View detailView) {
        mView = view;
        mDetailView = detailView;
        mAvatarImageView = ViewHelper.findView(view, R.id.chatui_iv_chat_avatar);
        mMsgTimeTextView = ViewHelper.findView(view, R.id.chatui_tv_chat_msg_time);
    }

    public View getView() {
        return mView;
    }

    public View getDetailView() {
        return mDetailView;
    }
}
