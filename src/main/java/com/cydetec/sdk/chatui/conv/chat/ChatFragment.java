/*
 * Shows one conversation's messages and input, with a presenter doing the work behind them.
 * onViewCreated builds a ChatConvCreator, the adapter and the views, registers on the EventBus,
 * and only then hands the arguments to the creator. The presenter arrives only through
 * setPresenter, so every presenter call checks for null. Enter and quit events flow from the
 * creator to the host's listener. Bus events are filtered to this chat's conversation, or to the
 * resumed chat, because every open chat page receives them. onDestroyView unregisters, reports the
 * quit, then releases the creator and, after updating the draft, the presenter.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnViewHolderItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatQuickFunctionAdapter;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInteractions;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageNewFragment;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ClickCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshChatCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.presenter.FastReadPosition;
import com.cydetec.sdk.chatui.conv.chat.presenter.IChatContract;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat page: the conversation's messages, the text input and the chat's functions (pictures, camera,
 * common phrases). Opened with the extras buildIntentExtras makes (the keys ChatArgumentAnalyser reads).
 */
public class ChatFragment extends Fragment implements IChatContract.IView, CommonLanguageInteractions {
    /**
     * Prefix of every extra key the builder writes, keeping these keys apart from other extras in
     * the same Bundle.
     */
    private static final String KEY_PREFIX = "com.cydetec.sdk.chatui.conv.";

    private ChatConvCreator mChatConvCreator;
    private IChatContract.IPresenter mPresenter;
    private ChatAdapter mChatAdapter;
    /**
     * May be null; the forwarding listener in onViewCreated checks for it.
     */
    private ConversationChangedListener mConversationChangedListener;

    private RecyclerView mMsgListView;
    private SwipeRefreshLayout mRefreshLayout;
    private View mProgressBar;
    private EditText mInputEditText;
    private TextView mFastReadTextView;
    private CommonLanguageNewFragment mCommonLanguageFragment;

    /** Builds the extras that open a chat (with a user or a conversation). */
    public static class IntentExtrasBuilder {
        /**
         * Each setter writes one key and returns the builder; calling a setter twice keeps the
         * last value.
         */
        private final Bundle mBundle = new Bundle();

        /**
         * Package-private, so callers go through the static buildIntentExtras methods; a null or
         * empty extJson writes no source key at all.
         */
        IntentExtrasBuilder(String extJson) {
            if (!TextUtils.isEmpty(extJson)) {
                mBundle.putString(KEY_PREFIX + "conv_src", extJson);
            }
        }

        public IntentExtrasBuilder userId(String userId) {
            mBundle.putString(KEY_PREFIX + "conv_user_id", userId);
            return this;
        }

        public IntentExtrasBuilder convId(long convId) {
            mBundle.putLong(KEY_PREFIX + "conv_id", convId);
            return this;
        }

        /** Messages to send in the chat once it is open. */
        public IntentExtrasBuilder msgBody(MsgBodyTransferBean msgBody) {
            // Stored as a Parcelable, so the body can travel inside an Intent; msg is a shortcut
            // for a single message.
            mBundle.putParcelable(KEY_PREFIX + "msg_body", msgBody);
            return this;
        }

        /** One message to send in the chat once it is open. */
        public IntentExtrasBuilder msg(int msgType, String msgContent) {
            return msgBody(new MsgBodyTransferBean(msgType, msgContent));
        }

        public Bundle get() {
            // Returns the builder's own Bundle, not a copy, so setter calls made later change a
            // Bundle already returned.
            return mBundle;
        }
    }

    public static IntentExtrasBuilder buildIntentExtras() {
        return new IntentExtrasBuilder(null);
    }

    /** extJson: where the chat is opened from, as a JSON object (e.g. {"port": ...}). */
    public static IntentExtrasBuilder buildIntentExtras(String extJson) {
        return new IntentExtrasBuilder(extJson);
    }

    public static ChatFragment newInstance(Bundle args) {
        ChatFragment fragment = new ChatFragment();
        // Arguments rather than fields, so a recreated fragment gets the same extras back.
        fragment.setArguments(args);
        return fragment;
    }

    public void setConversationChangedListener(ConversationChangedListener listener) {
        mConversationChangedListener = listener;
    }

