package com.cydetec.sdk.chatui.init.dependency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Taps on the chat's function items, and the results of the pages they open.
 */
public interface IChatFunctionItemDependency {

    void onChatFunctionItemClicked(@NonNull Activity activity, ConvBean convBean, @NonNull ChatFunctionItem item);

    void onChatActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
