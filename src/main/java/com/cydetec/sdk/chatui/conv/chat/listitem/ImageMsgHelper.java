/*
 * Binds an image message's picture and tap action into an ImageView for the image message
 * handlers. A local file that still exists is shown center-inside, otherwise the message's
 * thumbnail center-cropped; a tap posts a ChatImageClickEvent to the default EventBus.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * An image message's picture (its local file while there is one, else its thumbnail); a tap asks the chat to
 * show all its images.
 */
class ImageMsgHelper {

    static void setupView(final Msg msg, ImageView imageView) {
        int placeholder = UiConstant.getImageDownloadFailPlaceholder();
        // Both checks matter: a path may be set while the file is gone, which then falls back to
        // the thumbnail.
        if (!TextUtils.isEmpty(msg.getFilePath()) && new File(msg.getFilePath()).exists()) {
            CydetecImageLoader.loadCenterInside(imageView.getContext(), new File(msg.getFilePath()), placeholder,
                    placeholder, imageView);
        } else {
            UserSendImageBean image = MsgContentUtils.getImageBean(msg);
            // With no image bean a null source is loaded; the same placeholder is passed for both
            // placeholder arguments.
            CydetecImageLoader.loadCenterCrop(imageView.getContext(), image != null ? image.thumbnail : null,
                    placeholder, placeholder, imageView);
        }
        // Replaced on every bind, so a recycled view posts the message it shows now.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChatImageClickEvent(msg, v));
            }
        });
    }
}
