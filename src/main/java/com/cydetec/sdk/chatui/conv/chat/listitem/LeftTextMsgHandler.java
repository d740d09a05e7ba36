/*
 * Fills the row of a text message someone else sent. It hands the left-side base handler the text
 * detail layout, builds a holder whose detail view is the TextView, and on each bind lets
 * TextMsgHelper render the message content, passing mIsMe.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * Someone else's text message.
 */
public class LeftTextMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.LeftTextMsgViewHolder> {

    public LeftTextMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left);
    }

    @Override
    protected void bindView() {
        // Base binding runs first, so the shared parts of the row are set before the text.
        super.bindView();
        TextMsgHelper.setTextView(mChatContext, mViewHolder.mMsgTextView, mMsg.getMsgContent(), mIsMe);
    }

    @Override
    protected LeftTextMsgViewHolder newViewHolder(@NonNull View baseLayout, @Nullable View detailLayout) {
        return new LeftTextMsgViewHolder(baseLayout, detailLayout);
    }

    static class LeftTextMsgViewHolder extends BaseLeftViewHolder {
        final TextView mMsgTextView;

        LeftTextMsgViewHolder(View view, View detailView) {
            super(view, detailView);
            // The cast requires the text detail layout's root to be a TextView.
            mMsgTextView = (TextView) detailView;
        }
    }
}
