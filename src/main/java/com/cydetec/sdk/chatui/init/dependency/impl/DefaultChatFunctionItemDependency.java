/*
 * Handles a tap on a chat function item. It first reports the tap to the statistics dependency.
 * Then, by funcType, it posts a CommonLanguageEvent on the default EventBus, tries SchemeUtil
 * before posting that event, or hands the item to the jump dependency.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.event.CommonLanguageEvent;
import com.cydetec.sdk.chatui.init.dependency.IChatFunctionItemDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;

import org.greenrobot.eventbus.EventBus;

public class DefaultChatFunctionItemDependency implements IChatFunctionItemDependency {

    @Override
    public void onChatFunctionItemClicked(@NonNull Activity activity, ConvBean convBean, @NonNull ChatFunctionItem item) {
        // convBean is not checked, so it must be non-null: its convType and convId are read before
        // the switch.
        if (item == null) {
            return;
        }
        // Reported before dispatch, so items whose scheme SchemeUtil intercepts are counted too.
        ChatUiSdk.getChatStatisticalAnalysisDependency().
                onChatFuncItemClickEvent(convBean.convType, convBean.convId, item.funcType);
        switch (item.funcType) {
            case 7:
                // 弹出常用语选择框
                EventBus.getDefault().post(new CommonLanguageEvent());
                break;
            case 11:
                // SDK内能处理的scheme直接拦截，否则弹出常用语选择框
                if (SchemeUtil.interceptUrlSchemeInSDK(activity, convBean.convId, item.url)) {
                    return;
                }
                EventBus.getDefault().post(new CommonLanguageEvent());
                break;
            // Any other funcType is passed to the jump dependency together with the conversation.
            default:
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatFunctionItemActivity(activity, convBean, item);
                break;
        }
    }

    /**
     * Activity results are ignored by this default.
     */
    @Override
    public void onChatActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }
}
