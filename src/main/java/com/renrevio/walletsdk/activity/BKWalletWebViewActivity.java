/*
 * Hosts the wallet's web pages in a WebView and acts as the native side of their JavaScript
 * bridge. onCreate takes the page address, order id, pay callback and animation from the launch
 * intent or saved state. onInitView registers the JS_CALL_APP_NATIVE handler and hands the order
 * id and address to BKWalletSchemeDelegate. Bridge calls land in the action* methods, which answer
 * the page through CallBackFunction, style native bars, start WeChat pay or share, or open a
 * further instance of this activity as cashier. Results return through onActivityResult, local
 * broadcasts and the presenter's onSuccess and onError, and two static listeners shared by all
 * instances receive completion codes and host-app schemes.
 */
package com.renrevio.walletsdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.basicnetwork.utils.FileUtils;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.base.BKJFWalletControl;
import com.renrevio.walletsdk.common.base.WXPayResultCallBack;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.imageloader.core.BKImageLoader;
import com.renrevio.walletsdk.common.imageloader.core.assist.FailReason;
import com.renrevio.walletsdk.common.imageloader.core.listener.ImageLoadingListener;
import com.renrevio.walletsdk.common.info.BKJFNavBarInfo;
import com.renrevio.walletsdk.common.info.BKJFStatusBarInfo;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.info.BKJFWalletSchemeInfo;
import com.renrevio.walletsdk.common.info.BKJFWalletWpBean;
import com.renrevio.walletsdk.common.jsbridge.bridge.CallBackFunction;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.listener.BKSchemeHandlerListener;
import com.renrevio.walletsdk.common.listener.BKWalletCompletionHandlerListener;
import com.renrevio.walletsdk.common.statusbar.BKJFStatusBarUtil;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletDeviceUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletJsonToMap;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletPermissionUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletResourceUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKJKWalletNetWorkUtil;
import com.renrevio.walletsdk.common.utils.BKSystemUtils;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCommonDialogBuilder;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareConstants;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareContent;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareManager;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;
import com.renrevio.walletsdk.contract.BKWalletAction;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.model.BKWalletStartData;
import com.renrevio.walletsdk.presenter.BKWalletWebViewPresenter;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;
import com.renrevio.walletsdk.receiver.BKWalletReceiver;
import com.renrevio.walletsdk.receiver.interfaces.BKWalletReceiverListener;
import com.renrevio.walletsdk.web.BKWalletJSHander;
import com.renrevio.walletsdk.web.BKWalletSchemeDelegate;
import com.renrevio.walletsdk.web.BKWalletWebChromeClient;
import com.renrevio.walletsdk.web.BKWalletWebSettings;
import com.renrevio.walletsdk.web.BKWalletWebViewClient;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5容器入口
 */
public class BKWalletWebViewActivity extends BKJFWalletBaseActivity implements WXPayResultCallBack, IBKWalletWebView, BKWalletReceiverListener {
    /**
     * Prefix that marks a scheme as internal in actionWalletScheme; such schemes go to the scheme
     * delegate instead of the host app's static handler.
     */
    private static final String WALLET_SCHEME = "WalletH5";
    /**
     * Created in initWebView; it also sees every onActivityResult and has its pending file cleared
     * in initWebView and onRestart.
     */
    private BKWalletWebChromeClient mWebChromeClient;
    private BKJFWalletWebView mWebView;
    private RelativeLayout mNetworkError;
    private View mHeaderView;
    private TextView mTitleBackTV;
    private TextView mTitleCloseTV;
    private TextView mTitleMidTV;
    /**
     * Issues the scheme-config and file-download requests, whose outcomes return through onSuccess
     * and onError keyed by BKWalletAction.
     */
    private BKWalletWebViewPresenter mPresenter;
    private String mWebUrl;
    private BKWalletSchemeDelegate mSchemeDelegate;
    /**
     * Page callback saved by actionLaunchCashierbyOrderId; onActivityResult answers it with the
     * child cashier's responseData, ahead of mWalletSchemeFunction.
     */
    private CallBackFunction mNativeCashierByBackFunction;
    /**
     * True while the native header is shown. When false, dispatchKeyEvent hands the hardware back
     * key to the page's window.androidBack() and onBackPressed does nothing.
     */
    private boolean isShowNativeNavBar;

