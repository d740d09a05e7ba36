/*
 * Routes WalletSDK scheme links from the web container to a page. pareseInnerUrlScheme pulls out
 * the url and data query values and stores any sourceInfo. It then sends http targets to
 * parseWalletInnerHttpUrlScheme, and tries other targets with parseWalletUrlAction before
 * short-link handling. Short links resolve through a config JSON cached in shared preferences,
 * whose data map holds one load URL per short name, and the cashier entry gets the order id
 * appended. Results go to the IBKWalletWebView, which is null-checked before each use, or open a
 * new container activity.
 */
package com.renrevio.walletsdk.web;

import android.app.Activity;
import android.text.TextUtils;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.common.info.BKJFWalletSchemeDataInfo;
import com.renrevio.walletsdk.common.jsbridge.bridge.CallBackFunction;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletJsonToMap;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;
import com.renrevio.walletsdk.utils.WalletUtils;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析命令行代理类，主要用于收口外部的schemeurl解析
 */

public class BKWalletSchemeDelegate {
    /**
     * Optional view; every use is null-checked, so when the view is absent the action is simply
     * dropped.
     */
    private IBKWalletWebView mView;
    /**
     * Weak reference whose context is cast to Activity whenever a new container is opened.
     */
    private BKWalletWeakReferenceContext context;

    public BKWalletSchemeDelegate(BKWalletWeakReferenceContext context, IBKWalletWebView mView) {
        this.mView = mView;
        this.context = context;
    }

