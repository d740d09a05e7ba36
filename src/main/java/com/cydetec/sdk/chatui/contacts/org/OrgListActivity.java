package com.cydetec.sdk.chatui.contacts.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * The user's organisation (its name in the title); the IM server tells no members of it, so its list shows the
 * host's no-data view.
 */
public class OrgListActivity extends ChatUiBaseActivity {
    private static final String EXTRA_ORG_NAME = "org_name";
    private static final String EXTRA_ORG_CODE = "org_code";

    public static Intent getStartIntent(Activity activity, String orgName, String orgCode) {
        return new Intent(activity, OrgListActivity.class).putExtra(EXTRA_ORG_NAME, orgName)
                .putExtra(EXTRA_ORG_CODE, orgCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple_list);
        setupTitleBar(getIntent().getStringExtra(EXTRA_ORG_NAME));
        showNoDataView(R.id.chatui_fl_simple_list_empty);
    }
}