    /**
     * Result a child instance sets in actionPop when it was opened as a new container; the
     * parent's onActivityResult turns it into code "1" for mWalletSchemeFunction.
     */
    private static final int WALLET_WEBVIEW_POP_RESULTCODE = 4001;
    /**
     * Name of the single JS handler registered with the WebView; page calls to it reach
     * BKWalletJSHander with this activity as its target.
     */
    private static final String JS_CALL_APP_NATIVE = "JS_CALL_APP_NATIVE";
    private static final String DATA_ORDER_ID = "data_order_id";
    /**
     * Read only from the launch intent, never from saved state; actionLaunchCashierbyOrderId fills
     * it from the wallet config, it is passed to startWXPay and it gates wxPayOldReceiverResult.
     */
    private static final String PAY_EXTRA_CALLBACK = "pay_extra_callback";
    /**
     * Any non-empty value makes finish play the slide animation, while on launch only "PRESENT"
     * triggers it.
     */
    private static final String INTENT_ANIMATION = "intent_animation";
    private static final String CURRENT_PHOTO_PATH = "current_photo_path";
    /**
     * Key for the page address in both the intent and saved state; onSaveInstanceState stores the
     * WebView's current URL here, so a recreated activity reopens that page rather than the first
     * one.
     */
    private static final String INTENT_KEY_VIEW_URL = "url";
    /**
     * Read by webViewFinish, which reports it to the host scheme handler when the page closes.
     */
    private static final String INTENT_KEY_CALL_BACK_URL = "call_back_url";
    private static final String CONTENT_TYPE_CHARSET = "text/html; charset=UTF-8";
    private String mPayCallback;
    private String mOrderId;
    private String mAnimation;
    private String mCurrentPhotoPath;
    private BKWalletReceiver mBKWalletReceiver;
    /**
     * Static, so one host handler serves every instance and outlives them; set through
     * setBKFinanceListener.
     */
    private static BKSchemeHandlerListener mBKSchemeHandlerListener;
    /**
     * Static completion listener shared by all instances, set through setBKCompletionListener and
     * called from sendCompletionResult.
     */
    private static BKCompletionListener mBkCompletionListener;
    /**
     * Storage permissions openPDF requests before any download starts.
     */
    private String[] permissionSdCard = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private ProgressBar mWebProgressBar;
    /**
     * Cleared and refilled in onInitView with the one handler name before registration.
     */
    private ArrayList<String> mHandlers = new ArrayList<>();
    /**
     * Set once WeChat pay is started; with isWxCallBack still false, the next onResume asks the
     * page to check the pay status.
     */
    private boolean isCallWX = false;
    private boolean isWxCallBack = false;
    /**
     * Becomes true when progress reaches 100; the clients built in initWebView receive its value
     * at that moment as a primitive copy.
     */
    private boolean mIsFirstLoading = false;
    /**
     * Trade number of the last WeChat pay request, echoed to the page in every pay-result message.
     */
    private String mTradeNo;
    /**
     * Page callback from the latest actionWalletScheme; onActivityResult answers it with cashier,
     * real-name or pop results coming back from a child instance.
     */
    private CallBackFunction mWalletSchemeFunction;
    /**
     * Address stored by getSchemeUrl; schemeSynFinish does nothing while it is empty, and
     * doWalletScheme passes it to the delegate on code 200.
     */
    private String mWalletScheme;
    /**
     * Paths of files fetched for openPDF, all deleted in onDestroy.
     */
    private List<String> mDownloadFilePath = new ArrayList<>();

