/*
 * Drives a one-to-one chat. Its create methods build a ChatMsgSender and a ChatMsgReceiver. On
 * construction it asks the receiver for the newest messages and sends the initial content. A
 * pull-to-refresh becomes a request for messages older than the oldest one shown. The account menu
 * and draft hooks do nothing here.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.util.List;

/**
 * The presenter of a one-to-one chat: sends and receives through the IM, shows the latest messages first and
 * pages back through older ones.
 */
public class CommonChatPresenter extends BasePresenter {
    /** How many of the newest messages the chat opens with. */
    private static final int FIRST_PAGE_MSG_COUNT = 100;

    public CommonChatPresenter(ConvBean convBean, @NonNull MyInfoBean myInfo, ChatConvCreator chatConvCreator,
                               IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData) {
        super(convBean, myInfo, chatConvCreator, view, initData);
        // Runs after super(), so mChatReceiver must already exist; it requests the newest 100
        // messages of this conversation.
        mChatReceiver.fetchMessageList(mConvBean, FIRST_PAGE_MSG_COUNT);
        sendToCurrentConv(mInitData);
    }

    @Override
    protected IChatContract.ISender createSender(ConvBean convBean, @NonNull MyInfoBean myInfo,
                                                 IChatContract.IView view) {
        return new ChatMsgSender(view, convBean, myInfo);
    }

    @Override
    protected IChatContract.IReceiver createReceiver(ConvBean convBean, @NonNull MyInfoBean myInfo,
                                                     IChatContract.IView view) {
        return new ChatMsgReceiver(view, convBean, myInfo);
    }

    @Override
    public void onClickAccountMenu(AccountMenuButtonInfo menuInfo) {
    }

    @Override
    public void onClickAccountSubMenu(AccountMenuSubButtonInfo buttonInfo) {
    }

    @Override
    public void updateConversationDraftStatus() {
    }

    @Override
    public void onPtrRefreshBegin(List<Msg> msgList) {
        // With no messages shown there is no oldest id to page from, so the refresh indicator is
        // stopped at once.
        if (msgList == null || msgList.isEmpty()) {
            mChatView.ptrRefreshComplete();
            return;
        }
        // The first list item is the oldest shown, and its id marks where older messages start.
        mChatReceiver.getMoreMessage(msgList.get(0).getMsgId());
    }
}
