/*
 * Presenter behind the wallet web page, which turns page requests into native actions. It fetches
 * the payment scheme and downloads files through the shared BKWalletWebModelManager, and it routes
 * the results to the view by action tag. It opens local files in the Tencent file reader and
 * starts WeChat Pay. When the caller supplies no extData, the WeChat Pay request is tagged with an
 * extData marker. BKWalletReceiver later uses that marker to tell the wallet's own payment results
 * apart from others.
 */
package com.renrevio.walletsdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renrevio.walletsdk.common.info.BKJFWalletWpBean;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKLFTSPUtils;
import com.renrevio.walletsdk.contract.BKWalletAction;
import com.renrevio.walletsdk.contract.IBKWalletBaseView;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.model.BKWalletWebModelManager;
import com.renrevio.walletsdk.model.WalletWXPayExtraData;
import com.renrevio.walletsdk.presenter.base.BKWalletBZCallback;
import com.renrevio.walletsdk.presenter.base.BKWalletBasePresenter;
import com.renrevio.walletsdk.presenter.base.BKWalletBaseWeakReference;
import com.renrevio.walletsdk.receiver.BKWalletReceiver;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView持有的presenter;
 * 处理钱包h5页面的逻辑回调;
 */
public class BKWalletWebViewPresenter  extends BKWalletBasePresenter<IBKWalletWebView> implements IBKWalletWebViewPresenter {

    private BKWalletWebModelManager mModelManager;

    public BKWalletWebViewPresenter(BKWalletBaseWeakReference<?> mActivity, IBKWalletWebView baseView) {
        super(mActivity,baseView);
        // Every presenter uses the same model singleton, so the model keeps no per-screen state.
        mModelManager = BKWalletWebModelManager.getInstance();
    }

    /**
     * 获取h5要跳转app端相关支付页面的scheme
     */
    @Override
    public void getWalletSchemeUrl() {
        // The weak reference must still hold a Context. The result goes to the view, tagged
        // GETWALLETSCHEME.
        mModelManager.getWalletSchemeUrl((Context) mReference.getReference(), BKWalletAction.GETWALLETSCHEME,new BKWalletBZCallback<IBKWalletBaseView>(mView));
    }

    @Override
    public void openFileReader(String filePath) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks the reader to open the file in local mode, and passes the host package name as the
        // menuData JSON.
        params.put("local", "true");
        JSONObject object = new JSONObject();
        Context context = (Context) mReference.getReference();
        try {
            object.put("pkgName", context.getApplicationContext().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("menuData", object.toString());

        QbSdk.getMiniQBVersion(context);
        QbSdk.openFileReader(context, filePath, params, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    @Override
    public void startWXPay(BKJFWalletWpBean wpBean,String extData) {

        if(wpBean == null){
            return;
        }
        String appId = wpBean.appId;

        // The app id is saved under WX_APP_ID before the install check, so it is stored even when
        // WeChat is missing.
        BKLFTSPUtils.setSPForString((Context) mReference.getReference(),"WX_APP_ID",appId);
        IWXAPI wxapi = WXAPIFactory.createWXAPI((Context) mReference.getReference(), null);
        wxapi.registerApp(appId);
        // If WeChat is not installed, a dialog is shown on the Activity and no request is sent, so
        // the reference must be an Activity here.
        if (!wxapi.isWXAppInstalled()) {
            BKJFWalletBusinessUtils.showNoInstallWxAppDialog((Activity) mReference.getReference());
            return;
        }
        PayReq reqNew = new PayReq();
        reqNew.appId = appId;
        reqNew.partnerId = wpBean.partnerId;
        reqNew.prepayId = wpBean.prepayId;
        reqNew.packageValue = wpBean.packageValue;
        reqNew.nonceStr = wpBean.nonceStr;
        reqNew.timeStamp = wpBean.timeStamp;
        reqNew.sign = wpBean.sign;

        // A caller-supplied extData is passed through unchanged. Otherwise the request carries
        // JSON made from WXPAY_BROADCAST_FROM and the trade number, which BKWalletReceiver checks
        // when the result comes back.
        if(!TextUtils.isEmpty(extData)){
            reqNew.extData = extData;
        }else {
            WalletWXPayExtraData payExtraData = new WalletWXPayExtraData(BKWalletReceiver.WXPAY_BROADCAST_FROM, wpBean.tradeNo);
            reqNew.extData = BKJFWalletConvert.toJson(payExtraData);
        }

        wxapi.sendReq(reqNew);
    }

    @Override
    public void downloadWalletFile(String downloadUrl) {
        // Downloads the file at this URL; the result reaches the view tagged DOWNLOADFILE.
        mModelManager.downloadFile((Context) mReference.getReference(),downloadUrl,BKWalletAction.DOWNLOADFILE,new BKWalletBZCallback<IBKWalletBaseView>(mView));
    }

}
