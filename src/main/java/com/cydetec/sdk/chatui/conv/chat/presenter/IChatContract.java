/*
 * Sets the contract of the chat screen. The presenter reaches the page only through IView, sends
 * through an ISender, and loads history and live messages through an IReceiver. The IReceiver is
 * itself the IM's MsgListener for the conversation. CommonChatPresenter builds its sender and
 * receiver and calls back into the view; FakeReceiver is a receiver that does nothing.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;

import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.util.List;
import java.util.Map;

/**
 * The chat screen's parts: the view (the chat page), its presenter, and the presenter's sending and receiving
 * modules.
 */
public interface IChatContract {

    interface IView {
        Activity getActivity();

        void setPresenter(IPresenter presenter);

        void showProgressBar();

        void hideProgressBar();

        /** Shows the account menus instead of the text input when showAccountMenu is true. */
        void refreshInputLayout(boolean showAccountMenu, List<AccountMenuButtonInfo> accountMenus);

        /**
         * Ends the waiting state a menu tap started; AccountChatPresenter calls it right after
         * forwarding the menu's url.
         */
        void hideAccountMenuClickLoading();

        void startActivityForResult(Intent intent, int requestCode);

        Editable getInputContent();

        void setInputContent(CharSequence content);

        /** The list's messages (the live list: a change shows after notifyDataSetChanged). */
        List<Msg> getAdapterDatas();

        /**
         * Replaces the whole message list, unlike addMsg, which appends one message.
         */
        void setAdapterDatas(List<Msg> msgs);

        void addMsg(Msg msg);

        void notifyDataSetChanged();

        void scrollToEndOfList();

        void setListViewSelection(int position);

        /**
         * Stops the pull-to-refresh indicator; CommonChatPresenter calls it when there is no
         * message to page back from.
         */
        void ptrRefreshComplete();

        void markRead();

        /**
         * Each FastReadPosition carries its own show flag, so the list may hold entries whose
         * button stays hidden.
         */
        void setFastReadButton(List<FastReadPosition> fastReadPositions);
    }

    interface IPresenter {
        void releaseResources();

        /**
         * CommonChatPresenter calls this from its constructor, right after requesting the first
         * page.
         */
        void sendToCurrentConv(ChatArgumentAnalyser.ChatInitData initData);

        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        void sendInputtedText(String text);

        void onAtCharacterInput();

        void onChatFunctionClicked(ChatFunctionItem chatFunctionItem);

        void sendGifEmoticon(GifEmoticonMsgBean gifEmoticonMsgBean);

        ISender getSender();

        IReceiver getReceiver();

        void onClickAccountMenu(AccountMenuButtonInfo menuInfo);

        void onClickAccountSubMenu(AccountMenuSubButtonInfo buttonInfo);

        /**
         * A no-op in CommonChatPresenter.
         */
        void updateConversationDraftStatus();

        /** The user pulled for older messages than msgList's first. */
        void onPtrRefreshBegin(List<Msg> msgList);
    }

    interface ISender {
        void releaseResources();

        void markRead();

        void resendMessage(Msg msg);

        void setSrcMap(Map<String, String> srcMap);

        /**
         * Unlike the sendMessage overloads, the silent ones return the Msg they create.
         */
        Msg sendMessageSilently(int msgType, String message, MsgAttrBean msgAttrBean);

        Msg sendMessageSilently(int msgType, String message, String filePath, MsgAttrBean msgAttrBean,
                                CallBackListener<Msg> callBackListener);

        void sendMessage(Msg msg);

        void sendMessage(int msgType, String message, MsgAttrBean msgAttrBean);

        void sendMessage(int msgType, String message, String filePath, MsgAttrBean msgAttrBean,
                         CallBackListener<Msg> callBackListener);

        void sendMessageList(List<Integer> msgTypes, List<String> messages);

        void sendImageMessage(List<ImageItem> imageItems);

        void sendImageMessage(String imagePath);
    }

    /** Registered with the IM as the conversation's message listener. */
    interface IReceiver extends MsgListener {
        /**
         * msgCount is how many of the newest messages to load; CommonChatPresenter passes 100 and
         * FakeReceiver ignores it.
         */
        void fetchMessageList(ConvBean convBean, int msgCount);

        /**
         * oldestMsgId is the id of the first message in the list; the receiver loads messages from
         * before it.
         */
        void getMoreMessage(long oldestMsgId);

        /**
         * Pairs with unregisterMsgListener; both are no-ops in FakeReceiver.
         */
        void registerMsgListener();

        void unregisterMsgListener();
    }
}
