package com.lorletec.matrixgs.libuikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorletec.matrixgs.frame.BaseLoadView;

/**
 * A spinner over the screen while a request runs. As a BaseLoadView it is hidden again when the
 * request ends; a pull-to-refresh layout handed to it stops refreshing then too.
 */
public class LoadingDialog extends Dialog implements BaseLoadView {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void showLoading(String message) {
        show();
    }

    @Override
    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNetworkError() {
        hideLoading();
    }

    @Override
    public void onStatusNotOk() {
        hideLoading();
    }
}