    public void pareseInnerUrlScheme(String scheme, CallBackFunction function) {
        // Empty input returns without calling the callback.
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Map<String, String> queryParams = WalletUtils.getQueryParams(scheme);
        try {
            // Values from getQueryParams are still encoded, so url=a%3Fb decodes to "a?b". A
            // malformed escape throws and lands in the outer catch.
            String schemeUrl = !TextUtils.isEmpty(queryParams.get("url")) ? URLDecoder.decode(queryParams.get("url"), "UTF-8") : "";
            String schemeData = !TextUtils.isEmpty(queryParams.get("data")) ? URLDecoder.decode(queryParams.get("data"), "UTF-8") : "";
            BKJFWalletLog.d("parsing url:" + schemeUrl + "data:" + schemeData);

            if (!TextUtils.isEmpty(schemeData)) {
                try {
                    // Data without a sourceInfo object makes getJSONObject throw. The exception is
                    // swallowed, so routing continues.
                    JSONObject o = new JSONObject(schemeData);
                    JSONObject sourceInfo = o.getJSONObject("sourceInfo");
                    BKJFWalletLog.e("bkjfWalletSchemeDataInfo.sourceInfo:" + sourceInfo.toString());
                    if (sourceInfo != null) {
                        BKJFWalletBusinessUtils.setSourceInfo(sourceInfo.toString(), context.getReference());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(schemeUrl)) {
                // A plain prefix check, so both http and https targets take this branch.
                if (schemeUrl.startsWith("http")) {
                    parseWalletInnerHttpUrlScheme(schemeUrl, schemeData);
                } else {
                    // Action-style targets are tried first. Only when parseWalletUrlAction returns
                    // false is the value treated as a short-link name.
                    if (!BKJFWalletBusinessUtils.parseWalletUrlAction(schemeUrl, schemeData, mView, function)) {
                        parseWalletInnerShortUrlScheme(schemeUrl, schemeData, function);
                    }
                }
            } else {
                if (mView != null) {
                    mView.functionFailed(function);
                }
            }
        } catch (Exception e) {
            // Any decoding or routing failure answers script with a response built from code "0".
            function.onCallBack(BKJFWalletBusinessUtils.toJSResponseJson(BKJFWalletBusinessUtils.getJsLibData("0", null)));
            e.printStackTrace();
        }
    }


    /**
     * 解析http://shortlink
     */

    private void parseWalletInnerHttpUrlScheme(String url, String data) {

        // Without data, the URL just loads in the current view.
        if (!BKWalletStringUtils.isEmpty(data)) {
            BKJFWalletSchemeDataInfo model = BKJFWalletConvert.fromJson(data, BKJFWalletSchemeDataInfo.class);
            // Order of checks: a PDF in a new container opens the PDF viewer, any other
            // new-container request launches a fresh activity, and otherwise the URL loads in
            // place. If the JSON does not convert to a model, nothing happens.
            if (model != null && model.isNewContainer && !BKWalletStringUtils.isEmpty(model.fileType)
                    && "pdf".equals(model.fileType)) {
                if (mView != null) {
                    mView.openPDF(url);
                }
            } else if (model != null && model.isNewContainer) {
                //需要开页面的
                BKJFWalletBusinessUtils.setNavType(model.navType == null ? "" : model.navType, context.getReference());
                BKJFWalletBusinessUtils.setNewContainer(true, context.getReference());
                // The nav type (null stored as "") and the new-container flag are saved before
                // launching. The new activity gets the same data JSON and an empty callback URL.
                WalletUtils.startWebView((Activity) context.getReference(), url, data, "");
            } else if (model != null) {
                //不开页面直接加载
                if (mView != null) {
                    mView.loadUrl(url);
                }

            }
        } else {
            if (mView != null) {
                mView.loadUrl(url);
            }
        }


    }


    /**
     * 解析短链接
     */

    private void parseWalletInnerShortUrlScheme(String url, String data, CallBackFunction function) {
        // With data present, a new-container request starts the wallet service and returns;
        // otherwise the model's orderId drives checkSchemeUrl. Data that fails to convert reports
        // failure to script.
        if (!BKWalletStringUtils.isEmpty(data)) {
            BKJFWalletSchemeDataInfo model = BKJFWalletConvert.fromJson(data, BKJFWalletSchemeDataInfo.class);
            //需要开页面的
            if (model != null && model.isNewContainer) {
                BKJFWalletBusinessUtils.setNavType(model.navType == null ? "" : model.navType, context.getReference());
                BKJFWalletBusinessUtils.setNewContainer(true, context.getReference());
                BKJFWalletService.getInstance().startWithType((Activity) context.getReference(), "", data, url);
                return;
            }

            if (model != null) {
                String orderId = model.orderId;
                checkSchemeUrl(orderId, url);
            } else {
                if (mView != null) {
                    mView.functionFailed(function);
                }
            }
        } else {
            // No data means no order id, so checkIsCashier skips its cashier branch.
            String orderId = "";
            checkSchemeUrl(orderId, url);
        }
    }

    public void checkSchemeUrl(String orderId, String url) {
        // Cached short-link config JSON; the "" default means nothing has been stored yet.
        String mUrl = (String) BKJFWalletSPUtils.get("wallet_config_sp", context.getReference(), "wallet_config_url", "");
        //url 是以http协议开头
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (mView != null) {
                mView.loadUrl(url);
            }
            return;
        }
        //sp获取不到值，取原生内嵌的app页面
        if (TextUtils.isEmpty(mUrl)) {
            if (mView != null) {
                // The short name goes to the view first, then the view is asked for its built-in
                // H5 page.
                mView.getSchemeUrl(url);
                mView.getH5Page();
            }
        } else {
            Map<String, Object> dataMap = BKJFWalletJsonToMap.jsonToMap(mUrl);
            checkSchemeMap(dataMap, orderId, url);
        }
    }


    /**
     * 校验网络传输的Map
     */
    private void checkSchemeMap(Map<String, Object> map, String orderId, String url) {

        BKJFWalletLog.e("map===data=" + (map == null ? null : map.get("data")));
        // Accepted only when code equals the string "200" and data is present and is not an empty
        // string. Anything else falls back to the built-in H5 page, as an empty config does.
        if (map != null && map.get("data") != null && !"".equals(map.get("data")) && "200".equals(map.get("code"))) {
            Map<String, Object> dataMap = ((Map<String, Object>) map.get("data"));
            if (dataMap != null) {
                checkIsCashier(url, dataMap, orderId);
            }
        } else {
            //获取不到短链接配置加载H5静态页面
            if (mView != null) {
                mView.getSchemeUrl(url);
                mView.getH5Page();
            }
        }
    }

    private void checkIsCashier(String url, Map<String, Object> map, String orderId) {
        // The short name itself is the lookup key, so url "walletBalance" reads the
        // "walletBalance" entry.
        String loadUrl = (String) map.get(url);
        BKJFWalletLog.e("map==data==loadUrl=" + loadUrl);

        if (!TextUtils.isEmpty(orderId)) {
            //1, 如果orderid不为空并且当前scheme值是收银台，那么在拼接上呢orderId再load
            if (TextUtils.isEmpty(url) || url.equals("walletCashierPay")) {
                String chinapayurl = (String) map.get("walletCashierPay");
                if (!TextUtils.isEmpty(chinapayurl)) {
                    if (mView != null) {
                        // Assumes the cashier URL already has a query: "<cashier>?x=1" with
                        // orderId "42" loads "<cashier>?x=1&rembId=42".
                        mView.loadUrl(chinapayurl + "&rembId=" + orderId);
                    }
                } else {
                    if (mView != null) {
                        mView.parseSchemeFailed();
                    }
                }
            } else {
                //2, 如果orderid不为空并且当前scheme值不是收银台，那么给spurl下对应的loadurl 值并加载
                processOtherScheme(loadUrl);
            }
        } else {
            //3，如果orderid为空，那么给spurl下对应的loadurl 值并加载
            processOtherScheme(loadUrl);
        }
    }

    /**
     * 为空或http(s)链接时加载，否则解析失败.
     */
    private void processOtherScheme(String loadUrl) {
        // A null or empty loadUrl is still passed to loadUrl. The http test includes the colon,
        // but the https test matches any value that starts with "https".
        if (BKWalletStringUtils.isEmpty(loadUrl) || loadUrl.startsWith("http:") || loadUrl.startsWith("https")) {
            if (mView != null) {
                mView.loadUrl(loadUrl);
            }
        } else {
            if (mView != null) {
                mView.parseSchemeFailed();
            }
        }
    }
}
