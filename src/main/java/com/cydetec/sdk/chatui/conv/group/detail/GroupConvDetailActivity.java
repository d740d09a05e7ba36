package com.cydetec.sdk.chatui.conv.group.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * A group conversation's detail (its name in the title); the IM server tells no members of it, so its list
 * shows the host's no-data view.
 */
public class GroupConvDetailActivity extends ChatUiBaseActivity {
    private static final String EXTRA_CONV_ID = "conv_id";
    private static final String EXTRA_CONV_NAME = "conv_name";

    public static Intent getStartIntent(Activity activity, ConvBean convBean) {
        return new Intent(activity, GroupConvDetailActivity.class).putExtra(EXTRA_CONV_ID, convBean.convId)
                .putExtra(EXTRA_CONV_NAME, convBean.name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple_list);
        setupTitleBar(getIntent().getStringExtra(EXTRA_CONV_NAME));
        showNoDataView(R.id.chatui_fl_simple_list_empty);
    }
}
