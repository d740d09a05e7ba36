/*
 * Base of wallet pages that stacks an optional header (back button and title) above the subclass's
 * body, in one root. A loading view from the base layout is shown and hidden by showLoading and
 * dismissLoading. onCreate registers the page with BKJFWalletControl and onDestroy removes it, so
 * exitWallet can finish it. The subclass hooks are read once in onCreate, and initStatusBar and
 * onInitView run afterwards.
 */
package com.renrevio.walletsdk.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.statusbar.BKJFStatusBarUtil;

/**
 * 钱包页面的基类：可选的标题栏 (返回键 + 标题) 下放子类的布局，上面盖一个加载中
 */
public abstract class BKJFWalletBaseActivity extends Activity {

    /**
     * The activity itself, kept for subclasses that need a Context.
     */
    protected Context context;
    private HeaderView mHeaderView;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered first, so exitWallet and getAliveActivity see the page until onDestroy.
        BKJFWalletControl.getInstance().add(this);
        setContentView(R.layout.bkjf_wallet_base_activity);
        ViewGroup root = (ViewGroup) findViewById(R.id.bkjf_wallet_base_root);
        mLoadingView = findViewById(R.id.bkjf_wallet_base_loading);
        if (isNeedHeader()) {
            // Inflated against root for layout params but not attached, then added so it comes
            // before the body.
            mHeaderView = new HeaderView(getLayoutInflater().inflate(R.layout.bkjf_wallet_common_header, root, false));
            root.addView(mHeaderView.view);
        }
        // Attached after the header, so the header stays first in root's child order.
        getLayoutInflater().inflate(setContentViewBody(), root, true);
        // This is the abstract String hook, not Activity.setTitle; it is called even when there is
        // no header.
        String title = setTitle();
        if (mHeaderView != null) {
            mHeaderView.titleView.setText(title);
            Drawable background = setAppHeaderBackground();
            if (background != null) {
                mHeaderView.view.setBackground(background);
            }
            // GONE, not INVISIBLE, so the hidden line takes no space.
            mHeaderView.bottomLine.setVisibility(isHeaderNeedBottomLine() ? View.VISIBLE : View.GONE);
        }
        initStatusBar();
        // Runs last, so the subclass finds its body views and the status bar already set.
        onInitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BKJFWalletControl.getInstance().remove(this);
    }

    /**
     * @return 页面内容的布局
     */
    protected abstract int setContentViewBody();

    /**
     * @return 标题栏的标题
     */
    protected abstract String setTitle();

    protected boolean isNeedHeader() {
        return true;
    }

    /**
     * 内容布局加载之后调用
     */
    protected void onInitView() {
    }

    /**
     * 配置了白色状态栏时用白底深色字
     */
    public void initStatusBar() {
        BKJFWalletConfig config = BKJFWalletManager.getInstance().getWalletConfig();
        if (config != null && config.isStatusBarWhite()) {
            BKJFStatusBarUtil.setStatusBarColor(this, Color.WHITE);
            BKJFStatusBarUtil.setStatusBarDarkTheme(this, true);
        }
    }

    /**
     * @return 标题栏背景，null 时用默认的
     */
    public Drawable setAppHeaderBackground() {
        return null;
    }

    public boolean isHeaderNeedBottomLine() {
        return true;
    }

    /**
     * @return 标题栏，isNeedHeader() 为 false 时为 null
     */
    public HeaderView getHeaderView() {
        return mHeaderView;
    }

    public View getHeaderLeftButton() {
        // Valid only when isNeedHeader() returned true; otherwise mHeaderView is null.
        return mHeaderView.leftButton;
    }

    public void showLoading() {
        // mLoadingView comes from the base layout, so this works with or without a header.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 标题栏的各个 view
     */
    public static class HeaderView {
        public final View view;
        public final View leftButton;
        public final TextView titleView;
        public final View bottomLine;

        HeaderView(View view) {
            this.view = view;
            leftButton = view.findViewById(R.id.bkjf_wallet_common_title_back);
            titleView = (TextView) view.findViewById(R.id.bkjf_wallet_common_title_mid);
            bottomLine = view.findViewById(R.id.bkjf_wallet_common_header_line);
        }
    }
}