    /** Opens another conversation (or hands extras to this one) in the same page. */
    public void resetConversation(@NonNull Bundle args) {
        // Needs onViewCreated to have run, since that is where mChatConvCreator is made; before
        // that it is null.
        mChatConvCreator.resetConversation(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made here, so each created view gets its own creator, released in onDestroyView.
        mChatConvCreator = new ChatConvCreator(this, ChatUiSdk.getChatMsgOperationDependency());
        mChatConvCreator.setConversationChangedListener(new ConversationChangedListener() {
            @Override
            public void onConversationEnter(ConvBean convBean) {
                // The phrase panel of the previous conversation closes before the host hears about
                // the new one.
                hideCommonLanguage();
                if (mConversationChangedListener != null) {
                    mConversationChangedListener.onConversationEnter(convBean);
                }
            }

            @Override
            public void onConversationQuit(ConvBean convBean) {
                if (mConversationChangedListener != null) {
                    mConversationChangedListener.onConversationQuit(convBean);
                }
            }
        });
        // The adapter shares the creator's chat context, so rows see the conversation the creator
        // has loaded.
        mChatAdapter = new ChatAdapter(getActivity(), mChatConvCreator.getChatContext());

        mMsgListView = view.findViewById(R.id.chatui_rv_chat_msg_list);
        mMsgListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMsgListView.setAdapter(mChatAdapter);
        mRefreshLayout = view.findViewById(R.id.chatui_srl_chat);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no presenter there is nothing to load, so the spinner stops at once rather
                // than spinning on.
                if (mPresenter != null) {
                    mPresenter.onPtrRefreshBegin(mChatAdapter.getDatas());
                } else {
                    ptrRefreshComplete();
                }
            }
        });
        mProgressBar = view.findViewById(R.id.chatui_pb_chat_loading);
        mFastReadTextView = view.findViewById(R.id.chatui_tv_chat_fast_read);
        mInputEditText = view.findViewById(R.id.chatui_et_chat_input);
        view.findViewById(R.id.chatui_btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed text is sent; trimming only decides whether anything is there, so
                // an all-blank input is ignored and stays in the box.
                String text = mInputEditText.getText().toString();
                if (mPresenter != null && !TextUtils.isEmpty(text.trim())) {
                    mPresenter.sendInputtedText(text);
                    // Cleared only after the text went to the presenter.
                    mInputEditText.setText("");
                }
            }
        });
        setupFunctions((RecyclerView) view.findViewById(R.id.chatui_rv_chat_quick_function));

        // Registered before the arguments are handled, so events raised while the conversation
        // loads are already received.
        EventBus.getDefault().register(this);
        mChatConvCreator.handleArguments(getArguments());
    }

    /** The chat's functions: pictures from the gallery, a photo, the common phrases. */
    private void setupFunctions(RecyclerView functionListView) {
        ChatQuickFunctionAdapter adapter = new ChatQuickFunctionAdapter(getActivity(),
                new OnViewHolderItemClickListener<ChatFunctionItem>() {
                    @Override
                    public void onItemClick(View view, ChatFunctionItem item) {
                        if (mPresenter != null) {
                            mPresenter.onChatFunctionClicked(item);
                        }
                    }
                });
        List<ChatFunctionItem> items = new ArrayList<>();
        // Each item carries a funcType and a label; the presenter decides what a funcType does,
        // and the order added is the order on screen.
        items.add(functionItem(1, R.string.chatui_chat_func_gallery));
        items.add(functionItem(2, R.string.chatui_chat_func_camera));
        items.add(functionItem(7, R.string.chatui_chat_func_common_language));
        adapter.setDatas(items);
        functionListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        functionListView.setAdapter(adapter);
    }

    private ChatFunctionItem functionItem(int funcType, int textResId) {
        ChatFunctionItem item = new ChatFunctionItem();
        item.funcType = funcType;
        item.text = getString(textResId);
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter returns true when it took the result; otherwise, or with no presenter, the
        // default handling runs.
        if (mPresenter == null || !mPresenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so no bus event reaches views being torn down.
        EventBus.getDefault().unregister(this);
        // Quit is reported before the creator releases its resources, and the draft status is
        // updated before the presenter releases its own.
        mChatConvCreator.callConversationQuit();
        mChatConvCreator.releaseResources();
        if (mPresenter != null) {
            mPresenter.updateConversationDraftStatus();
            mPresenter.releaseResources();
        }
        super.onDestroyView();
    }

    @Override
    public void setPresenter(IChatContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void refreshInputLayout(boolean showAccountMenu, List<AccountMenuButtonInfo> accountMenus) {
        // Typing is disabled exactly while the account menu is to be shown.
        mInputEditText.setEnabled(!showAccountMenu);
    }

    @Override
    public void hideAccountMenuClickLoading() {
        hideProgressBar();
    }

    @Override
    public Editable getInputContent() {
        return mInputEditText.getText();
    }

    @Override
    public void setInputContent(CharSequence content) {
        mInputEditText.setText(content);
        // Puts the cursor at the end of the new text.
        mInputEditText.setSelection(mInputEditText.length());
    }

    @Override
    public List<Msg> getAdapterDatas() {
        return mChatAdapter.getDatas();
    }

    @Override
    public void setAdapterDatas(List<Msg> msgs) {
        mChatAdapter.setDatas(msgs);
    }

    @Override
    public void addMsg(Msg msg) {
        mChatAdapter.add(msg);
    }

    @Override
    public void notifyDataSetChanged() {
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToEndOfList() {
        // An empty list has no last position, so nothing scrolls; with 5 messages it scrolls to
        // position 4.
        if (mChatAdapter.getItemCount() > 0) {
            mMsgListView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void setListViewSelection(int position) {
        // Negative positions are clamped to 0; for example -3 scrolls to the top.
        mMsgListView.scrollToPosition(Math.max(position, 0));
    }

    @Override
    public void ptrRefreshComplete() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void markRead() {
        if (mPresenter != null) {
            // Goes back through the presenter's sender, which does the marking.
            mPresenter.getSender().markRead();
        }
    }

    @Override
    public void setFastReadButton(List<FastReadPosition> fastReadPositions) {
        // Only the first position counts; an empty list, or a first entry whose show is false,
        // hides the button.
        final FastReadPosition position = fastReadPositions.isEmpty() ? null : fastReadPositions.get(0);
        if (position == null || !position.show) {
            mFastReadTextView.setVisibility(View.GONE);
            return;
        }
        mFastReadTextView.setText(position.text);
        mFastReadTextView.setVisibility(View.VISIBLE);
        mFastReadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the index this call was given, then hides until a later call shows the
                // button again.
                mMsgListView.scrollToPosition(position.index);
                mFastReadTextView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPhraseClick(String phrase) {
        if (mPresenter != null) {
            // The phrase is sent directly, not placed in the input, and the panel closes even with
            // no presenter.
            mPresenter.sendInputtedText(phrase);
        }
        hideCommonLanguage();
    }

    private void hideCommonLanguage() {
        if (mCommonLanguageFragment != null) {
            // The field is cleared along with the removal, so null means no panel is showing; the
            // toggle in onCommonLanguageEvent relies on that.
            getChildFragmentManager().beginTransaction().remove(mCommonLanguageFragment).commitAllowingStateLoss();
            mCommonLanguageFragment = null;
        }
    }

    /** The common phrases of this conversation show below the input; asked again, they hide. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonLanguageEvent(CommonLanguageEvent event) {
        if (mCommonLanguageFragment != null) {
            hideCommonLanguage();
            return;
        }
        ConvBean convBean = mChatConvCreator.getChatContext().getConvBean();
        // The source map comes from reading the arguments again; with no arguments or no such data
        // the panel gets null.
        ChatArgumentAnalyser.ChatInitData initData = getArguments() != null
                ? new ChatArgumentAnalyser(mChatConvCreator).getChatInitData(getArguments()) : null;
        Map<String, String> srcMap = initData != null ? initData.mSrcMap : null;
        mCommonLanguageFragment = CommonLanguageNewFragment.newInstance(convBean, srcMap, this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.chatui_fl_chat_common_language, mCommonLanguageFragment).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCommonLanguage(RefreshChatCommonLanguageEvent event) {
        if (mCommonLanguageFragment != null) {
            // Ignored when no panel is open.
            mCommonLanguageFragment.requestCommonLanguage();
        }
    }

    /** A phrase picked from the phrase list goes into the input. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCommonLanguage(ClickCommonLanguageEvent event) {
        // Replaces the whole input and moves the cursor to its end, rather than inserting at the
        // cursor.
        setInputContent(event.phrase);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMsg(ResendMsgEvent event) {
        // A resend for another chat's message is left to that chat.
        if (mPresenter != null && isOfThisChat(event.msg)) {
            mPresenter.getSender().resendMessage(event.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatImageClick(ChatImageClickEvent event) {
        // A null message has no conversation to compare, so it is dropped first.
        if (event.msg != null && isOfThisChat(event.msg)) {
            mChatAdapter.onChatImageClicked(event);
        }
    }

    /** Whether the message is in this chat's conversation: the bus brings every open chat's events. */
    private boolean isOfThisChat(Msg msg) {
        ConvBean convBean = mChatConvCreator.getChatContext().getConvBean();
        // False while no conversation is loaded, so events arriving before the load are ignored.
        return convBean != null && convBean.convId == msg.getConvId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAdapterNotify(ChatAdapterNotifyEvent event) {
        // Not filtered by conversation, so every open chat redraws.
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * A smart assistant's answer that is tapped is sent as the user's text. Only the chat on screen
     * (resumed) can have been tapped, so chats further back leave the event alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartAssistantNoticeItemClick(SmartAssistantNoticeItemClickEvent event) {
        // isResumed is the filter here instead of the conversation id; the payload, not the shown
        // answer, is what gets sent.
        if (mPresenter != null && event.answerInfo != null && isResumed()) {
            mPresenter.sendInputtedText(event.answerInfo.payload);
        }
    }
}
