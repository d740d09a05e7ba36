/*
 * Replacement for outside code: com.cydetec.common.android.lib_webview, a web container library,
 * over android.webkit. A fragment with a title bar (back, title, close, right buttons), a progress
 * bar and a WebView in a state layout; a subclass gives the URL, the POST parameters, the JS bridge
 * callback and the chrome client, and hears of each page's end and of links to follow.
 */
package com.cydetec.common.android.lib_webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.common.android.lib_webview.model.RightButtonBean;
import com.cydetec.common.android.lib_webview.model.SharePublicEntity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class WithTitleBarWebViewFragment extends Fragment {

    /** The name the page reaches the JS bridge under (window.HybridBridgeLJ). */
    public static final String JS_BRIDGE_NAME = "HybridBridgeLJ";

    protected WebView mWebView;
    protected View mTitleBar;
    protected View mBtnClose;
    protected TextView mTvTitle;
    protected ProgressBar mProgressBar;
    protected FrameLayout mStateLayout;
    /** The object the page calls; null when the subclass gives no JS bridge callback. */
    protected HybridBridge mHybridBridgeLJ;

    private LinearLayout mRightButtons;
    private HashMap<String, String> mPostParams;
    private SharePublicEntity mShareData;

    /** The URL the container opens. */
    protected abstract String initUrl();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.DKGRAY);
        TextView back = titleButton(context, "返回");
        back.setOnClickListener(v -> getActivity().onBackPressed());
        titleBar.addView(back);
        TextView close = titleButton(context, "关闭");
        close.setVisibility(View.GONE);
        close.setOnClickListener(v -> getActivity().finish());
        titleBar.addView(close);
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setSingleLine();
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mRightButtons = new LinearLayout(context);
        titleBar.addView(mRightButtons);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

        mStateLayout = new FrameLayout(context);
        mWebView = new WebView(context);
        mStateLayout.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mStateLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mTitleBar = titleBar;
        mBtnClose = close;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onSetUpWebView();
        mWebView.setWebViewClient(new ContainerClient());
        WebChromeClient chromeClient = initWebChromeClient();
        mWebView.setWebChromeClient(chromeClient != null ? chromeClient : new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });
        JsBridgeCallBack callBack = initJsCallback();
        if (callBack != null) {
            mHybridBridgeLJ = new HybridBridge(callBack);
            mWebView.addJavascriptInterface(mHybridBridgeLJ, JS_BRIDGE_NAME);
        }
        mPostParams = initPostParams();
        load(initUrl());
    }

    /** Called with the root view once the container's views exist. */
    protected void initView(View view) {
    }

    protected void onSetUpWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    protected JsBridgeCallBack initJsCallback() {
        return null;
    }

    /** Parameters to POST (form-encoded) to the URL; null or empty loads it with GET. */
    protected HashMap<String, String> initPostParams() {
        return null;
    }

    /** The chrome client; null keeps one that moves the progress bar. */
    protected WebChromeClient initWebChromeClient() {
        return null;
    }

    public void load(String url) {
        if (mPostParams == null || mPostParams.isEmpty()) {
            mWebView.loadUrl(url);
        } else {
            mWebView.postUrl(url, formBody(mPostParams));
        }
    }

    /**
     * A link the page follows: http(s) loads here, any other scheme goes to the app that handles
     * it. Returns whether the WebView must not load it.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app for this scheme: the link does nothing
        }
        return true;
    }

    /** A page ended; isSuccess is false when the page itself failed to load. */
    protected void onPageFinished(WebView view, String url, boolean isSuccess) {
    }

    protected void onClickRightButton(RightButtonBean bean) {
    }

    /** What the page last set to share; null before it sets any. */
    public SharePublicEntity getShareData() {
        return mShareData;
    }

    /** Removes the title bar's right buttons; visible says whether their place stays shown. */
    public void clearRightButton(boolean visible) {
        mRightButtons.removeAllViews();
        mRightButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Adds a right button to the title bar: a tap runs its action, then onClickRightButton. */
    public View addRightButton(final RightButtonBean bean, boolean visible) {
        TextView button = titleButton(getContext(), bean.name);
        button.setOnClickListener(v -> {
            if (bean.action != null) {
                bean.action.run();
            }
            onClickRightButton(bean);
        });
        mRightButtons.addView(button);
        mRightButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
        return button;
    }

    private TextView titleButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static byte[] formBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private class ContainerClient extends WebViewClient {
        private boolean mFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return WithTitleBarWebViewFragment.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mFailed = false;
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                mFailed = true;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                mFailed = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mTvTitle.getText()) && !TextUtils.isEmpty(view.getTitle())) {
                mTvTitle.setText(view.getTitle());
            }
            WithTitleBarWebViewFragment.this.onPageFinished(view, url, !mFailed);
        }
    }

    /**
     * The JS bridge: the page calls these (on the WebView's bridge thread); all but getStaticData
     * are handed to the callback on the main thread.
     */
    public class HybridBridge {
        private final JsBridgeCallBack mCallBack;

        HybridBridge(JsBridgeCallBack callBack) {
            mCallBack = callBack;
        }

        @JavascriptInterface
        public String getStaticData() {
            return mCallBack.getStaticData();
        }

        @JavascriptInterface
        public void setShareConfigInNative(final String json) {
            onMain(() -> {
                mShareData = new Gson().fromJson(json, SharePublicEntity.class);
                mCallBack.setShareConfigInNative(json);
            });
        }

        @JavascriptInterface
        public void setRightButtonInNative(final String action) {
            onMain(() -> {
                RightButtonBean bean = mCallBack.createRightButtonBean(action);
                if (bean != null) {
                    addRightButton(bean, true);
                }
            });
        }

        @JavascriptInterface
        public void actionWithUrlInNative(final String url) {
            onMain(() -> mCallBack.actionWithUrlInNative(url));
        }

        @JavascriptInterface
        public void closeWebInNative(final String msg) {
            onMain(() -> mCallBack.closeWebInNative(msg));
        }

        @JavascriptInterface
        public void actionShareInNative(final String json) {
            onMain(() -> mCallBack.actionShareInNative(new Gson().fromJson(json, SharePublicEntity.class)));
        }

        @JavascriptInterface
        public void callAndBackInNative(final String actionUrl, final String functionName) {
            onMain(() -> mCallBack.callAndBackInNative(actionUrl, functionName));
        }

        private void onMain(Runnable action) {
            if (mWebView != null) {
                mWebView.post(action);
            }
        }
    }
}
