/*
 * Routes navigation for the wallet WebView on top of the bridge client. tel: links open the dialer
 * after a call-phone permission check, and payment URLs are either reloaded with a Referer taken
 * from the wxPayReferer cookie or handed to an external app. Other links load in the same view.
 * The referer is read from CookieManager whenever a URL is checked or a page finishes, and is kept
 * in mWxPayReferer for the next payment request. Page start and finish hide the loading view, and
 * SSL errors cancel the load.
 */
package com.renrevio.walletsdk.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.renrevio.walletsdk.common.jsbridge.bridge.BridgeWebView;
import com.renrevio.walletsdk.common.jsbridge.bridge.BridgeWebViewClient;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletPermissionUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;

import java.util.HashMap;
import java.util.Map;

public class BKWalletWebViewClient extends BridgeWebViewClient {

    private static final String SCHEME_BKJF = "bkjf://";
    private IBKWalletWebView mView;
    /**
     * Last wxPayReferer cookie value seen; it keeps its old value when a later cookie string has
     * none.
     */
    private String mWxPayReferer = "";
    private boolean mIsFristLoading;
    private String[] permissionCallPhone = new String[]{
            Manifest.permission.CALL_PHONE};
    private BKWalletWeakReferenceContext weakReferenceContext;

    public BKWalletWebViewClient(BridgeWebView webView, boolean isFristLoading, IBKWalletWebView view) {
        super(webView);
        // Holds the context weakly, so callPhone proceeds only while it is still live.
        weakReferenceContext = new BKWalletWeakReferenceContext(webView.getContext());
        mIsFristLoading = isFristLoading;
        mView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The bridge client's own handling runs first, but its return value is not used.
        super.shouldOverrideUrlLoading(webView, url);
        if (walletShouldOverloading(webView, url)) {
            return true;
        } else {
            if (!url.contains(SCHEME_BKJF)) {
                webView.loadUrl(url);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Refreshes the payment referer from this page's cookies before the bridge's finish
        // handling.
        setWXWebPayCookie(url);
        super.onPageFinished(view, url);
        if (mView != null) {
            mView.dismissLoadingView();
            // Called on every finished page; the view decides whether an error is actually shown.
            mView.showNetWorkErrorView();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Any page start clears the first-loading flag.
        mIsFristLoading = false;
        if (mView != null) {
            mView.dismissLoadingView();
        }
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        BKJFWalletLog.e("onReceivedSslError");
        // Cancelling makes a page with a certificate error fail instead of loading.
        handler.cancel();
    }

    /**
     * 设置微信h5支付cookie
     */
    private void setWXWebPayCookie(String url) {

        // Only reads: the cookie string for url is fetched and parsed for wxPayReferer, and no
        // cookie is written.
        CookieManager cookieManger = CookieManager.getInstance();
        String Cookies = cookieManger.getCookie(url);
        BKJFWalletLog.d("setWXWebPayCookie Cookies:" + Cookies);
        getWxPayReferer(Cookies);
    }

    /**
     * 拦截电话和微信支付相关的url
     *
     * @return 已处理时返回true
     */
    private boolean walletShouldOverloading(WebView view, String url) {
        // Refreshes the referer before any check, so a payment URL uses the current page's cookie.
        setWXWebPayCookie(url);
        if (url.startsWith("tel:")) {
            callPhone(url);
            return true;
        }
        // Payment pages are reloaded with the stored Referer header when the weixin app is
        // installed, and otherwise a hint toast is shown; both cases consume the URL.
        if (url.startsWith("https://wx.tenpay.com/")) {
            if (BKJFWalletBusinessUtils.isWeixinAvilible(view.getContext())) {
                BKJFWalletLog.e("wxPayReferer==https://wx.tenpay.com/==" + mWxPayReferer);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("Referer", mWxPayReferer);
                view.loadUrl(url, hashMap);
            } else {
                BKJFWalletToast.showToast("未找到微信APP，请安装后重试");
            }

            return true;
        }

        if (url.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                BKJFWalletToast.showToast("未找到微信APP，请安装后重试");
            }

            return true;
        }
        return false;
    }

    private void getWxPayReferer(String Cookies) {
        if (!BKWalletStringUtils.isEmpty(Cookies)) {
            // Splits on "; " and then on "=", so for "a=1; wxPayReferer=xyz" the referer becomes
            // "xyz". Only the text between the first and second "=" is kept, and a later matching
            // pair overwrites an earlier one.
            String[] arr = Cookies.split("; ");
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    String keyAndValue[] = arr[i].split("=");
                    if (keyAndValue != null && keyAndValue.length > 1 && "wxPayReferer".equals(keyAndValue[0])) {
                        mWxPayReferer = keyAndValue[1];
                        BKJFWalletLog.d("wxPayReferer====" + mWxPayReferer);
                    }
                }
            }

        }
    }

    private void callPhone(String url) {
        // Does nothing once the context is gone, and the context must be an Activity for the cast
        // to hold.
        if(weakReferenceContext.referenceActive()){
            Activity activity = (Activity)weakReferenceContext.getReference();
            BKJFWalletPermissionUtils.getInstance().checkPermissions(activity, permissionCallPhone, new BKJFWalletPermissionUtils.IPermissionsResult() {
                @Override
                public void grantPermissons() {
                    // ACTION_DIAL fills the dialer with the number from the tel: URL, and the user
                    // still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    activity.startActivity(intent);
                }

                // A denial ends silently, with no message.
                @Override
                public void forbitPermissons() {

                }
            });
        }


    }
}
