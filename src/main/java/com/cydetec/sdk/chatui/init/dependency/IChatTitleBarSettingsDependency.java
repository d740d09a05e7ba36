/*
 * Hooks the host implements around the chat page. Enter and Quit mark when a common conversation
 * is shown and left, and the setup methods hand over the title bar's views so the host can fill
 * them in.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Lets the host set up the chat page's title bar and follow which conversation is open.
 */
public interface IChatTitleBarSettingsDependency {

    void onCommonConversationEnter(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo);

    void onCommonConversationQuit(Context activityContext, ConvBean convBean);

    /**
     * Common conversations get the title text and two right buttons; account conversations, below,
     * get a single right button.
     */
    void setupCommonConvTitleAndRightButtons(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo,
                                             TextView titleText, ImageButton rightButton1, ImageButton rightButton2);

    void setupAccounConvtRightButton(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo,
                                     ImageButton rightButton);
}
