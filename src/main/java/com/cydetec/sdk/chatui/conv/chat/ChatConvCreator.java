/*
 * Works out which conversation a chat screen shows and installs the presenter that drives it. Each
 * entry point (handleHasConvId, handleHasUserId, createChatWithoutConv) stores the launch data and
 * installs a placeholder presenter. The first two then fetch or create the conversation through
 * IM. Both response callbacks lead to onConversationInfoSet, which builds the presenter for the
 * conversation type and releases the one it replaces. mInitData carries launch data from an entry
 * point to presenter creation and is cleared once used. Network calls are held in one subscription
 * set that releaseResources cancels.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.presenter.AccountChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.CommonChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.EmptyPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.GroupChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.IChatContract;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于创建会话,创建好后再创建Presenter,进行界面管理
 */
public final class ChatConvCreator {
    private static final String TAG = "ChatConvCreator";
    /**
     * Last conversation passed to onConversationInfoSet, used by callConversationEnter and
     * callConversationQuit; null until the first successful response.
     */
    protected ConvBean mConvBean;
    protected ConversationChangedListener mConversationChangedListener;
    /**
     * Collects the IM calls made here so releaseResources can cancel them together.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private IChatContract.IView mChatView;
    /**
     * Optional factory that is asked first; the built-in presenters are used when it is unset or
     * returns null.
     */
    private ChatPresenterCreatorCallback mCreatorCallback;
    private final ChatContext mChatContext;
    private IChatContract.IPresenter mChatPresenter;
    /**
     * Source map from the latest init data that carried one; serialized into the enterConv call
     * for type-3 conversations.
     */
    private Map<String, String> mSrcMap;
    private final ChatArgumentAnalyser mChatArgumentAnalyser;
    /**
     * Launch data waiting for the next presenter; cleared after onConversationInfoSet or
     * createChatWithoutConv uses it.
     */
    private ChatArgumentAnalyser.ChatInitData mInitData = null;

    ChatConvCreator(IChatContract.IView view, @NonNull IChatMsgOperationDependency chatMsgOperationDependency) {
        mChatView = view;
        mChatContext = new ChatContext(chatMsgOperationDependency);
        mChatArgumentAnalyser = new ChatArgumentAnalyser(this);
    }

    /**
     * Callback for createConv; the conversation sits in data.data, and a null payload only shows a
     * toast and keeps the current presenter.
     */
    private final CallBackListener<ConvCreateBean> mGetConvDetailCallback = new CallBackListener<ConvCreateBean>() {
        @Override
        public void onResponse(ConvCreateBean data) {
            mChatView.hideProgressBar();
            Logg.i(TAG, "getConvDetail.onResponse: " + data);
            if (data != null && data.data != null) {
                onConversationInfoSet(data.data);
            } else {
                ToastUtil.toast(mChatView.getActivity(), R.string.chatui_chat_did_not_get_conv_detail);
            }
        }

        @Override
        public void onError(IMException exception) {
            mChatView.hideProgressBar();
            String msg = mChatView.getActivity().getString(R.string.chatui_chat_fail_to_get_conv_detail);
            ToastUtil.toast(mChatView.getActivity(), msg);
            Logg.w(TAG, msg, exception);
        }

    };

    /**
     * Callback for fetchConvDetail, which returns the ConvBean directly; apart from that it
     * behaves like the createConv callback.
     */
    private final CallBackListener<ConvBean> mFetchConvDetailListener = new CallBackListener<ConvBean>() {
        @Override
        public void onResponse(ConvBean data) {
            mChatView.hideProgressBar();
            if (data != null) {
                onConversationInfoSet(data);
            } else {
                String msg = mChatView.getActivity().getString(R.string.chatui_chat_did_not_get_conv_detail);
                ToastUtil.toast(mChatView.getActivity(), msg);
            }
        }

        @Override
        public void onError(IMException exception) {
            mChatView.hideProgressBar();
            String msg = mChatView.getActivity().getString(R.string.chatui_chat_fail_to_get_conv_detail);
            ToastUtil.toast(mChatView.getActivity(), msg);
            Logg.w(TAG, msg, exception);
        }

    };



