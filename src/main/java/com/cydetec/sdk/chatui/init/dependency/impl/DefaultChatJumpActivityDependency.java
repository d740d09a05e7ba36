/*
 * Starts this SDK's own activities for chat, recent-session replay, folded accounts and image
 * browsing. Each one builds an explicit Intent, copies the given or built extras into it, and
 * calls startActivity on the passed context.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.conv.RecentChatSessionActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

/**
 * 页面跳转的默认实现，未实现的跳转为空操作
 */
public class DefaultChatJumpActivityDependency implements IChatJumpActivityDependency {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context must be one that can start an activity
     * without it, such as an Activity.
     */
    @Override
    public void jumpToChatActivity(@NonNull Context context, Bundle bundle) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public void jumpToReplayActivity(@NonNull Context context, int convType, String conversationId) {
        // The extras come from RecentChatSessionActivity itself, so their keys are defined in that
        // class.
        Bundle extras = RecentChatSessionActivity.buildIntentExtras(convType, conversationId);
        Intent i = new Intent(context, RecentChatSessionActivity.class);
        i.putExtras(extras);
        context.startActivity(i);
    }

    @Override
    public void jumpToCommonWebActivity(@NonNull Context context, @Nullable String title, String url) {

    }

    @Override
    public void jumpToAutoReplySettingActivity(@NonNull Context context) {

    }

    @Override
    public void jumpToUserMarkDetailActivity(@NonNull Context context, String closingId) {

    }

    @Override
    public void jumpToFoldedOfficialAccountActivity(@NonNull Context context, @NonNull ConvListFoldedAccountBean foldedAccountBean) {
        // The folded bean is packed by FoldedConversationListActivity.buildExtras rather than
        // here.
        Bundle extras = FoldedConversationListActivity.buildExtras(foldedAccountBean);
        Intent i = new Intent(context, FoldedConversationListActivity.class);
        i.putExtras(extras);
        context.startActivity(i);
    }

    /**
     * Left empty, so DefaultChatConvListDependency's system-account branch opens nothing when this
     * default is the one ChatUiSdk returns.
     */
    @Override
    public void jumpToSystemAccountActivity(@NonNull Context context, @NonNull AccountInfo accountInfo, @Nullable String name, @Nullable Long convId) {

    }

    @Override
    public void jumpToChatFunctionItemActivity(@NonNull Context context, ConvBean convBean, @NonNull ChatFunctionItem item) {

    }

    /**
     * The caller supplies the whole Bundle; nothing is added here.
     */
    @Override
    public void jumpToChatImageBrowseActivity(@NonNull Context context, @NonNull Bundle bundle) {
        Intent i = new Intent(context, ChatImageBrowseActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public void jumpToUserProfileActivity(@NonNull Context context, @NonNull String ucid, int convType) {

    }

    /**
     * Returns false, reporting every scheme path as not handled.
     */
    @Override
    public boolean jumpToSchemeActivity(@NonNull Context context, String schemePath) {
        return false;
    }

    @Override
    public void jumpToVRWebActivity(@NonNull Context context, String houseId) {

    }
}
