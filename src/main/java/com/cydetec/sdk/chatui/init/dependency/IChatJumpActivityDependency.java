/*
 * Each method opens one page of the chat flow from a given context: chat, replay, web, auto-reply
 * settings, account, profile, image browser or VR view. This lets the host decide which activity
 * serves each page. jumpToSchemeActivity is the only method that returns a value.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

/**
 * The pages the chat UI opens; the host may open its own instead.
 */
public interface IChatJumpActivityDependency {

    /**
     * The bundle is not marked NonNull here, unlike the one passed to the image browser.
     */
    void jumpToChatActivity(@NonNull Context context, Bundle bundle);

    void jumpToReplayActivity(@NonNull Context context, int convType, String conversationId);

    void jumpToCommonWebActivity(@NonNull Context context, @Nullable String title, String url);

    void jumpToAutoReplySettingActivity(@NonNull Context context);

    void jumpToUserMarkDetailActivity(@NonNull Context context, String closingId);

    void jumpToFoldedOfficialAccountActivity(@NonNull Context context, @NonNull ConvListFoldedAccountBean foldedAccountBean);

    /**
     * name and convId may be null; convId is a boxed Long so that a missing conversation can be
     * passed as null.
     */
    void jumpToSystemAccountActivity(@NonNull Context context, @NonNull AccountInfo accountInfo, @Nullable String name,
                                     @Nullable Long convId);

    /**
     * Receives the conversation, which may be unmarked for null, and the function item whose page
     * should open.
     */
    void jumpToChatFunctionItemActivity(@NonNull Context context, ConvBean convBean, @NonNull ChatFunctionItem item);

    void jumpToChatImageBrowseActivity(@NonNull Context context, @NonNull Bundle bundle);

    void jumpToUserProfileActivity(@NonNull Context context, @NonNull String ucid, int convType);

    /**
     * @return true when the link was opened here, so no one else should open it
     */
    boolean jumpToSchemeActivity(@NonNull Context context, String schemePath);

    void jumpToVRWebActivity(@NonNull Context context, String houseId);
}
