/*
 * Builds the pay response WeChat would return, feeds it to WXPayEntryActivity, and checks where
 * the result goes depending on its extData. payResult is the shared path. It writes a PayResp into
 * a bundle and lets the WeChat SDK's MMessageActV2.send build and start the intent. It then takes
 * that intent back from the Robolectric application shadow and launches the activity with it. An
 * extData JSON whose from field names the wallet's WeChat pay should reach a local broadcast. An
 * extData that is a URL should lead to a toast and then a CommonWebViewActivity on that URL.
 */
package com.lorletec.matrixgs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.net.web.CommonWebViewActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pay result WeChat hands back: to the wallet's cashier by broadcast, or to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walletCashierPayResultIsBroadcastToTheWallet() {
        final List<String> received = new ArrayList<>();
        // The receiver is registered before the activity is built, so the broadcast sent while the
        // activity handles the result is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("wxpay_data"));
            }
        }, new IntentFilter("com.ke.common.wxpay.broadcast"));

        WXPayEntryActivity activity = payResult(BaseResp.ErrCode.ERR_OK,
                "{\"from\":\"com.renrevio.wallet.wxpay\",\"tradeNo\":\"T1\"}");
        // LocalBroadcastManager delivers through a main-thread handler, so the receiver runs only
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // wxpay_data is a JSON text holding the response's errCode (ERR_OK is 0) and its extData
        // as a string.
        JsonObject data = JsonParser.parseString(received.get(0)).getAsJsonObject();
        assertEquals(0, data.get("errCode").getAsInt());
        assertTrue(data.get("extData").getAsString().contains("\"tradeNo\":\"T1\""));
        // Having handed the result on, the entry activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagePayResultOpensItsCallback() throws Exception {
        String callback = StandInLogin.start().baseUrl() + "web/page.html";
        WXPayEntryActivity activity = payResult(BaseResp.ErrCode.ERR_OK, callback);
        // The toast is already shown when setup() returns, before any delayed work has run.
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // idleFor advances the looper clock by 100 ms and runs everything posted within that span,
        // delayed posts included, before the started page is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(callback, page.getStringExtra("url"));
    }

    /** The result intent WeChat sends the app's wxapi entry, built with the WeChat SDK's own channel. */
    private WXPayEntryActivity payResult(int errCode, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        // These Args say which activity of which package is to receive the response, and the
        // bundle carries the serialised PayResp.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send builds and starts the intent that the real WeChat app would send to
        // WXPayEntryActivity.
        MMessageActV2.send(app, args);
        // The application shadow records the started intent instead of running it. The intent is
        // taken back here and given the same token under wx_token_key.
        Intent fromWeChat = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        return Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
    }
}
