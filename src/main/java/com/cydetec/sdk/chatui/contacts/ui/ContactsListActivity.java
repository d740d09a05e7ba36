/*
 * Shows the contacts screen: it sets the contacts layout, sets the title bar text, and closes the
 * activity when the back button is tapped.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * 通讯录
 */

public class ContactsListActivity extends ChatUiBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place when the base activity's own
        // creation runs.
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_contacts_list);

        TextView centerTitle = findView(R.id.base_title_center_title);
        centerTitle.setText(R.string.chatui_contacts_name);

        findView(R.id.base_title_action_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge ends handling before the back check.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }
}
