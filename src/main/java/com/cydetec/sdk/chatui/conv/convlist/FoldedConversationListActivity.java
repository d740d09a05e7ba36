/*
 * Lists folded official accounts passed in as JSON. buildExtras serializes the bean into the
 * extras and onCreate parses it back. Each account's ConvBean is shown through ConvListAdapter. A
 * tap finds the account whose ConvBean is the tapped one and hands it to the dependency's
 * official-account handler. Long press does nothing.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The official accounts folded out of the conversation list; a tap opens one.
 */
public class FoldedConversationListActivity extends ChatUiBaseActivity implements ConvListAdapter.OnConvClickListener {
    private static final String EXTRA_FOLDED = "folded_accounts";

    private final DefaultChatConvListDependency mConvListDependency = new DefaultChatConvListDependency();
    private ConvListFoldedAccountBean mFoldedAccounts;

    public static Bundle buildExtras(ConvListFoldedAccountBean foldedAccountBean) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_FOLDED, JsonTools.toJson(foldedAccountBean));
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of the base activity's own setup.
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple_list);
        setupTitleBar(getString(R.string.chatui_folded_accounts));
        mFoldedAccounts = JsonTools.fromJson(getIntent().getStringExtra(EXTRA_FOLDED), ConvListFoldedAccountBean.class);
        List<ConvBean> convs = new ArrayList<>();
        // A null bean or a null account list gives an empty list.
        if (mFoldedAccounts != null && mFoldedAccounts.mAccountList != null) {
            for (ConvListAccountBean account : mFoldedAccounts.mAccountList) {
                convs.add(account.mConvBean);
            }
        }
        RecyclerView listView = findView(R.id.chatui_rv_simple_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        ConvListAdapter adapter = new ConvListAdapter(this, this);
        listView.setAdapter(adapter);
        adapter.setDatas(convs);
    }

    @Override
    public void onConvClick(View view, ConvBean convBean) {
        for (ConvListAccountBean account : mFoldedAccounts.mAccountList) {
            // Matched by reference: the adapter shows the very ConvBean objects taken from
            // mAccountList, so identity finds the tapped account without comparing fields.
            if (account.mConvBean == convBean) {
                mConvListDependency.onOfficialAccountItemClicked(this, account, view);
            }
        }
    }

    @Override
    public boolean onConvLongClick(View view, ConvBean convBean) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
