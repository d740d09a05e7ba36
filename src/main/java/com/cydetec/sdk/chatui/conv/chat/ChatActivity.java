/*
 * Hosts one ChatFragment and keeps the title bar in step with it. onCreate passes the launch
 * extras to the fragment and registers itself as its ConversationChangedListener. onNewIntent
 * hands fresh extras to the same fragment instead of making a new one. On enter it records the id
 * in sCurrentConvId, shows the name, and lets the host's optional title bar dependency add its
 * behaviour and right-hand buttons. On quit it clears the id and tells that dependency.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * The chat screen: a title bar (the conversation's name, back, the host's buttons) over a ChatFragment. Opened
 * with ChatFragment.buildIntentExtras()'s extras; a new intent with extras switches the conversation.
 */
public class ChatActivity extends ChatUiBaseActivity implements ConversationChangedListener {
    /** The conversation on screen; 0 when none is. */
    public static long sCurrentConvId;

    private ChatFragment mChatFragment;
    private TextView mTitleTextView;
    /**
     * One instance for the activity's whole life, passed to both title bar calls for every
     * conversation entered.
     */
    private final ChatIntentExtrasInfo mExtrasInfo = new ChatIntentExtrasInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_chat);
        // No title yet; it is set when the fragment reports the conversation it entered.
        setupTitleBar(null);
        mTitleTextView = findView(R.id.base_title_center_title);
        mChatFragment = ChatFragment.newInstance(getIntent().getExtras());
        mChatFragment.setConversationChangedListener(this);
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of the change not being in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fl_chat_container, mChatFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without extras leaves both the intent and the conversation as they are.
        if (intent.getExtras() != null) {
            // Kept as the activity's intent, so a recreated screen reopens this conversation.
            setIntent(intent);
            mChatFragment.resetConversation(intent.getExtras());
        }
    }

    @Override
    public void onConversationEnter(ConvBean convBean) {
        sCurrentConvId = convBean.convId;
        mTitleTextView.setText(convBean.name);
        IChatTitleBarSettingsDependency titleBar = ChatUiSdk.getChatTitleBarSettingsDependency();
        if (titleBar != null) {
            titleBar.onCommonConversationEnter(this, convBean, mExtrasInfo);
            titleBar.setupCommonConvTitleAndRightButtons(this, convBean, mExtrasInfo, mTitleTextView,
                    (ImageButton) findView(R.id.chatui_ib_chat_title_right_1),
                    (ImageButton) findView(R.id.chatui_ib_chat_title_right_2));
        }
    }

    @Override
    public void onConversationQuit(ConvBean convBean) {
        sCurrentConvId = 0;
        IChatTitleBarSettingsDependency titleBar = ChatUiSdk.getChatTitleBarSettingsDependency();
        if (titleBar != null) {
            titleBar.onCommonConversationQuit(this, convBean);
        }
    }
}
