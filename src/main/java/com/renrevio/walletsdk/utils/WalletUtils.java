package com.renrevio.walletsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.model.BKWalletStartData;
import com.renrevio.walletsdk.model.WalletOrderIdBean;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WalletUtils {
    /**
     * 启动新容器
     */
    public static void startWebViewForResult(Activity context, String url, int requestCode, String data, String callbackUrl) {
        BKWalletWebViewActivity.actionStartForResult(context, new BKWalletStartData.Builder().setUrl(url).setRequestCode(requestCode).setData(data).setCallbackUrl(callbackUrl).build());
    }

    /**
     * 启动新容器
     */
    public static void startWebViewForResultAnimation(Activity context, String url, int requestCode, String data, String animationType, String callbackUrl) {
        BKWalletWebViewActivity.actionStartForResult(context, new BKWalletStartData.Builder().setUrl(url).setRequestCode(requestCode).setData(data).setAnimationType(animationType).setCallbackUrl(callbackUrl).build());
    }

    /**
     * 启动新容器
     */
    public static void startWebViewForResult(Activity context, String url, int requestCode) {
        BKWalletWebViewActivity.actionStartForResult(context, new BKWalletStartData.Builder().setUrl(url).setRequestCode(requestCode).build());
    }

    /**
     * 启动新容器
     */
    public static void startWebView(Activity context, String url) {
        // The overloads that take no request code pass a fixed 0, but they still start the
        // activity through actionStartForResult.
        BKWalletWebViewActivity.actionStartForResult(context, new BKWalletStartData.Builder().setUrl(url).setRequestCode(0).build());
    }


    /**
     * 启动新容器
     */
    public static void startWebView(Activity context, String url, String data, String callbackUrl) {
        BKWalletWebViewActivity.actionStartForResult(context, new BKWalletStartData.Builder().setUrl(url).setRequestCode(0).setData(data).setCallbackUrl(callbackUrl).build());
    }

    /**
     * 获取拼接的参数
     */
    public static Map<String, String> getQueryParams(String url) {
        // Always returns a map and never null. A url without '?' gives an empty map, and a null
        // url also ends here empty because the NullPointerException from indexOf is caught below.
        Map<String, String> map = new HashMap<>();
        try {
            if (url.indexOf('?') != -1) {
                // Everything after the first '?' is taken as the query. Values stay
                // percent-encoded, so callers such as pareseInnerUrlScheme must decode them.
                String contents = url.substring(url.indexOf('?') + 1);
                String[] keyValues = contents.split("&");
                for (int i = 0; i < keyValues.length; i++) {
                    // Splits on the first '=' only, so "a=b=c" gives key "a" and value "b=c", and
                    // a bare "flag" gives value "". A later duplicate key overwrites an earlier
                    // one.
                    int eq = keyValues[i].indexOf("=");
                    String key = eq == -1 ? keyValues[i] : keyValues[i].substring(0, eq);
                    String value = eq == -1 ? "" : keyValues[i].substring(eq + 1);
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 转换bean
     */
    public static WalletOrderIdBean parseCashierData(String json) {
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw a JsonSyntaxException, which is not caught here.
        return gson.fromJson(json, WalletOrderIdBean.class);
    }

    public static String getSchemeURl(String url, String orderId){
        String path = "";
        WalletOrderIdBean chinapayOrderIdBean = new WalletOrderIdBean();
        // orderId is only assigned when it is non-empty; otherwise the bean keeps its default
        // value.
        if (!BKWalletStringUtils.isEmpty(orderId)){
            chinapayOrderIdBean.orderId = orderId;
        }
        String jsonString = new Gson().toJson(chinapayOrderIdBean);
        try {
            // URLEncoder escapes '&', '=' and '?', so neither the encoded url nor the JSON can
            // break the split in getQueryParams. If encoding throws, path stays "" and that empty
            // string is returned.
            path = "WalletSDK://bkjf?url=" + URLEncoder.encode(url, "UTF-8")
                    + "&data=" + URLEncoder.encode(jsonString, "UTF-8");
            BKJFWalletLog.e("原生url====" + url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return path;
    }


    public static void checkSchemeUrlEmpty(Activity activity){
        String mUrl = (String) BKJFWalletSPUtils.get("wallet_config_sp", activity, "wallet_config_url", "");
        // The stored config is read only to test for emptiness. The config store is asked for the
        // wallet URL only when nothing is cached, and its return value is discarded.
        if (BKWalletStringUtils.isEmpty(mUrl)){
            BKJFWalletConfigStore.getInstance(activity).getWalletUrl();
        }
    }


    /**
     * 获取版本号，最后一位置为0
     */
    public static String getUserWalletVersion(){
        // The version is fixed here, so the isEmpty check below always passes.
        String mVersion = "2.0.8.1";
        if (!TextUtils.isEmpty(mVersion)){
            StringBuilder builder = new StringBuilder();
            String[] split = mVersion.split("\\.");
            for (int i = 0;i<split.length;i++){
                if (i<split.length - 1){
                    builder.append(split[i]);
                    builder.append(".");
                }else {
                    builder.append(0);
                }
            }

            mVersion = builder.toString();
        }
        return mVersion;
    }


    public static String getShortLinkUrl(int mType){
        String path = "";
        // Maps a numeric page type to the short-link name that checkIsCashier uses as a config
        // key. Any type not listed returns an empty string.
        if (mType == 257){//钱包首页
            path = "walletHomePage";
        } else if (mType == 258){//钱包余额页面
            path = "walletBalance";
        } else if (mType == 259){//银行卡充值页面
            path = "walletRecharge";
        } else if (mType == 264){//银行卡提现页面
            path = "walletWithdraw";
        } else if (mType == 260){//卡列表
            path = "walletCards";
        } else if (mType == 261){//账单列表
            path = "walletBills";
        } else if (mType == 262){//修改支付密码
            path = "walletPassword";
        } else if (mType == 263){//修改绑定手机号
            path = "walletAuthenticate";
        } else if (mType == 273){//跳转基础问题页面
            path = "walletQuestion";
        } else if (mType == 265){//实名认证页面
            path = "walletRealAuth";
        } else if (mType == 272){//钱包首页
            path = "walletHome";
        } else if (mType == 273){//收银台首页
            path = "walletCashierPay";
        }

        return path;
    }

}
