/*
 * Callbacks the host implements for a message in a chat: a click or long click on any message, an
 * image click with the list of browsable images, and taps on web and tel links. It also has a hook
 * to add links to a text message's TextView.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * Taps and long presses on the chat's messages and on the links in them.
 */
public interface IChatMsgOperationDependency {

    void onMsgClick(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view);

    void onMsgLongClick(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view);

    /**
     * browseBeans lists the images that can be browsed, and clickedIndex is the position of the
     * tapped image in that list.
     */
    void onImageMsgClick(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view,
                         @NonNull List<ChatImageBrowseBean> browseBeans, int clickedIndex);

    /**
     * isMe is true when the text view shows the signed-in user's own message.
     */
    void onAddLinkToTextMsg(@NonNull TextView textView, boolean isMe);

    void onUrlClick(@NonNull Context context, String url);

    void onTelLinkClick(@NonNull Context context, String telUrl);
}
