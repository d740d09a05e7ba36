/*
 * Shows a sent GIF emoticon message on the right side of the chat. The constructor passes the GIF
 * item layout to the base handler and builds a GifEmoticonHelper from the context. Each bindView
 * first lets the base class bind its part. The helper then fills the view holder's image view from
 * the current message, which is looked up in the detail view by id.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;

public class RightGifEmoticonMsgHandler extends BaseRightMsgHandler<RightGifEmoticonMsgHandler.RightGifEmoticonMsgViewHolder> {

    private final GifEmoticonHelper mHelper;

    public RightGifEmoticonMsgHandler(@NonNull MsgHandlerParam paramHolder) {
        super(paramHolder, R.layout.chatui_chat_item_detail_gif_emoticon);
        mHelper = new GifEmoticonHelper(paramHolder.mContext);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mHelper.setupView(mMsg, mViewHolder.mGifView);
    }

    @Override
    protected RightGifEmoticonMsgViewHolder newViewHolder(@NonNull View itemView, @Nullable View detailView) {
        return new RightGifEmoticonMsgViewHolder(itemView, detailView);
    }

    static class RightGifEmoticonMsgViewHolder extends BaseRightViewHolder {
        ImageView mGifView; //gif表情内容图像

        RightGifEmoticonMsgViewHolder(View headerView, View detailView) {
            super(headerView, detailView);
            mGifView = detailView.findViewById(R.id.chat_item_detail_gif_iv);
        }
    }
}
