/*
 * Runs an official-account chat like a one-to-one chat but makes the account menu work. A tap on a
 * menu or a submenu passes that entry's url and the chat's activity to the host's
 * message-operation dependency, then clears the view's menu loading state. Everything else comes
 * from CommonChatPresenter, including loading the first messages at construction.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

/**
 * The presenter of a chat with an official account: as a one-to-one chat; a tapped account menu opens its page
 * through the host's message operations.
 */
public class AccountChatPresenter extends CommonChatPresenter {
    private final IChatMsgOperationDependency mChatMsgOperationDependency;

    public AccountChatPresenter(ConvBean convBean, @NonNull MyInfoBean myInfo, ChatConvCreator chatConvCreator,
                                IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData,
                                IChatMsgOperationDependency chatMsgOperationDependency) {
        super(convBean, myInfo, chatConvCreator, view, initData);
        // Set only after the superclass constructor has finished, so code run from that
        // constructor sees it as null.
        mChatMsgOperationDependency = chatMsgOperationDependency;
    }

    @Override
    public void onClickAccountMenu(AccountMenuButtonInfo menuInfo) {
        mChatMsgOperationDependency.onUrlClick(mChatView.getActivity(), menuInfo.url);
        // Loading is hidden as soon as the url is handed on; nothing waits for a result.
        mChatView.hideAccountMenuClickLoading();
    }

    @Override
    public void onClickAccountSubMenu(AccountMenuSubButtonInfo buttonInfo) {
        mChatMsgOperationDependency.onUrlClick(mChatView.getActivity(), buttonInfo.url);
        mChatView.hideAccountMenuClickLoading();
    }
}
