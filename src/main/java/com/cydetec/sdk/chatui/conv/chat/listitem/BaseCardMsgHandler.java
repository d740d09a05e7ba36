package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Base of the handlers of card messages: a card bubble on the user's side or the other's (by the view type
 * MsgHandlerManager gives), whose detail layout the subclass names and binds.
 */
public abstract class BaseCardMsgHandler extends BaseMsgHandler<ChatViewHolderBase> {

    public BaseCardMsgHandler(@NonNull MsgHandlerParam param, int msgViewType) {
        super(param, 0, MsgHandlerManager.isMyViewType(msgViewType));
        mDetailLayoutResId = detailLayoutResId();
    }

    @LayoutRes
    protected abstract int detailLayoutResId();

    protected abstract void bindDetailView(@NonNull View detailView, @NonNull Msg msg, int position);

    @Override
    protected void bindView() {
        bindDetailView(mViewHolder.getDetailView(), mMsg, mPosition);
    }

    @Override
    protected ChatViewHolderBase newViewHolder(@NonNull View baseLayout, @Nullable View detailLayout) {
        return new ChatViewHolderBase(baseLayout, detailLayout);
    }
}
