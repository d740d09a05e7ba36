/*
 * Lets the user pick a conversation to forward one message to. The message's type and content
 * travel as extras made by buildIntentExtras. onCreate lists the conversations fetched through the
 * IM SDK. A tap rebuilds the message as a MsgBodyTransferBean, opens that conversation's chat
 * through the host's jump dependency with the message attached, and closes this picker. Long
 * presses are left unconsumed.
 */
package com.cydetec.sdk.chatui.conv;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

/**
 * Forwards a message: the recent conversations to pick from; the picked one's chat opens and sends it.
 */
public class RecentChatSessionActivity extends ChatUiBaseActivity implements ConvListAdapter.OnConvClickListener {
    private static final String EXTRA_MSG_TYPE = "msg_type";
    private static final String EXTRA_MSG_CONTENT = "msg_content";

    /** The message to forward: its type and content. */
    public static Bundle buildIntentExtras(int msgType, String msgContent) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_MSG_TYPE, msgType);
        extras.putString(EXTRA_MSG_CONTENT, msgContent);
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple_list);
        setupTitleBar(getString(R.string.chatui_choose_conv));
        RecyclerView listView = findView(R.id.chatui_rv_simple_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        final ConvListAdapter adapter = new ConvListAdapter(this, this);
        listView.setAdapter(adapter);
        // The adapter starts empty and fills only when the fetch answers; on error the list stays
        // empty and the error's message shows as a toast.
        IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convs) {
                adapter.setDatas(convs);
            }

            @Override
            public void onError(IMException e) {
                ToastUtil.toast(RecentChatSessionActivity.this, e.getMessage());
            }
        });
    }

    @Override
    public void onConvClick(View view, ConvBean convBean) {
        // A missing type reads as -1 and a missing content as null; the message is still handed
        // on.
        MsgBodyTransferBean msgBody = new MsgBodyTransferBean(getIntent().getIntExtra(EXTRA_MSG_TYPE, -1),
                getIntent().getStringExtra(EXTRA_MSG_CONTENT));
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this,
                ChatFragment.buildIntentExtras().convId(convBean.convId).msgBody(msgBody).get());
        // The picker leaves the back stack, so going back from the opened chat does not return
        // here.
        finish();
    }

    @Override
    public boolean onConvLongClick(View view, ConvBean convBean) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
