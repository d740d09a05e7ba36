/*
 * Hosts the subscription-account list screen. It sets the title bar text, makes the back button
 * close the activity, and puts a new SubscriptionListFragment into the layout's container; that
 * fragment does the loading and display. Callers build the launch intent with getStartIntent.
 */
package com.cydetec.sdk.chatui.contacts.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * 订阅号列表
 */

public class SubscriptionListActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Builds an explicit intent for this activity; starting it is left to the caller.
     */
    public static Intent getStartIntent(@NonNull Context context) {
        return new Intent(context, SubscriptionListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_subscription_list);
        init();
    }

    private void init() {
        TextView centerTitle = findView(R.id.base_title_center_title);
        centerTitle.setText(R.string.chatui_subscription_title);

        findView(R.id.base_title_action_back).setOnClickListener(this);

        // init runs on every onCreate, including after recreation, so using replace rather than
        // add leaves a single fragment in the container.
        SubscriptionListFragment fragment = SubscriptionListFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.subscription_list_fragment_container, fragment);
        // commitAllowingStateLoss lets the commit proceed even after state has been saved, at the
        // cost that this transaction may not be kept.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click counts as consumed and the back check is
        // skipped.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }
}
