/*
 * Base for prompt rows without avatar or bubble. getView inflates the subclass layout and stores
 * the holder from initPromptViewHolder in the view's tag; bindView(view, msg, position) reads that
 * holder back, sets mMsg and calls the subclass's bindView.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Base of the handlers of prompts (notices across the list, no avatar or bubble): the subclass names its
 * layout, makes its holder and binds mMsg into mViewHolder.
 */
public abstract class BasePromptMsgHandler implements MsgItemHandler {
    protected final ChatAdapter mChatAdapter;
    protected final Context mContext;
    protected final ChatContext mChatContext;
    protected Msg mMsg;
    /**
     * Both this and mMsg are overwritten on every bind, so they describe only the row currently
     * being bound.
     */
    protected BasePromptViewHolder mViewHolder;

    public BasePromptMsgHandler(@NonNull MsgHandlerParam param) {
        mChatAdapter = param.mChatAdapter;
        mContext = param.mContext;
        mChatContext = param.mChatContext;
    }

    public abstract BasePromptViewHolder initPromptViewHolder(View baseLayout);

    public abstract int layoutResId();

    public abstract void bindView();

    @Override
    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(layoutResId(), parent, false);
        // The tag is how bindView finds the holder again, so a view not made by getView has none.
        view.setTag(R.id.chatui_id_chat_view_holder, initPromptViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Msg msg, int position) {
        // The position is not kept; subclasses see only the holder and message.
        mViewHolder = (BasePromptViewHolder) view.getTag(R.id.chatui_id_chat_view_holder);
        mMsg = msg;
        bindView();
    }

    public static class BasePromptViewHolder {
    }
}
