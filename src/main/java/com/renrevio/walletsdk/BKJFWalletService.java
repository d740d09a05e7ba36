/*
 * Acts as the single entry point for opening the wallet. Each public launcher first requires a
 * non-empty wallet token from the config store. It then opens the native home screen, turns a
 * numeric type into a scheme, or parses a scheme string. Schemes prefixed with WalletSDK are split
 * into url, data and callbackUrl query values, which choose between a web page, the cashier or a
 * short-link page opened for result. Failures reach the caller only as JSON such as {"code":"-3"}
 * through the completion listener, which the singleton holds between the launch and the later
 * status report.
 */
package com.renrevio.walletsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.activity.WalletHomeActivity;
import com.renrevio.walletsdk.cashier.BKCashier;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.listener.BKSchemeHandlerListener;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.model.WalletOrderIdBean;
import com.renrevio.walletsdk.utils.WalletUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BKJFWalletService {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads; finishWallet sets it back to null so the next getInstance creates a new one.
     */
    private static volatile BKJFWalletService mInstance = null;
    /**
     * Listener that parseSchemeStatus reports to; the three-argument openWalletWithSchemeUrl sets
     * it and the two-argument one clears it, so status codes after a listener-less launch are only
     * logged.
     */
    private BKCompletionListener mBKCompletionListener;

    private BKJFWalletService() {
    }

    public static BKJFWalletService getInstance() {

        if (mInstance == null) {
            synchronized (BKJFWalletService.class) {
                if (mInstance == null) {
                    mInstance = new BKJFWalletService();
                }
            }
        }
        return mInstance;
    }


    /**
     * 通过跳转类型启动钱包，
     */
    public void startWallet(Activity activity, int antecedentType, BKCompletionListener completionListener) {
        if (activity == null) {
            return;
        }

        if (!checkSdkParameter(activity, completionListener)) {
            return;
        }


        // Type 257 opens the native home screen directly and never reaches the listener; every
        // other type is mapped to a short link and then to a scheme by parseType.
        if (antecedentType == 257) {

            Intent intent = new Intent(activity, WalletHomeActivity.class);
            activity.startActivity(intent);
        } else {
            parseType(activity, antecedentType, completionListener);
        }


    }

    /**
     * 通过跳转类型启动钱包，
     */
    public void startWallet(Activity activity, int antecedentType) {
        if (activity == null) {
            return;
        }

        if (!checkSdkParameter(activity, null)) {
            return;
        }

        if (antecedentType == 257) {

            Intent intent = new Intent(activity, WalletHomeActivity.class);
            activity.startActivity(intent);
        } else {
            parseType(activity, antecedentType, null);
        }
    }

    /**
     * 进入钱包首页
     */
    public void showWallet(Activity activity, BKCompletionListener completionListener) {
        if (!checkSdkParameter(activity, completionListener)) {
            return;
        }
        // Builds a scheme for the walletHome short link with no extra data and routes it through
        // the same parsing as an external scheme.
        String scheme = WalletUtils.getSchemeURl("walletHome", null);

        openWalletWithSchemeUrl(activity, scheme, completionListener);
    }

    /**
     * walletSdk提供一scheme，变相无状态
     *
     * @param urlScheme
     */
    public void openWalletWithSchemeUrl(Activity activity, String urlScheme) {
        BKJFWalletLog.e("urlScheme===" + urlScheme);
        // Cleared so status codes from this launch are not sent to a listener left by an earlier
        // call.
        this.mBKCompletionListener = null;

        if (!checkSdkParameter(activity, null)) {
            return;
        }

        if (!BKWalletStringUtils.isEmpty(urlScheme)) {
            parseUrlScheme(activity, urlScheme);
        } else {
            // An empty or null scheme produces code -2, but with the listener cleared above it is
            // only logged.
            parseSchemeStatus("-2");
        }
    }

    /**
     * 外部实例化监听回调
     *
     * @param urlScheme
     */
    public void openWalletWithSchemeUrl(Activity activity, String urlScheme, BKCompletionListener bkCompletionListener) {

        if (!checkSdkParameter(activity, bkCompletionListener)) {
            return;
        }

        // The listener is stored only after the token check passes, and the same listener is also
        // given to BKWalletWebViewActivity through its static setter.
        this.mBKCompletionListener = bkCompletionListener;
        BKWalletWebViewActivity.setBKCompletionListener(bkCompletionListener);
        BKJFWalletLog.e("urlScheme===" + urlScheme);
        if (!BKWalletStringUtils.isEmpty(urlScheme)) {
            parseUrlScheme(activity, urlScheme);
        } else {
            parseSchemeStatus("-2");
        }
    }

    /**
     * 1，把类型转换成scheme
     * 2，启动钱包
     *
     */
    private void parseType(Activity activity, int antecedentType, BKCompletionListener completionListener) {

        if (!checkSdkParameter(activity, completionListener)) {
            return;
        }

        String shortUrl = WalletUtils.getShortLinkUrl(antecedentType);

        String scheme = WalletUtils.getSchemeURl(shortUrl, null);
        if (completionListener == null) {
            openWalletWithSchemeUrl(activity, scheme);
        } else {
            openWalletWithSchemeUrl(activity, scheme, completionListener);
        }
    }

    /**
     * 进入，钱包子交易页面
     */
    public void startWalletWebView(Activity activity, String url) {
        if (!checkSdkParameter(activity, null)) {
            return;
        }
        WalletUtils.startWebView(activity, url);
    }

    /**
     * 反初始化钱包H5
     */
    public void finishWallet(Context context) {
        if (mInstance != null) {
            mInstance = null;
        }

        // Dropping the singleton also drops its stored listener; clearing the config store removes
        // the data checkSdkParameter reads the token from.
        BKJFWalletConfigStore.getInstance(context).clear();/*清除钱包配置信息*/
    }

    /**
     * 解析Scheme格式
     * 1，如果是钱包格式，解析callbackUrl、url、data参数并启动对应页面
     * 2，不是钱包格式，http链接跳转H5，其他返回错误码
     */
    private void parseUrlScheme(Activity activity, String urlScheme) {
        // Schemes prefixed WalletSDK carry their target in query values; other strings starting
        // with http open as a plain web page, and anything else reports code -3.
        if (urlScheme.startsWith("WalletSDK")) {

            Map<String, String> map = WalletUtils.getQueryParams(urlScheme);

            String url = "";
            String data = "";
            String callbackUrl = "";
            // Each value is decoded only when present, and a decode that throws leaves the later
            // values empty: a bad callbackUrl leaves url empty, so the launch ends with code -3.
            try {

                if (!BKWalletStringUtils.isEmpty(map.get("callbackUrl"))) {
                    callbackUrl = URLDecoder.decode(map.get("callbackUrl"), "UTF-8");
                }

                if (!BKWalletStringUtils.isEmpty(map.get("url"))) {
                    url = URLDecoder.decode(map.get("url"), "UTF-8");
                }

                if (!BKWalletStringUtils.isEmpty(map.get("data"))) {
                    data = URLDecoder.decode(map.get("data"), "UTF-8");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            BKJFWalletLog.e("urlScheme map:" + BKJFWalletConvert.toJson(map));

            /*webview启动控制*/
            WalletOrderIdBean orderIdBean = WalletUtils.parseCashierData(data);
            // Any navType in the data is applied to the activity before a page is chosen,
            // whichever branch follows.
            if (orderIdBean != null) {

                if (orderIdBean.navType != null) {
                    BKJFWalletBusinessUtils.setNavType(orderIdBean.navType, activity);
                }

            }

            // A decoded url starting with http opens as a web page with data and callbackUrl; any
            // other non-empty value, e.g. url=balance, goes to startWithType as the short link
            // "balance".
            if (url.startsWith("http") || url.startsWith("https")) {
                if (!BKWalletStringUtils.isEmpty(url)) {
                    WalletUtils.startWebView(activity, url, data, callbackUrl);
                }
            } else {
                if (!BKWalletStringUtils.isEmpty(url)) {
                    startWithType(activity, callbackUrl, data, url);
                } else {
                    parseSchemeStatus("-3");
                }

            }
        } else if (urlScheme.startsWith("http") || urlScheme.startsWith("https")) {
            WalletUtils.startWebView(activity, urlScheme);
        } else {
            parseSchemeStatus("-3");
        }

    }


    /**
     * Chooses the page for a short link from its data. An order id opens the cashier, and data
     * that parses to null reports -3. An animationType of PRESENT opens the web view with that
     * animation. Anything else, including empty data, opens it for result with request code 4097.
     * The short link is logged after every branch.
     */
    public void startWithType(Activity activity, String callbackUrl, String data, String shortUrl) {

        if (!BKWalletStringUtils.isEmpty(data)) {
            WalletOrderIdBean orderIdBean = WalletUtils.parseCashierData(data);
            if (orderIdBean != null && !BKWalletStringUtils.isEmpty(orderIdBean.orderId)) {
                BKCashier.goToPaywithUrlCallback(activity, orderIdBean.orderId, orderIdBean.animationType, orderIdBean.extraCallback, callbackUrl, shortUrl);

            } else if (orderIdBean == null) {
                parseSchemeStatus("-3");

            } else if (orderIdBean != null && !TextUtils.isEmpty(orderIdBean.animationType) && orderIdBean.animationType.equals("PRESENT")) {

                WalletUtils.startWebViewForResultAnimation(activity, shortUrl, 4097, data, orderIdBean.animationType, callbackUrl);

            } else {
                WalletUtils.startWebViewForResult(activity, shortUrl, 4097, data, callbackUrl);
            }

        } else {
            WalletUtils.startWebViewForResult(activity, shortUrl, 4097, data, callbackUrl);
        }

        BKJFWalletLog.e("short_url===" + shortUrl);

    }

    /**
     * Wraps the status in a one-key JSON object, e.g. "-2" becomes {"code":"-2"}, and passes it to
     * the stored listener if there is one.
     */
    private void parseSchemeStatus(String status) {
        BKJFWalletLog.e("parseSchemeStatus-code-=======" + status);
        if (mBKCompletionListener != null) {
            Map map = new HashMap();
            map.put("code", status);
            mBKCompletionListener.walletCompletionCallBack(BKJFWalletConvert.toJson(map));
        }
    }


    /**
     * 开放给外部的completionHandler实现方式
     */
    public void openSchemeWithCompletionHandler(BKSchemeHandlerListener bkSchemeHandlerListener) {
        // This method and setBKSchemeHandlerListener pass the listener to the same static setter
        // on BKWalletWebViewActivity, so either one can be used.
        BKWalletWebViewActivity.setBKFinanceListener(bkSchemeHandlerListener);

    }

    /**
     * 开放给外部的completionHandler实现方式
     */
    public void setBKSchemeHandlerListener(BKSchemeHandlerListener bkSchemeHandlerListener) {
        BKWalletWebViewActivity.setBKFinanceListener(bkSchemeHandlerListener);
    }

    /**
     * 解析DeepLink，启动对应界面
     */
    public void startWalletWithScheme(Activity activity, String url) {
        // Returns silently on a null activity or empty url before the token check, and never
        // reports to a listener.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (checkSdkParameter(activity, null)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // startActivity throws when no installed activity handles the VIEW intent for this
            // uri; the exception is printed and the call returns normally.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Gate run by every launcher. An empty token makes it return false and, if a listener was
     * passed, sends {"code":"-4"} to it; with a null listener the refusal is silent.
     */
    private boolean checkSdkParameter(Context context, BKCompletionListener completionListener) {
        if (TextUtils.isEmpty(BKJFWalletConfigStore.getInstance(context).getWalletToken())) {
            if (completionListener != null) {
                Map map = new HashMap();
                map.put("code", "-4");
                completionListener.walletCompletionCallBack(BKJFWalletConvert.toJson(map));
            }
            return false;
        }

        return true;
    }

}
