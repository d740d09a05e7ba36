/*
 * Receives wallet broadcasts and passes them to one optional listener. The old WeChat Pay action
 * gives an integer pay code. For the new WeChat Pay action, the JSON payload is parsed, and its
 * errCode is forwarded only when the nested extData names this wallet as the sender. The
 * scheme-sync action only signals that syncing has finished.
 */
package com.renrevio.walletsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.model.WXPayResponse;
import com.renrevio.walletsdk.model.WalletWXPayExtraData;
import com.renrevio.walletsdk.receiver.interfaces.BKWalletReceiverListener;

/**
 * @description 钱包的广播接收者
 */

public class BKWalletReceiver extends BroadcastReceiver {

    public static final String OLD_WXPAY_BROADCAST_ACTION = "com.renrevio.wallet.cashier.wechatbroadcast";//原微信支付的广播

    public static final String WXPAY_BROADCAST_ACTION = "com.ke.common.wxpay.broadcast";//新的微信支付返回广播
    private static final String PAY_CODE = "payCode";
    /**
     * Intent extra that holds the JSON form of a WXPayResponse.
     */
    private static final String WXPAY_BROADCAST_DATA = "wxpay_data";
    /**
     * The marker that startWXPay writes into extData, and that onReceive compares against.
     */
    public static String WXPAY_BROADCAST_FROM = "com.renrevio.wallet.wxpay";//微信支付来自钱包截留的广播

    public static final String SCHEME_SYN_ACTION = "com.bkwallet.scheme.broadcast";//scheme同步完成广播

    private BKWalletReceiver mBKWalletReceiver;
    private BKWalletReceiverListener mBKWalletReceiverListener;

    /**
     * The listener may stay unset. Each branch checks for null and drops the event in that case.
     */
    public void setBKWalletReceiverListenerr(BKWalletReceiverListener paramListener) {
        mBKWalletReceiverListener = paramListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction().equals(OLD_WXPAY_BROADCAST_ACTION)) {
            // Forwards -100 when the broadcast has no payCode extra.
            int payCode = intent.getIntExtra(PAY_CODE, -100);
            if (mBKWalletReceiverListener != null) {
                mBKWalletReceiverListener.wxPayOldReceiverResult(payCode);
            }
        }else if(intent.getAction().equals(WXPAY_BROADCAST_ACTION)){

            String wxPayData = intent.getStringExtra(WXPAY_BROADCAST_DATA);
            if (TextUtils.isEmpty(wxPayData)) {
                return;
            }

            BKJFWalletLog.e("接收微信支付回调:" + wxPayData);

            WXPayResponse response = BKJFWalletConvert.fromJson(wxPayData,WXPayResponse.class);
            // A payload that fails to parse or has no extData is ignored, because the sender
            // cannot be checked.
            if(response == null || TextUtils.isEmpty(response.extData)){
                return;
            }
            WalletWXPayExtraData payExtraData = BKJFWalletConvert.fromJson(response.extData,WalletWXPayExtraData.class);
            //是钱包截留的广播
            if (payExtraData != null && !TextUtils.isEmpty(payExtraData.from)
                    && payExtraData.from.equals(WXPAY_BROADCAST_FROM)) {
                if (mBKWalletReceiverListener != null) {
                    mBKWalletReceiverListener.wxPayReceiverResult(response.errCode);
                }
            }
        }else if(intent.getAction().equals(SCHEME_SYN_ACTION)){
            if (mBKWalletReceiverListener != null) {
                mBKWalletReceiverListener.schemeSynFinish();
            }
        }
    }
}
