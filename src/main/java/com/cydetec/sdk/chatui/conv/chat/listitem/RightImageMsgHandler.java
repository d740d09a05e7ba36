/*
 * Fills the row of an image the user sent. It hands the right-side base handler the image detail
 * layout and builds a holder whose detail view is the ImageView. After the base binding,
 * ImageMsgHelper sets up the image from the message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;

/**
 * The user's own image message.
 */
public class RightImageMsgHandler extends BaseRightMsgHandler<RightImageMsgHandler.ViewHolder> {

    public RightImageMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image);
    }

    @Override
    protected void bindView() {
        super.bindView();
        ImageMsgHelper.setupView(mMsg, mViewHolder.mImageView);
    }

    @Override
    protected ViewHolder newViewHolder(@NonNull View baseLayout, @Nullable View detailLayout) {
        return new ViewHolder(baseLayout, detailLayout);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final ImageView mImageView;

        ViewHolder(View view, View detailView) {
            super(view, detailView);
            // The cast requires the image detail layout's root to be an ImageView.
            mImageView = (ImageView) detailView;
        }
    }
}
