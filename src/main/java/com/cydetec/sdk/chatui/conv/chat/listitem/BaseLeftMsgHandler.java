/*
 * Base for handlers of other people's messages; its bindView fills the sender-name line when the
 * row layout has one, and subclasses call it before binding their own detail.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Base of the handlers of other people's messages: in a group chat the sender's name shows above the bubble.
 */
public abstract class BaseLeftMsgHandler<HolderType extends BaseLeftViewHolder> extends BaseMsgHandler<HolderType> {

    public BaseLeftMsgHandler(@NonNull MsgHandlerParam param, @LayoutRes int detailedLayoutResId) {
        // false marks the handler as the other side's, the same flag BaseCardMsgHandler derives
        // from the view type.
        super(param, detailedLayoutResId, false);
    }

    @Override
    protected void bindView() {
        TextView userName = ViewHelper.findView(mViewHolder.getView(), R.id.chatui_tv_chat_group_user_name);
        if (userName == null) {
            // Layouts without the name view skip naming entirely.
            return;
        }
        ShortUserInfo user = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
        // Falls back to the raw sender id when the database has no such user; the line is hidden
        // when the text ends up empty.
        userName.setText(user != null ? ConvUiHelper.getPeerDisplayName(user) : mMsg.getMsgFrom());
        userName.setVisibility(TextUtils.isEmpty(userName.getText()) ? View.GONE : View.VISIBLE);
    }
}
