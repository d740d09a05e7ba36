/*
 * Header-less loading screen that any non-null context can start. It is closed either by
 * dismissLoadingActivity, which finds the live instance through BKJFWalletControl, or by any touch
 * on it.
 */
package com.renrevio.walletsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.base.BKJFWalletControl;

public class WalletLoadingActivity extends BKJFWalletBaseActivity {

    String log;

    public static void showActivityLoading(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WalletLoadingActivity.class);
        context.startActivity(intent);
    }

    public static void dismissLoadingActivity() {

        // Does nothing when no instance is alive or the instance is already finishing, so repeated
        // calls finish it at most once.
        WalletLoadingActivity loadingActivity = BKJFWalletControl.getInstance().getAliveActivity(WalletLoadingActivity.class);
        if (loadingActivity != null && !loadingActivity.isFinishing()) {
            loadingActivity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.wallet_color_01000000);
    }

    @Override
    protected int setContentViewBody() {
        return R.layout.bkjf_wallet_activity_loading;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch finishes the screen, so the user can close it without waiting for
        // dismissLoadingActivity.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean isNeedHeader() {
        return false;
    }
}