    /**
     * method description: 可用于需要回调的startActivityForResult
     */
    public static void actionStartForResult(Activity activity, BKWalletStartData data) {
        Intent intent = new Intent(activity, BKWalletWebViewActivity.class);
        if (data == null) {
            return;
        }
        // The call_back_url extra is read later by webViewFinish; the address, order id and
        // animation extras are read in onCreate.
        intent.putExtra("data", data.data);
        intent.putExtra(INTENT_KEY_VIEW_URL, data.url);
        intent.putExtra(INTENT_KEY_CALL_BACK_URL, data.callbackUrl);
        intent.putExtra(DATA_ORDER_ID, data.orderId);
        intent.putExtra(INTENT_ANIMATION, data.animationType);

        activity.startActivityForResult(intent, data.requestCode);
        // The caller's request code is used, so the caller's onActivityResult receives the
        // outcome; the bottom-in animation plays only for "PRESENT", although finish animates for
        // any non-empty type.
        if (!TextUtils.isEmpty(data.animationType) && data.animationType.equals("PRESENT")) {
            activity.overridePendingTransition(R.anim.bkwallet_anim_bottom_in, R.anim.bkwallet_anim_top_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launch extras are read before super.onCreate. Saved state, when present, overwrites the
        // address, order id and animation and adds the photo path; a key missing from the bundle
        // yields null and replaces the intent value.
        if (getIntent() != null) {
            mWebUrl = getIntent().getStringExtra(INTENT_KEY_VIEW_URL);
            mPayCallback = getIntent().getStringExtra(PAY_EXTRA_CALLBACK);
            mOrderId = getIntent().getStringExtra(DATA_ORDER_ID);
            mAnimation = getIntent().getStringExtra(INTENT_ANIMATION);
        }
        if (savedInstanceState != null) {
            mWebUrl = savedInstanceState.getString(INTENT_KEY_VIEW_URL);
            mCurrentPhotoPath = savedInstanceState.getString(CURRENT_PHOTO_PATH);
            mOrderId = savedInstanceState.getString(DATA_ORDER_ID);
            mAnimation = savedInstanceState.getString(INTENT_ANIMATION);
        }
        super.onCreate(savedInstanceState);
        // Registered after base setup and unregistered in onDestroy.
        initReceiver();

    }

    private void initReceiver() {
        // Listens on the app-local broadcast bus for the three actions; the receiver reports to
        // this activity as its BKWalletReceiverListener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ke.common.wxpay.broadcast");
        intentFilter.addAction("com.renrevio.wallet.cashier.wechatbroadcast");
        intentFilter.addAction("com.bkwallet.scheme.broadcast");
        mBKWalletReceiver = new BKWalletReceiver();
        mBKWalletReceiver.setBKWalletReceiverListenerr(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBKWalletReceiver, intentFilter);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Dark status-bar content by default; actionSetStatusBar can switch it when the page asks.
        BKJFStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected void onInitView() {
        // WebView setup errors are logged and swallowed, so the presenter and delegate are still
        // created and checkSchemeUrl still runs.
        try {
            initWebView();
            mHandlers.clear();
            mHandlers.add(JS_CALL_APP_NATIVE);
            mWebView.registerHandlers(mHandlers, new BKWalletJSHander(JS_CALL_APP_NATIVE, BKWalletWebViewActivity.this));
        } catch (Exception e) {
            BKJFWalletLog.e("===============onInitWebView 异常======================");
            e.printStackTrace();
        }
        // Both collaborators get a weak-reference wrapper of this activity plus this view;
        // checkSchemeUrl then starts with the order id and address gathered in onCreate.
        mPresenter = new BKWalletWebViewPresenter(new BKWalletWeakReferenceContext(this), this);
        mSchemeDelegate = new BKWalletSchemeDelegate(new BKWalletWeakReferenceContext(this), this);
        mSchemeDelegate.checkSchemeUrl(mOrderId, mWebUrl);
    }

    public void doWalletScheme(String walletSchemeJson) {
        // Handles the scheme-config response, fresh from onSuccess or cached from preferences by
        // schemeSynFinish. The string "code" picks the branch: token-invalid codes show the
        // blocking dialog, 200 runs checkSchemeUrl with the address from getSchemeUrl, and any
        // other code shows the error view. For example {"code":"200"} leads to
        // checkSchemeUrl(mOrderId, mWalletScheme). A response that does not parse or has no code
        // reports "0" and closes the page.
        Map<String, Object> schemeMap = BKJFWalletJsonToMap.jsonToMap(walletSchemeJson);
        if (schemeMap != null && !TextUtils.isEmpty((String) schemeMap.get("code"))) {
            int code = Integer.parseInt((String) schemeMap.get("code"));
            if (BKJFWalletConfigStore.getInstance(this).isTokenInvalid(code)) {
                showTokenInvalid();
            } else if (code == 200) {
                mSchemeDelegate.checkSchemeUrl(mOrderId, mWalletScheme);
            } else {
                showUnusualPage(true);
            }
        } else {
            sendCompletionResult("0", null);
            finish();
        }
    }

    @Override
    public void loadUrl(String url) {
        // Only http: and https: addresses load; an empty address or any other scheme goes to
        // loadErrorUrl, which closes the activity. Nothing happens if the WebView was never bound.
        BKJFWalletLog.e(">>>>>>>>>>>>>>>>>>> url:" + url);
        if (BKWalletStringUtils.isEmpty(url)) {
            loadErrorUrl();
            return;
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            loadErrorUrl();
        } else if (null != mWebView) {
            String sourceInfo = BKJFWalletBusinessUtils.getSourceInfo(this);
            // When source info is stored, Uri.Builder appends it as a sourceInfo query parameter,
            // encoding the value and keeping any parameters already present.
            if (sourceInfo != null && !BKWalletStringUtils.isEmpty(sourceInfo)) {
                BKJFWalletLog.e(">>>>>>>>>>>>>>>>>>> sourceInfo:" + sourceInfo);
                Uri.Builder uri = Uri.parse(url).buildUpon();
                uri.appendQueryParameter("sourceInfo", sourceInfo);
                String appendUrl = uri.build().toString();
                mWebView.loadUrl(appendUrl);
            } else {
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    public void getH5Page() {
        // While the shared inSchemeRequesting flag is set no new request is made; otherwise the
        // presenter fetches the config and onSuccess or onError follows.
        if (!BKJFWalletConfigStore.inSchemeRequesting) {
            mPresenter.getWalletSchemeUrl();
        }
    }

    @Override
    public void setTitleText(String text) {
        mTitleMidTV.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    @Override
    public void showTitleClose(boolean visibility) {
        mTitleCloseTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTitleProgressBar(boolean resource, int newProgress) {
        // At 100 the bar hides and mIsFirstLoading is set; any other value shows the bar with that
        // progress, e.g. 40 sets progress 40.
        if (newProgress == 100) {
            mIsFirstLoading = true;
            mWebProgressBar.setVisibility(View.GONE);
        } else {
            mWebProgressBar.setVisibility(View.VISIBLE);
            mWebProgressBar.setProgress(newProgress);

        }
    }

    @Override
    public void actionPop() {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionPop");
        // The new-container check must precede sendCompletionResult, which calls
        // clearNewContainer. As a new container the parent receives WALLET_WEBVIEW_POP_RESULTCODE
        // and answers its scheme callback with "1", and the completion listener is skipped.
        if (BKJFWalletBusinessUtils.isNewContainer(BKWalletWebViewActivity.this)) {
            setResult(WALLET_WEBVIEW_POP_RESULTCODE);
        }
        sendCompletionResult("1", null);
        webViewFinish();
    }

    @Override
    public void actionLaunchCashierbyOrderId(String orderId, CallBackFunction function) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionLaunchCashierbyOrderId");
        // Opens another instance of this activity as cashier with request 8975, passing the parsed
        // order id and the config's pay callback. The child replies via payFailCallBack with
        // result 8975, which onActivityResult forwards to this saved callback. When
        // toGetCloseCurrentPage says so for the order id, this page finishes right after
        // launching; exceptions are only printed.
        mNativeCashierByBackFunction = function;
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(this, "com.renrevio.walletsdk.activity.BKWalletWebViewActivity");
            intent.setComponent(cn);
            intent.putExtra(DATA_ORDER_ID, BKJFWalletBusinessUtils.toGetOrderId(orderId));
            intent.putExtra(PAY_EXTRA_CALLBACK, BKJFWalletManager.getInstance().getWalletConfig().getWpCallback());
            startActivityForResult(intent, 8975);
            if (BKJFWalletBusinessUtils.toGetCloseCurrentPage(orderId)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionTokenExpire() {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionTokenExpire");
        // Leaves the whole wallet through the shared control object rather than only this page.
        BKJFWalletControl.getInstance().exitWallet();
    }

    @Override
    public void actionCashierPayResult(String payResultStirng) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionCashierPayResult");
        // Sets result 8975 with the pay payload for a parent instance, reports the same code to
        // the completion listener, then closes through webViewFinish.
        payFailCallBack(payResultStirng);
        webViewFinish();
    }

    @Override
    public void actionCashierWXPay(String payJsonStr) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionCashierWXPay");
        // An empty payload is ignored. The trade number is kept for pay-result messages, and
        // isCallWX makes the next onResume send WX_PAY_NOSTATUS to the page.
        if (!TextUtils.isEmpty(payJsonStr)) {
            BKJFWalletWpBean bean = BKJFWalletConvert.fromJson(payJsonStr, BKJFWalletWpBean.class);
            if (bean != null) {
                mTradeNo = bean.tradeNo;
            }
            mPresenter.startWXPay(bean, mPayCallback);
            isCallWX = true;
        }
    }

    @Override
    public void actionWalletRealnameResult(String wsRealnameResult) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionWalletRealnameResult");
        // Reads realResult from the JSON and maps "0" to "-1", so {"realResult":"0"} reports "-1"
        // while "1" passes through; if parsing fails the result stays an empty string. The value
        // goes to the completion listener and, as result 265 with wallet_realname_result, to a
        // parent instance's onActivityResult.
        String realResult = "";
        try {
            JSONObject jsonObject = new JSONObject(wsRealnameResult);
            realResult = jsonObject.getString("realResult");
            if ("0".equals(realResult)) {
                realResult = "-1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCompletionResult(realResult, null);
        Intent data = new Intent();
        data.putExtra("wallet_realname_result", realResult);
        setResult(265, data);
        webViewFinish();
    }


    @Override
    public void actionWalletShare(String shareJson) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionWalletShare");
        // The configured app id, when present, overwrites the static share key before any share.
        if (BKJFWalletManager.getInstance().getWalletConfig() != null && !BKWalletStringUtils.isEmpty(BKJFWalletManager.getInstance().getWalletConfig().getWpAppId())) {
            BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY = BKJFWalletManager.getInstance().getWalletConfig().getWpAppId();
        }
        final BKJFWalletShareContent content = BKJFWalletBusinessUtils.toGetShareMsg(shareJson);
        // A share payload that does not parse does nothing.
        if (content != null) {
            // The thumbnail is loaded first: success shares with the bitmap, failure shares
            // without one, and a cancelled load shares nothing.
            BKImageLoader.getInstance().loadImage(content.thumburl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    BKJFWalletShareManager.getInstance().regiester(BKWalletWebViewActivity.this);
                    BKJFWalletShareManager.getInstance().share2WX(BKWalletWebViewActivity.this, content.linkurl,
                            content.title,
                            content.description,
                            null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    BKJFWalletShareManager.getInstance().regiester(BKWalletWebViewActivity.this);
                    BKJFWalletShareManager.getInstance().share2WX(BKWalletWebViewActivity.this, content.linkurl,
                            content.title,
                            content.description,
                            loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        }
    }

    @Override
    public void actionWalletLocationInfo(CallBackFunction function) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionWalletLocationInfo");
        // Answers with only cityName from the wallet config, wrapped by toJSResponseInfoJson; a
        // null callback gets no answer.
        if (function != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("cityName", BKJFWalletManager.getInstance().getWalletConfig().getCityName());
            function.onCallBack(BKJFWalletBusinessUtils.toJSResponseInfoJson(map));
        }
    }

    @Override
    public void actionSetNavBar(String navJson) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionSetNavBar");
        // A payload that does not parse is ignored. isShow true shows the header and close button
        // and moves the WebView below the header; false hides both and clears isShowNativeNavBar,
        // so back presses go to the page's androidBack.
        BKJFNavBarInfo info = BKJFWalletConvert.fromJson(navJson, BKJFNavBarInfo.class);
        if (info == null) {
            return;
        }
        if (info.isShow) {
            isShowNativeNavBar = true;
            belowOfTitle();
        } else {
            isShowNativeNavBar = false;
        }
        mHeaderView.setVisibility(info.isShow ? View.VISIBLE : View.GONE);
        mTitleCloseTV.setVisibility(info.isShow ? View.VISIBLE : View.GONE);
        // Colors go through Color.parseColor, which accepts forms such as #RRGGBB and #AARRGGBB
        // and throws IllegalArgumentException for others.
        if (!TextUtils.isEmpty(info.navBgColor)) {
            mHeaderView.setBackgroundColor(Color.parseColor(info.navBgColor));
        }
        if (!TextUtils.isEmpty(info.navBarItemColor)) {
            // SRC_ATOP tints the back and close backgrounds only where they are drawn, keeping
            // their shape while replacing their color.
            mTitleBackTV.getBackground().setColorFilter(Color.parseColor(info.navBarItemColor), PorterDuff.Mode.SRC_ATOP);
            mTitleCloseTV.getBackground().setColorFilter(Color.parseColor(info.navBarItemColor), PorterDuff.Mode.SRC_ATOP);
        }
        if (!TextUtils.isEmpty(info.navBarItemTitleColor)) {
            mTitleMidTV.setTextColor(Color.parseColor(info.navBarItemTitleColor));
        }
    }

    @Override
    public void actionSetStatusBar(String statusJson) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionSetStatusBar");
        // A bad bgColor is logged and skipped. isWhiteContent true turns the dark theme off, so
        // the status-bar content becomes light.
        BKJFStatusBarInfo statusBarInfo = BKJFWalletConvert.fromJson(statusJson, BKJFStatusBarInfo.class);
        if (statusBarInfo != null && statusBarInfo.settings != null) {
            if (!TextUtils.isEmpty(statusBarInfo.settings.bgColor)) {
                try {
                    BKJFStatusBarUtil.setStatusBarColor(BKWalletWebViewActivity.this, Color.parseColor(statusBarInfo.settings.bgColor));
                } catch (Exception e) {
                    BKJFWalletLog.e(e.toString());
                }
            }
            BKJFStatusBarUtil.setStatusBarDarkTheme(BKWalletWebViewActivity.this, !statusBarInfo.settings.isWhiteContent);
        }
    }

    @Override
    public void actionWalletDeviceInfo(CallBackFunction function) {
        if (function != null) {
            // Answers with the phone brand only, wrapped like the other info replies.
            Map<String, Object> map = new HashMap<>();
            map.put("deviceBrand", BKJFWalletDeviceUtils.getPhoneBrand());
            function.onCallBack(BKJFWalletBusinessUtils.toJSResponseInfoJson(map));
        }
    }

    @Override
    public void actionWalletInfo(CallBackFunction function) {
        if (function != null) {
            // Builds the environment the page asks for: wallet token, risk data, SDK version, app
            // version, client type, gray tag, whether WeChat is installed, scheme prefix and, when
            // a config exists, cityName.
            Map<String, Object> map = new HashMap<>();
            map.put("token", BKJFWalletConfigStore.getInstance(this).getWalletToken());
            map.put("riskData", BKJFWalletBusinessUtils.getRiskDataJsonStr(this));
            map.put("wsv", BKJFWalletConstants.WalletVersion.WALLET_SDK_VERSION);
            map.put("appVersion", BKSystemUtils.getAppVersion(this));
            map.put("clientType", BKSystemUtils.getClientType(this));
            map.put("isGray", BKJFWalletConfigStore.getInstance(this).isPreTag());
            map.put("isWXAppInstalled", WXAPIFactory.createWXAPI(this, null).isWXAppInstalled());
            map.put("schemePre", BKSystemUtils.getSchemePre(this));
            if (BKJFWalletManager.getInstance().getWalletConfig() != null) {
                map.put("cityName", BKJFWalletManager.getInstance().getWalletConfig().getCityName());
            }
            Map<String, Object> map2 = new HashMap<>();
            map2.put("deviceName", BKJFWalletDeviceUtils.getPhoneBrand());
            // deviceInfo is stored as a JSON string, not as a nested map.
            map.put("deviceInfo", BKJFWalletConvert.toJson(map2));
            // only the keys are logged, the map holds the wallet token
            BKJFWalletLog.d("actionWalletInfo:" + map.keySet());
            function.onCallBack(BKJFWalletBusinessUtils.toJSResponseInfoJson(map));
        }
    }

    @Override
    public void actionWalletScheme(String walletSchemeJson, CallBackFunction function) {
        // Saved first so results of any child instance started from this scheme can answer the
        // page in onActivityResult.
        mWalletSchemeFunction = function;
        BKJFWalletSchemeInfo schemeInfo = BKJFWalletConvert.fromJson(walletSchemeJson, BKJFWalletSchemeInfo.class);
        // Schemes starting with WalletH5 clear the stored source info and go to the delegate with
        // the page callback.
        if (schemeInfo != null && !BKWalletStringUtils.isEmpty(schemeInfo.scheme) && schemeInfo.scheme.startsWith(WALLET_SCHEME)) {
            BKJFWalletBusinessUtils.clearSourceInfo(BKWalletWebViewActivity.this);
            mSchemeDelegate.pareseInnerUrlScheme(schemeInfo.scheme, function);
        } else {
            // With no host handler set, the method returns and nothing answers the page callback.
            if (mBKSchemeHandlerListener == null) {
                return;
            } else if (schemeInfo != null && !BKWalletStringUtils.isEmpty(schemeInfo.scheme) && schemeInfo.scheme.startsWith(BKSystemUtils.getSchemePre(this))) {
                mBKSchemeHandlerListener.schemeHandler(walletSchemeJson, new BKWalletCompletionHandlerListener() {
                    @Override
                    public void schemeHandlerCallBack(String result) {
                        function.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(result));
                    }
                });
            } else {
                if (function != null) {
                    function.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getJsLibData("0", null)));
                }
            }
        }
    }

    @Override
    public void actionWalletLocation(CallBackFunction function) {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> actionWalletLocation");
        if (function != null) {
            // Answers with the city info from BKJFWalletBusinessUtils.getCityInfo.
            function.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getCityInfo(this)));
        }
    }

    @Override
    public void actionWalletAuthorizationStatus(CallBackFunction function) {
        if (function != null) {
            // Uses the base class's context to read the authorization status.
            function.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getWalletAuthorizationStatus(context)));
        }
    }

