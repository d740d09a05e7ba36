/*
 * Receives WeChat SDK callbacks for this app and dispatches payment results. onCreate and
 * onNewIntent hand each intent to the registered IWXAPI, which calls back into onResp. A pay
 * response whose extData is a JSON object with from equal to the wallet-checkout marker is
 * forwarded as a local broadcast carrying the response as JSON. Every other pay response is
 * handled here: toasts are shown and, on success, the app routes to the link stored in extData.
 * The activity finishes after any pay response.
 */
package com.lorletec.matrixgs.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.cydetec.common.ui.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity;
import com.lorletec.matrixgs.route.SchemeRouteUtil;
import com.lorletec.matrixgs.util.UIUtils;

public class WXPayEntryActivity extends BaseMatrixActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * This is the broadcast action and extra key the wallet-checkout receiver listens on; the from
     * marker below identifies pay responses that the checkout started.
     */
    private static final String BKJFWALLET_WXPAY_BROADCAST = "com.ke.common.wxpay.broadcast";
    private static final String BKJFWALLET_WXPAY_DATA = "wxpay_data";
    private static final String BKJFWALLET_WXPAY_PAYRESP_FROM_CASHIER = "com.renrevio.wallet.wxpay";
    private String TAG =  WXPayEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // handleIntent decodes the WeChat callback carried by the intent and invokes onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when an existing instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses that are not payments fall through without finishing the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp payResp = (PayResp) resp;
            // Example: extData {"from":"com.renrevio.wallet.wxpay"} takes the broadcast branch,
            // while a plain link string is not a JSON object and is handled locally.
            if (!TextUtils.isEmpty(payResp.extData) && isWalletCashierWxCallback(payResp.extData)) {
                //1. 钱包收银台微信
                Intent intent = new Intent(BKJFWALLET_WXPAY_BROADCAST);
                // The wallet side receives the whole PayResp serialized, including errCode and
                // extData, and interprets it itself.
                intent.putExtra(BKJFWALLET_WXPAY_DATA, BKJFWalletConvert.toJson(payResp));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                //2. 自我处理微信回调
                switch (resp.errCode) {
                    // Only ERR_OK and ERR_COMM are handled; a cancel or any other code just
                    // reaches finish without a toast.
                    case BaseResp.ErrCode.ERR_OK:
                        if (!TextUtils.isEmpty(payResp.extData)) {
                            ToastUtil.toast(this, "支付成功！");
                            // Routing is posted 100 ms later on the current thread's looper, after
                            // finish below has already been called; the Runnable still uses this
                            // activity as the context for opening extData.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SchemeRouteUtil.INSTANCE.open(WXPayEntryActivity.this, payResp.extData);
                                }
                            }, 100);

                        } else {
                            ToastUtil.toast(this, "支付回调地址为空！");
                        }
                        // errStr is toasted on success as well, after the success or
                        // empty-callback toast.
                        ToastUtil.toast(UIUtils.getContext(), resp.errStr);
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        ToastUtil.toast(UIUtils.getContext(), resp.errStr);
                        break;
                }
            }

            finish();
        }
    }

    /**
     * Returns true only when extData parses as a JSON object whose from field is a primitive equal
     * to BKJFWALLET_WXPAY_PAYRESP_FROM_CASHIER. A parse error, a non-object, a missing or
     * non-primitive from, or an empty from all give false.
     */
    private boolean isWalletCashierWxCallback(String extData) {
        boolean isWalletCashierWxCallback = false;
        //1. 钱包收银台微信
        // extData 也可能是普通回调地址, 不是 json 对象时不属于收银台
        JsonElement extDataJson;
        try {
            extDataJson = new JsonParser().parse(extData);
        } catch (JsonParseException e) {
            return false;
        }
        if (extDataJson == null || !extDataJson.isJsonObject()) {
            return false;
        }
        JsonElement fromJson = extDataJson.getAsJsonObject().get("from");
        if (fromJson == null || !fromJson.isJsonPrimitive()) {
            return false;
        }
        String from = fromJson.getAsString();
        if (!TextUtils.isEmpty(from)) {
            if (from.equals(BKJFWALLET_WXPAY_PAYRESP_FROM_CASHIER)) {
                isWalletCashierWxCallback = true;
            }
        }
        return isWalletCashierWxCallback;
    }
}
