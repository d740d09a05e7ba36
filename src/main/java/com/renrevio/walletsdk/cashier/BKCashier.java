/*
 * Opens the cashier short link in the wallet web container, passing the order and callback values
 * in a BKWalletStartData tagged with the pay request code.
 */
package com.renrevio.walletsdk.cashier;

import android.app.Activity;

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;
import com.renrevio.walletsdk.model.BKWalletStartData;

/**
 * 收银台：在钱包 h5 容器里打开收银台短链 (walletCashierPay)，容器按订单号拼出支付页
 */
public class BKCashier {

    public static void goToPaywithUrlCallback(Activity activity, String orderId, String animationType,
                                              String extraCallback, String callbackUrl, String shortUrl) {
        // shortUrl is set as the url; the other arguments go into their own builder fields.
        BKWalletWebViewActivity.actionStartForResult(activity, new BKWalletStartData.Builder()
                .setOrderId(orderId)
                .setAnimationType(animationType)
                .setPayCallback(extraCallback)
                .setCallbackUrl(callbackUrl)
                .setUrl(shortUrl)
                .setRequestCode(BKJFWalletConstants.PAY_REQUEST_CODE)
                .build());
    }
}
