/*
 * A single shared instance holds the WeChat API handle: regiester creates it and registers it with
 * the app id from BKJFWalletShareConstants, and share2WX then sends a webpage message to a chat.
 * share2WX reads mWXApi directly, so regiester has to run first.
 */
package com.renrevio.walletsdk.common.wxshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 把网页分享给微信好友
 */
public class BKJFWalletShareManager {

    private static final BKJFWalletShareManager INSTANCE = new BKJFWalletShareManager();
    /**
     * Side length in pixels; any thumbnail is scaled to 150 by 150, ignoring its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI mWXApi;

    public static BKJFWalletShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * 用 BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY 向微信注册
     */
    public void regiester(Context context) {
        // The key is read at this moment, so a value written to BKJFWalletShareConstants later
        // takes effect only after another regiester.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY, true);
        mWXApi.registerApp(BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY);
    }

    /**
     * 没装微信时提示安装
     */
    public void share2WX(Activity activity, String link, String title, String description, Bitmap thumb) {
        if (!mWXApi.isWXAppInstalled()) {
            BKJFWalletBusinessUtils.showNoInstallWxAppDialog(activity);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus the current milliseconds gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession targets a chat with a friend.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }
}
