/*
 * Chat presenter for a screen without a real conversation. It plugs in FakeSender and
 * FakeReceiver, so sending goes through the local-only sender. Account menu clicks only raise a
 * toast in debug builds, draft status is never updated, and a pull-to-refresh is ended at once
 * without loading any messages.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.util.List;

public class EmptyPresenter extends BasePresenter {
    private static final String TAG = "BasePresenter";

    public EmptyPresenter(ConvBean convBean, @NonNull MyInfoBean myInfoBean,
                          ChatConvCreator IView, IChatContract.IView iView, ChatArgumentAnalyser.ChatInitData chatInitData) {
        super(convBean, myInfoBean, IView, iView, chatInitData);
        // Runs once the base constructor has returned, reading mInitData from the base class.
        sendToCurrentConv(mInitData);
    }

    @Override
    protected IChatContract.ISender createSender(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView iView) {
        return new FakeSender(iView, convBean, myInfoBean);
    }

    @Override
    protected IChatContract.IReceiver createReceiver(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView iView) {
        return new FakeReceiver();
    }

    @Override
    public void sendInputtedText(String inputtedText) {
        // The base handling runs first; only in debug builds does one fixed phrase also start a
        // conversation through mChatConvCreator.
        super.sendInputtedText(inputtedText);
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            // 测试代码，请无视
            if (inputtedText.equals("进线")) {
                mChatConvCreator.createConversation("1000000020084965");
            }
        }
    }

    @Override
    public void onClickAccountMenu(AccountMenuButtonInfo menuInfo) {
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            ToastUtil.toast(mChatView.getActivity(), "非公众号聊天，无法点击菜单");
        }
    }

    @Override
    public void onClickAccountSubMenu(AccountMenuSubButtonInfo buttonInfo) {
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            ToastUtil.toast(mChatView.getActivity(), "非公众号聊天，无法点击菜单");
        }
    }

    @Override
    public void updateConversationDraftStatus() {
    }

    @Override
    public void onPtrRefreshBegin(List<Msg> msgList) {
        // Ends the refresh at once; msgList is not read and nothing is loaded.
        mChatView.ptrRefreshComplete();
    }
}
