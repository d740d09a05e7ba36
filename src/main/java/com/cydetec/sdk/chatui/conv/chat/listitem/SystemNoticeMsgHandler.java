/*
 * Shows a system notice message as rich text in the shared notice view holder, and hides the text
 * view when the notice is empty.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;

public class SystemNoticeMsgHandler extends ChatNoticeBaseMsgHandler {

    public SystemNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        final SystemNoticeBean bean = MsgContentUtils.fromJson(mMsg, SystemNoticeBean.class);
        ChatNoticeViewHolder mViewHolder = (ChatNoticeViewHolder) this.mViewHolder;
        if (!TextUtils.isEmpty(bean.notice)) {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mContext, mChatContext, bean.notice, ((ChatNoticeViewHolder) this.mViewHolder).mNoticeMsgTextView);
        } else {
            // Clearing the text as well as hiding the view stops a reused row from keeping an
            // earlier notice's text.
            mViewHolder.mNoticeMsgTextView.setVisibility(View.GONE);
            mViewHolder.mNoticeMsgTextView.setText("");
        }
    }
}