    public void fetchConversationDetail(long convId) {
        // Both callbacks hide this progress bar again on success and on error.
        mChatView.showProgressBar();
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId, mFetchConvDetailListener));
    }


    public void createConversation(String userId) {
        List<String> ids = new ArrayList<>(1);
        ids.add(userId);
        mChatView.showProgressBar();
        // conv type 3 for official accounts, 1 for single chats
        if (OfficialAccountConfigManager.getInstance().isOfficialAccount(userId)) {
            mCompositeSubscription.add(IM.getInstance().createConv(ids, 3, mGetConvDetailCallback));
        } else {
            mCompositeSubscription.add(IM.getInstance().createConv(ids, 1, mGetConvDetailCallback));
        }
    }

    public void releaseResources() {
        if (mCompositeSubscription.hasSubscriptions()) {
            // Unsubscribing cancels pending fetch or create calls, so their callbacks no longer
            // reach the view.
            mCompositeSubscription.unsubscribe();
        }
    }

    @NonNull
    private IChatContract.IPresenter createChatPresenter(IChatContract.IPresenter oldPresenter, ConvBean convBean, MyInfoBean myInfo, ChatConvCreator creator, IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData) {
        if (mCreatorCallback != null) {
            IChatContract.IPresenter presenter = mCreatorCallback.createPresenter(oldPresenter, convBean, myInfo, creator, view, initData);
            if (presenter != null) {
                return presenter;
            }
        }
        // Built-in mapping: 1 gives CommonChatPresenter, 2 GroupChatPresenter, 3 and 4
        // AccountChatPresenter. Any other type throws, so a new type needs a case here or a
        // creator callback.
        switch (convBean.convType) {
            case 1:
                return new CommonChatPresenter(convBean, myInfo, creator, view, initData);
            case 2:
                return new GroupChatPresenter(convBean, myInfo, creator, view, initData);
            case 3:
            case 4:
                return new AccountChatPresenter(convBean, myInfo, creator, view, initData, mChatContext.getChatMsgOperationDependency());
            default:
                throw new IllegalArgumentException("Please add Presenter for new convType!");
        }
    }

    private void onConversationInfoSet(@NonNull ConvBean convBean) {
        // The conversation is stored and entry is announced before the presenter is built. Without
        // user info, the view gets a null presenter instead.
        mConvBean = convBean;
        onConversationEnter(convBean);

        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (convBean != null && myInfo != null) {
            IChatContract.IPresenter oldPresenter = mChatPresenter;
            mChatPresenter = createChatPresenter(mChatPresenter, convBean, myInfo, this, mChatView, mInitData);
            // The old presenter is released only when it was really replaced, so a callback may
            // return the same instance to keep it.
            if (oldPresenter != null && oldPresenter != mChatPresenter) {
                oldPresenter.releaseResources();
            }
        } else {
            mChatView.setPresenter(null);
        }
        // Cleared here so a later response cannot hand the same launch data to another presenter.
        mInitData = null;
    }

    public void resetConversation(@NonNull Bundle args) {
        handleArguments(args);
    }

    void handleArguments(Bundle args) {
        mChatArgumentAnalyser.handleArguments(args);
    }

    public ChatContext getChatContext() {
        return mChatContext;
    }

    /**
     * With a presenter in place, the data is handed over at once and cleared. Otherwise it stays
     * in mInitData for the next presenter created.
     */
    public void sendToCurrentConv(ChatArgumentAnalyser.ChatInitData chatInitData) {
        mInitData = chatInitData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }
        if (mChatPresenter != null) {
            mChatPresenter.sendToCurrentConv(chatInitData);
            mInitData = null;
        }
    }

    public void handleHasConvId(long convId, ChatArgumentAnalyser.ChatInitData chatInitData) {
        NotificationManager notificationManager = (NotificationManager) mChatView.getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels the notification tagged with this conversation id and id 1; for example, convId
        // 42 cancels tag "42", id 1.
        notificationManager.cancel(String.valueOf(convId), 1);
        mInitData = chatInitData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }
        // The placeholder presenter is installed before the fetch, so the screen has a presenter
        // while the detail loads.
        createPreCreatPresenter(chatInitData);
        fetchConversationDetail(convId);
        Logg.i(TAG, "handleIntent: convId: " + convId);
    }

    /**
     * Same flow as handleHasConvId without the notification step; the conversation is created for
     * the user, and its type depends on whether the user is an official account.
     */
    public void handleHasUserId(String userId, ChatArgumentAnalyser.ChatInitData chatInitData) {
        mInitData = chatInitData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }
        createPreCreatPresenter(chatInitData);
        createConversation(userId);
    }

    /**
     * No conversation is fetched, so the placeholder presenter stays and the launch data is
     * dropped right away.
     */
    public void createChatWithoutConv(ChatArgumentAnalyser.ChatInitData chatInitData) {
        mInitData = chatInitData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }

        createPreCreatPresenter(chatInitData);
        mInitData = null;
    }

    /**
     * Without user info, the screen is closed with a toast. Otherwise the callback's pre-create
     * presenter is used, falling back to EmptyPresenter with no conversation. With no callback
     * set, an existing presenter is kept as is.
     */
    private void createPreCreatPresenter(ChatArgumentAnalyser.ChatInitData chatInitData){
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo == null) {
            wrongParameter();
            mChatView.getActivity().finish();
            return;
        }

        IChatContract.IPresenter oldPresenter = mChatPresenter;
        if (mCreatorCallback != null) {
            mChatPresenter = mCreatorCallback.createPreCreatePresenter(myInfo,this,mChatView,chatInitData);
        }
        if(mChatPresenter == null){
            mChatPresenter = new EmptyPresenter(null, myInfo, this, mChatView, chatInitData);
        }
        if(oldPresenter != null && oldPresenter != mChatPresenter){
            oldPresenter.releaseResources();
        }
    }

    public void wrongParameter() {
        String msg = mChatView.getActivity().getString(R.string.chatui_chat_parameter_incorrect);
        ToastUtil.toast(mChatView.getActivity(), msg);
        Logg.w(TAG, "handleIntent: wrong argument");
    }

    public void setConversationChangedListener(ConversationChangedListener conversationChangedListener) {
        mConversationChangedListener = conversationChangedListener;
    }

    /**
     * Only type-3 conversations are entered in IM, with the source map as MsgAttrBean JSON, or
     * null when there is none; the listener is told for every type.
     */
    private void onConversationEnter(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        if (convBean.convType == 3) {
            IM.getInstance().enterConv(convBean.convId, null != mSrcMap?JsonTools.toJson(new MsgAttrBean(mSrcMap)):null, null);
        }
        if (mConversationChangedListener != null) {
            mConversationChangedListener.onConversationEnter(convBean);
        }
    }

    /**
     * Mirrors onConversationEnter: only type 3 is left in IM, and the listener is always told.
     */
    private void onConversationQuit(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        if (convBean.convType == 3) {
            IM.getInstance().leaveConv(convBean.convId, null);
        }
        if (mConversationChangedListener != null) {
            mConversationChangedListener.onConversationQuit(convBean);
        }
    }

    /**
     * Announces entry again for the stored conversation; nothing happens while no conversation has
     * been set.
     */
    @CallSuper
    public void callConversationEnter() {
        onConversationEnter(mConvBean);
    }

    @CallSuper
    public void callConversationQuit() {
        onConversationQuit(mConvBean);
    }

    public void setCreatorCallback(ChatPresenterCreatorCallback creatorCallback) {
        mCreatorCallback = creatorCallback;
    }

    /**
     * Either method may return null to fall back to the built-in presenters.
     */
    public interface ChatPresenterCreatorCallback {
        IChatContract.IPresenter createPresenter(IChatContract.IPresenter oldPresenter, ConvBean convBean, MyInfoBean myInfo, ChatConvCreator creator, IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData);

        IChatContract.IPresenter createPreCreatePresenter(MyInfoBean myInfo, ChatConvCreator creator, IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData);
    }
}
