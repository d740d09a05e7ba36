/*
 * Starts WeChat payments and opens the WeChat app, creating and registering a fresh IWXAPI on each
 * call.
 */
package com.lorletec.matrixgs.wxapi;

import android.text.TextUtils;

import com.cydetec.common.ui.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorletec.matrixgs.util.JsonUtil;
import com.lorletec.matrixgs.util.UIUtils;
import com.lorletec.matrixgs.util.UrlUtil;

import java.util.Map;

public class WxPayUtil {
    private static final String SCHEME_RENT_PAY_CALLBACK = "http://m.app.example/channel_page/pearl_index";

    /**
     * Reads the params query value as URL-decoded JSON for a PayReq and fills in appId when it is
     * empty. It then stores the callback link, or a fixed fallback page, in extData so
     * WXPayEntryActivity can route there after payment. The method returns true whether or not
     * WeChat is installed.
     */
    public boolean processPay(String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(UIUtils.getContext(), "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        if (api.isWXAppInstalled()) {
            Map<String, String> p = UrlUtil.getUrlParams(url);
            PayReq req = JsonUtil.getData(UrlUtil.urlDecode(p.get("params")), PayReq.class);

            if(req != null && TextUtils.isEmpty(req.appId)){
                req.appId = "WX_APP_ID_PLACEHOLDER";
            }

            String callback = UrlUtil.urlDecode(p.get("callback"));
            if (TextUtils.isEmpty(callback))
                callback = SCHEME_RENT_PAY_CALLBACK;

            if (req != null) {
                // WeChat echoes extData back in the PayResp, and that is how the entry activity
                // finds where to route.
                req.extData = callback;
            }

            api.sendReq(req);
        } else {
            ToastUtil.toast(UIUtils.getContext(), "未安装微信");
        }
        return true;
    }
    /**
     *  唤起微信
     */
    public void wakeUpWX(){
        IWXAPI api = WXAPIFactory.createWXAPI(UIUtils.getContext(), "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        if (api.isWXAppInstalled()) {
            api.openWXApp();
        } else {
            ToastUtil.toast(UIUtils.getContext(), "未安装微信");
        }
    }
}
