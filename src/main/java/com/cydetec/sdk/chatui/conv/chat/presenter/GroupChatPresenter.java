package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * The presenter of a group chat: as a one-to-one chat; the rows show the senders' names (ChatContext).
 */
public class GroupChatPresenter extends CommonChatPresenter {

    public GroupChatPresenter(ConvBean convBean, @NonNull MyInfoBean myInfo, ChatConvCreator chatConvCreator,
                              IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData) {
        super(convBean, myInfo, chatConvCreator, view, initData);
    }
}