    @Override
    public void functionFailed(CallBackFunction function) {
        // Standard failure reply: code "0" with no data, in the same wrapper the other bridge
        // answers use.
        if (function != null) {
            function.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getJsLibData("0", null)));
        }
    }

    @Override
    public void openPDF(String url) {
        // The download starts only once both storage permissions are granted; a refusal does
        // nothing. Loading stays shown until onSuccess reports DOWNLOADFILE, which records the
        // file for deletion and opens it in the reader.
        BKJFWalletPermissionUtils.getInstance().checkPermissions(this, permissionSdCard, new BKJFWalletPermissionUtils.IPermissionsResult() {
            @Override
            public void grantPermissons() {
                showLoading();
                mPresenter.downloadWalletFile(url);
            }

            @Override
            public void forbitPermissons() {
            }
        });
    }

    @Override
    public void getSchemeUrl(String url) {
        // Only stores the address; schemeSynFinish and doWalletScheme use it later.
        mWalletScheme = url;
    }

    private void loadErrorUrl() {
        // Loads the bundled 404 HTML on the UI thread, then reports "-3" to the completion
        // listener, toasts that the link does not exist and finishes this page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mWebView) {
                    mWebView.loadData(getString(R.string.bkjf_wallet_error_404),
                            CONTENT_TYPE_CHARSET,
                            null);
                }

            }
        });
        sendCompletionResult("-3", null);
        BKJFWalletToast.showToast("链接不存在");
        this.finish();
    }


    /**
     * 默认配置 WebView
     */
    private void initWebView() {
        BKJFWalletLog.e("RiskDataJsonStr====" + BKJFWalletBusinessUtils.getRiskDataJsonStr(this));
        // All views come from bkjf_wallet_common_activity_webview, the layout returned by
        // setContentViewBody.
        mWebView = (BKJFWalletWebView) findViewById(R.id.apollo_app_webview);
        mNetworkError = (RelativeLayout) findViewById(R.id.bkjf_wallet_common_unusual_rl);
        mHeaderView = findViewById(R.id.bkjf_wallet_common_header_ic);
        mTitleBackTV = (TextView) findViewById(R.id.bkjf_wallet_common_title_back);
        mTitleCloseTV = (TextView) findViewById(R.id.bkjf_wallet_common_title_close);
        mTitleMidTV = (TextView) findViewById(R.id.bkjf_wallet_common_title_mid);
        mWebProgressBar = (ProgressBar) findViewById(R.id.bkjf_wallet_common_pg);
        BKWalletWebSettings.buildWalletWebView(mWebView);
        BKWalletWebSettings.buildWalletWebSettings(this, mWebView.getSettings());
        // Both clients take this activity as their callback target along with mIsFirstLoading and
        // mCurrentPhotoPath as they stand now, so a photo path restored in onCreate reaches the
        // chrome client.
        mWebChromeClient = new BKWalletWebChromeClient(this, mIsFirstLoading, mCurrentPhotoPath, this);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebChromeClient.clearOpenFile();
        BKWalletWebViewClient client = new BKWalletWebViewClient(mWebView.getWebView(), mIsFirstLoading, this);
        mWebView.setWebViewClient(client);

        // Tapping the error view reloads the page when online or toasts a network error otherwise;
        // the analytics hook consumes the click first when it returns 1.
        mNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                if (BKJKWalletNetWorkUtil.isNetworkConnected(BKWalletWebViewActivity.this)) {
                    showLoading();
                    mWebView.reload();
                } else {
                    Toast.makeText(BKWalletWebViewActivity.this, R.string.bkjf_wallet_common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With the native bar shown, the title back follows onBackPressed and walks web history
        // first; otherwise it reports "0" and closes.
        mTitleBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                if (isShowNativeNavBar) {
                    onBackPressed();
                } else {
                    sendCompletionResult("0", null);
                    finish();
                }
            }
        });
        // Close always reports "1" and finishes, skipping web history.
        mTitleCloseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                sendCompletionResult("1", null);
                finish();
            }
        });


        // Offline at start shows the header with the error view; online hides both, leaving
        // initNavBar to decide whether the header returns.
        boolean isNetWorkConnect = BKJKWalletNetWorkUtil.isNetworkConnected(this);
        showUnusualPage(!isNetWorkConnect);
        initNavBar();
    }


    private void initNavBar() {
        // The nav type saved in wallet_config_sp picks the header: INIT_LOADING and WALLET show it
        // over the WebView without moving the page, and NORMAL also puts the WebView below it.
        // Both showing cases hide close and title the page with the loading text. Any other value,
        // including the empty default, only moves the WebView, leaving the header as
        // showUnusualPage set it and isShowNativeNavBar false.
        String navType = (String) BKJFWalletSPUtils.get("wallet_config_sp", this, "wallet_nav_type", "");
        BKJFWalletLog.e("initNavBar==========" + navType);
        if ("INIT_LOADING".equals(navType) || "WALLET".equals(navType)) {
            isShowNativeNavBar = true;
            mHeaderView.setVisibility(View.VISIBLE);
            mTitleCloseTV.setVisibility(View.GONE);
            mTitleMidTV.setText(getString(R.string.bkjf_wallet_common_loading));
        } else if ("NORMAL".equals(navType)) {
            isShowNativeNavBar = true;
            belowOfTitle();
            mHeaderView.setVisibility(View.VISIBLE);
            mTitleCloseTV.setVisibility(View.GONE);
            mTitleMidTV.setText(getString(R.string.bkjf_wallet_common_loading));
        } else {
            belowOfTitle();
        }
    }

    private void belowOfTitle() {
        // Match-parent in both directions plus BELOW the header, so the WebView fills the space
        // under it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.bkjf_wallet_common_header_ic);
        mWebView.setLayoutParams(lp);
    }

    private void showUnusualPage(boolean toShow) {
        // Header and error view share one visibility, so the error view always appears with the
        // header above it.
        mHeaderView.setVisibility(toShow ? View.VISIBLE : View.GONE);
        mNetworkError.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }


    @Override
    protected int setContentViewBody() {
        return R.layout.bkjf_wallet_common_activity_webview;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean isNeedHeader() {
        return false;
    }


    @Override
    public void onBackPressed() {
        // When the native bar is hidden nothing happens here, since dispatchKeyEvent already sends
        // the hardware key to the page. Otherwise web history is walked first, and only the last
        // page reports "0" and closes.
        if (isShowNativeNavBar) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                sendCompletionResult("0", null);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after super.finish for any non-empty animation type.
        if (!TextUtils.isEmpty(mAnimation)) {
            overridePendingTransition(R.anim.bkwallet_anim_bottom_in, R.anim.bkwallet_anim_top_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With the native bar hidden, both the down and up events of the back key are consumed, so
        // onBackPressed never sees them; only the up event calls window.androidBack(), once per
        // press.
        if (isShowNativeNavBar || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            mWebView.loadUrl("javascript:window.androidBack()");
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The chrome client sees every result first. Request and result 8975 mean a child cashier
        // finished: its responseData goes raw to the cashier callback, or with its code to the
        // scheme callback. 265 and WALLET_WEBVIEW_POP_RESULTCODE match on result code alone and
        // answer only the scheme callback, with the real-name status or "1".
        super.onActivityResult(requestCode, resultCode, intent);
        mWebChromeClient.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 8975 && resultCode == 8975) {
            String responseData = intent.getStringExtra("responseData");
            String responseCode = BKJFWalletBusinessUtils.getResponseCode(responseData);
            if (mNativeCashierByBackFunction != null) {
                mNativeCashierByBackFunction.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(responseData));
            } else if (mWalletSchemeFunction != null) {
                mWalletSchemeFunction.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getJsLibData(responseCode, responseData)));
            }
        } else if (resultCode == 265) {//实名认证
            String status = intent.getStringExtra("wallet_realname_result");
            if (mWalletSchemeFunction != null) {
                mWalletSchemeFunction.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getJsLibData(status, null)));
            }
        } else if (resultCode == WALLET_WEBVIEW_POP_RESULTCODE) {
            if (mWalletSchemeFunction != null) {
                mWalletSchemeFunction.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getJsLibData("1", null)));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears WebView settings and stored source info, drops the receiver from initReceiver,
        // and deletes every file downloaded for openPDF.
        BKWalletWebSettings.clearSettings(mWebView);
        BKJFWalletBusinessUtils.clearSourceInfo(this);
        if (mBKWalletReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBKWalletReceiver);
        }
        if (!mDownloadFilePath.isEmpty()) {
            FileUtils.deleteFiles(mDownloadFilePath);
        }
    }

    @Override
    public void schemeSynFinish() {
        BKJFWalletLog.e(">>>>>>>>>>>>>>>>>>> 同步完成");
        // Runs only once getSchemeUrl has stored an address. A config response cached in
        // wallet_config_sp is reused through doWalletScheme; with none, the presenter fetches it
        // and onSuccess caches the answer there.
        if (TextUtils.isEmpty(mWalletScheme)) {
            return;
        }
        String result = (String) BKJFWalletSPUtils.get("wallet_config_sp", context, "wallet_config_url", "");
        if (TextUtils.isEmpty(result)) {
            mPresenter.getWalletSchemeUrl();
        } else {
            doWalletScheme(result);
        }
    }

    @Override
    public void onSuccess(Object result, Object actionEnum) {
        // GETWALLETSCHEME results are cached under wallet_config_url before doWalletScheme uses
        // them, which is what schemeSynFinish reads later. DOWNLOADFILE hides the loading view
        // first, so even a null file clears it.
        if (actionEnum != null) {
            if (actionEnum == BKWalletAction.GETWALLETSCHEME) {
                String response = (String) result;
                BKJFWalletSPUtils.put("wallet_config_sp", this, "wallet_config_url", response);
                doWalletScheme(response);
            } else if (actionEnum == BKWalletAction.DOWNLOADFILE) {
                dismissLoadingView();
                File file = (File) result;
                if (file == null) {
                    return;
                }
                mDownloadFilePath.add(file.getAbsolutePath());
                mPresenter.openFileReader(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onError(Object actionEnum, int resultCode, String msg, String error) {
        // Only scheme failures are handled: "0" goes to the completion listener, then a
        // token-invalid code shows the blocking dialog and any other code shows the error view;
        // other actions' errors are ignored.
        if (actionEnum != null) {
            if (actionEnum == BKWalletAction.GETWALLETSCHEME) {
                sendCompletionResult("0", null);
                if (BKJFWalletConfigStore.getInstance(this).isTokenInvalid(resultCode)) {
                    showTokenInvalid();
                } else {
                    showUnusualPage(true);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the callbacks given in openPDF can fire.
        BKJFWalletPermissionUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onCompleted(Object result) {
    }

    @Override
    public void parseSchemeFailed() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's current URL, not the launch address, plus the non-empty photo path,
        // order id and animation that onCreate restores.
        outState.putString(INTENT_KEY_VIEW_URL, mWebView.getWebView().getUrl());
        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
            outState.putString(CURRENT_PHOTO_PATH, mCurrentPhotoPath);
        }
        if (!TextUtils.isEmpty(mOrderId)) {
            outState.putString(DATA_ORDER_ID, mOrderId);
        }
        if (!TextUtils.isEmpty(mAnimation)) {
            outState.putString(INTENT_ANIMATION, mAnimation);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the chrome client's pending file each time the activity comes back from being
        // stopped.
        mWebChromeClient.clearOpenFile();
    }

    @Override
    protected void onResume() {
        // After actionCashierWXPay, the first resume with isWxCallBack false asks the page for a
        // status via queryWechatGoBackResult, which sets isWxCallBack so later resumes skip it.
        super.onResume();
        BKJFWalletLog.d("微信支付状态 isCallWX :" + isCallWX + " isWxCallBack:" + isWxCallBack);
        if (isCallWX && !isWxCallBack) {
            queryWechatGoBackResult();
        }
    }

    public static void setBKFinanceListener(
            BKSchemeHandlerListener bKSchemeHandlerListener) {
        // Applies to all instances, current and later, until replaced.
        BKWalletWebViewActivity.mBKSchemeHandlerListener = bKSchemeHandlerListener;
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoading();
    }

    @Override
    public void showNetWorkErrorView() {
        // Only hides the error view when the device is online; offline it leaves the view as it
        // is.
        boolean isNetWorkConnect = BKJKWalletNetWorkUtil.isNetworkConnected(this);
        if (isNetWorkConnect) {
            mNetworkError.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTokenInvalid() {
        // The dialog cannot be cancelled, so its single button, which dismisses it and closes the
        // page, is the only way out; inside the listener the dialog is fetched with the outer
        // activity reference.
        BKJFWalletCommonDialogBuilder.getInstance(this)
                .withTitleText(BKJFWalletResourceUtils.getString(R.string.bkjf_wallet_common_network_time))
                .isCancelable(false)
                .withSingleCompileBtnText(BKJFWalletResourceUtils.getString(R.string.bkjf_wallet_common_i_know))
                .setSingleCompileBtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        BKJFWalletCommonDialogBuilder.getInstance(BKWalletWebViewActivity.this).dismiss();
                        finish();
                    }
                }).show();
    }

    public void webViewFinish() {
        // If the launch intent carried call_back_url and a host handler exists, the handler
        // receives {"code":-1,"data":{"scheme":<call_back_url>}} with no completion callback
        // before the page closes; otherwise it only finishes.
        if (mBKSchemeHandlerListener != null && !BKWalletStringUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY_CALL_BACK_URL))) {
            String scheme = getIntent().getStringExtra(INTENT_KEY_CALL_BACK_URL);
            Map<String, Object> schemeInfo = new HashMap<>();
            schemeInfo.put("code", -1);
            Map<String, Object> map = new HashMap<>();
            map.put("scheme", scheme);
            schemeInfo.put("data", map);
            mBKSchemeHandlerListener.schemeHandler(BKJFWalletConvert.toJson(schemeInfo), null);
        }
        this.finish();
    }

    private void payFailCallBack(String payResultString) {
        // Handles every cashier pay result: the code is taken from the payload, both travel in
        // result 8975 for a parent instance's onActivityResult, and the same pair goes to the
        // completion listener.
        String code = BKJFWalletBusinessUtils.getResponseCode(payResultString);
        Intent data = new Intent();
        data.putExtra("responseData", payResultString);
        data.putExtra("responseCode", code);
        setResult(8975, data);
        sendCompletionResult(code, payResultString);
    }

    @Override
    public void sendCompletionResult(String responseCode, String responseData) {
        // The completion listener is told only when isNewContainer is false, and clearNewContainer
        // is called afterwards either way.
        boolean isNewContainer = BKJFWalletBusinessUtils.isNewContainer(BKWalletWebViewActivity.this);
        if (mBkCompletionListener != null && !isNewContainer) {
            mBkCompletionListener.walletCompletionCallBack(BKJFWalletBusinessUtils.getJsLibData(responseCode, responseData));
        }
        BKJFWalletBusinessUtils.clearNewContainer(BKWalletWebViewActivity.this);
    }

    @Override
    public void wxPayResult(int code) {
        // Maps the WeChat code through getWxStatus and pushes
        // {"action":"WX_PAY_RESULT","buParameters":{"wxPayStatus":…,"tradeNo":mTradeNo}} to the
        // page's APP_NATIVE_CALL_JS handler, expecting no reply.
        String wxPayStatus = BKJFWalletBusinessUtils.getWxStatus(code);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("action", "WX_PAY_RESULT");
        Map<String, Object> params = new HashMap<>();
        params.put("wxPayStatus", wxPayStatus);
        params.put("tradeNo", mTradeNo);
        paramsMap.put("buParameters", params);
        mWebView.callHandler("APP_NATIVE_CALL_JS", BKJFWalletConvert.toJson(paramsMap), null);
    }

    @Override
    public void wxPayOldReceiverResult(int code) {
        // The older broadcast only counts when this instance was launched with a pay callback, as
        // actionLaunchCashierbyOrderId does.
        if (!TextUtils.isEmpty(mPayCallback)) {
            wxPayResult(code);
        }
    }

    @Override
    public void wxPayReceiverResult(int code) {
        // The newer broadcast is forwarded without checking for a pay callback.
        wxPayResult(code);
    }

    private void queryWechatGoBackResult() {
        // The flags flip first so the query goes out once; the message matches wxPayResult but
        // carries WX_PAY_NOSTATUS, leaving the page to look up the trade itself.
        isCallWX = false;
        isWxCallBack = true;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("action", "WX_PAY_RESULT");
        Map<String, Object> params = new HashMap<>();
        params.put("wxPayStatus", "WX_PAY_NOSTATUS");
        params.put("tradeNo", mTradeNo);
        paramsMap.put("buParameters", params);
        mWebView.callHandler("APP_NATIVE_CALL_JS",
                BKJFWalletConvert.toJson(paramsMap), null);
    }

    public static void setBKCompletionListener(BKCompletionListener bKCompletionListener) {
        // Applies to all instances until replaced; sendCompletionResult reads it.
        BKWalletWebViewActivity.mBkCompletionListener = bKCompletionListener;
    }




}
