/*
 * Opens the wallet SDK's checkout from an incoming link and, after a successful result, routes to
 * a link supplied by the caller. onCreate reads the link from the intent and pulls token, order id
 * and callback from its query. When a token is present, it registers the token, builds a WalletSDK
 * scheme URL carrying the checkout path and an order JSON, and opens the wallet. The SDK's extra
 * info (client type, scheme prefix, device id, last chosen city) is set after that call returns,
 * still inside onCreate. The activity finishes itself whenever it stops.
 */
package com.lorletec.matrixgs.wallet;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.info.BKJFWalletStatusCallback;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.utils.device.DeviceUtil;
import com.lorletec.matrixgs.home.bean.UserLastSelect;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity;
import com.lorletec.matrixgs.route.SchemeRouteUtil;
import com.lorletec.matrixgs.util.JsonUtil;
import com.lorletec.matrixgs.util.UrlUtil;
import com.lorletec.matrixgs.wallet.model.WalletCompletionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends BaseMatrixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The link arrives as the string extra keyed by SchemeChannel.PARAMS_URL, and its query
        // carries the token, orderid and callback values.
        String url = getIntent().getStringExtra(SchemeChannel.PARAMS_URL);
        // 获取deeplink参数
        getSchemeUrlParam(url);

        // 初始化钱包sdk
        initBKJFWallet();

    }

    /**
     * 获取钱包跳转的参数
     * @param url
     */
    private void getSchemeUrlParam(String url){
        Map<String, String> params = UrlUtil.getUrlParams(url);

        String token         = UrlUtil.urlDecode(params.get(SchemeChannel.WALLET_TOKEN));
        String orderid       = UrlUtil.urlDecode(params.get(SchemeChannel.WALLET_ORDERID));
        String callBack      = UrlUtil.urlDecode(params.get(SchemeChannel.WALLET_CALLBACK));

        // Only the token decides whether the wallet opens; orderid and callback are passed on as
        // found, and without a token no wallet page is started.
        if(!TextUtils.isEmpty(token)){
            startWalletMainPage(token,getSchemeUrl(SchemeChannel.WALLET_CASHIER_PAY,setDataString(orderid)),callBack);
        }

    }


    /**
     * 初始化钱包sdk
     */
    private void initBKJFWallet(){
        // 从缓存拿到城市
        UserLastSelect userLastSelect = HomeCacheHelper.INSTANCE.getUserUserLastSelect();
        // cityName stays empty when nothing is cached or the getter throws, so the SDK always
        // receives a city entry.
        String cityName = "";
        if (userLastSelect != null) {
            try {
                cityName = userLastSelect.getCityName();
            } catch (Exception e) {
                cityName = "";
            }
        }

        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("clientType", getClientType());//入账端
        extraParams.put("schemePre", SchemeChannel.SCHEME_FULL);  //传gaungsha://.
        extraParams.put("appDeviceId", DeviceUtil.getDeviceID(this)); //appDeviceId

        //城市
        extraParams.put("city",cityName);
        //初始化基本参数
        BKJFWalletConfigStore.getInstance(WalletActivity.this).setupExtraInfo(extraParams);
    }

    /**
     * 跳转钱包主页
     * @param bkjwToken
     * @param url
     */
    private void startWalletMainPage(String bkjwToken, final String url, final String callback) {
        //设置token, 并监听 token 的失效回调
        BKJFWalletConfigStore.getInstance(WalletActivity.this).setWalletToken(bkjwToken, new BKJFWalletStatusCallback() {
            // Token expiry is only logged here; the activity neither closes nor reopens the wallet
            // in response.
            @Override
            protected void isTokenFailure() {
                BKJFWalletLog.e("token失效");
            }
        });

        /* 参数说明：
         *   1.context
         *   2.schemeURL ===>  example:  WalletSDK://bkjf?url=xxxx&data=xxxx
         *   3.wallet结束回调 BKCompletionListener
         * */
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(WalletActivity.this, url, new BKCompletionListener() {
            @Override
            public void walletCompletionCallBack(String resultData) {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(resultData);
                WalletCompletionInfo walletCompletionInfo = JsonUtil.getData(resultData, WalletCompletionInfo.class);
                // The SDK result is mapped to WalletCompletionInfo, and only code "1" triggers
                // routing to the callback link; any other code routes nowhere.
                if(!TextUtils.isEmpty(walletCompletionInfo.getCode()) && walletCompletionInfo.getCode().equals("1"))
                    SchemeRouteUtil.INSTANCE.open(WalletActivity.this,callback);
            }
        });
    }
    /**
     * 构造订单数据 json
     *
     * @return
     */
    private String setDataString(String orderid) {
        // {"orderId":"value"}
        Map<String, String> map = new HashMap<String, String>();
        // The JSON key is orderId, which differs from the incoming orderid query key.
        map.put("orderId", orderid);
        return BKJFWalletConvert.toJson(map);
    }

    /**
     * 设置 url scheme
     *
     * @param baseUrl
     * @return
     */
    private String getSchemeUrl(String baseUrl, String data) {
        StringBuilder builder = new StringBuilder("WalletSDK://bkjf");
        builder.append("?url=");

        if (!TextUtils.isEmpty(baseUrl)) {
            try {
                String url = baseUrl;
                // UTF-8 is a standard charset, so the catch is not expected to run; if it did,
                // that value would be left out of the URL.
                builder.append(URLEncoder.encode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(data)) {
            builder.append("&data=");
            try {
                builder.append(URLEncoder.encode(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calling finish in onStop ends the activity whenever it stops being visible, for example
        // when the wallet's own screen covers it.
        finish();
    }

    /**
     * 获取业务端类型
     *
     * @return
     */
    private String getClientType() {
        // This value is sent to the wallet SDK as the clientType extra.
        return "GUANGSHA";

    }

}
