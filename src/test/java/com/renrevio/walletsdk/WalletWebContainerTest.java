package com.renrevio.walletsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.jsbridge.bridge.BridgeWebView;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The wallet's H5 container: a page's JS actions reach the container and answers go back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WalletWebContainerTest {

    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BKJFWalletManager.getInstance().init(new BKJFWalletConfig.Builder(app)
                .chooseEnv(BKJFWalletConfig.ENVIRONMENT.TEST).build());
        BKJFWalletConfigStore.getInstance(app).setWalletToken("token-1", null);
        BKJFWalletConfigStore.getInstance(app).setupExtraInfo(Collections.singletonMap("clientType", "GUANGSHA"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BridgeWebView openPage(String url) {
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host, url, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        BKWalletWebViewActivity container = Robolectric.buildActivity(BKWalletWebViewActivity.class, started).setup().get();
        BridgeWebView webView = ((BKJFWalletWebView) container.findViewById(R.id.apollo_app_webview)).getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    /** What the page's WalletJSBridge.callHandler does: hands the call to the native bridge object. */
    private static void sendFromPage(BridgeWebView webView, String data, String callbackId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_BRIDGE);
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "JS_CALL_APP_NATIVE", data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsActionReachesItsHandlerAndItsAnswerGoesBackToThePage() throws Exception {
        BridgeWebView webView = openPage("http://127.0.0.1/wallet/home.html");
        ShadowWebView page = shadowOf(webView);

        sendFromPage(webView, "{\"action\":\"WALLET_INFO\",\"buParameters\":{}}", "js_1");
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.WalletJSBridge._handleResponseFromNative(\"js_1\","));
        assertTrue(answer, answer.contains("\\\"token\\\":\\\"token-1\\\""));
        assertTrue(answer, answer.contains("\\\"clientType\\\":\\\"GUANGSHA\\\""));

        sendFromPage(webView, "{\"action\":\"NO_SUCH_ACTION\"}", "js_2");
        assertTrue(page.getLastEvaluatedJavascript(),
                page.getLastEvaluatedJavascript().endsWith("(\"js_2\",\"{\\\"code\\\":\\\"0\\\"}\")"));
    }

    @Test
    public void weChatPayResultBroadcastReachesThePage() throws Exception {
        BridgeWebView webView = openPage("http://127.0.0.1/wallet/cashier.html");
        Intent result = new Intent("com.ke.common.wxpay.broadcast").putExtra("wxpay_data",
                "{\"errCode\":0,\"extData\":\"{\\\"from\\\":\\\"com.renrevio.wallet.wxpay\\\",\\\"tradeNo\\\":\\\"T1\\\"}\"}");
        LocalBroadcastManager.getInstance(host).sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();

        String call = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(call, call.contains("_handleMessageFromNative(\"APP_NATIVE_CALL_JS\""));
        assertTrue(call, call.contains("WX_PAY_SUCCESS"));
    }

    @Test
    public void emptyTokenGivesTheTokenFailedCodeAndOpensNothing() {
        BKJFWalletConfigStore.getInstance(host).setWalletToken("", null);
        List<String> results = new ArrayList<>();
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host, "WalletSDK://bkjf?url=walletHome", results::add);

        assertEquals(Collections.singletonList("{\"code\":\"-4\"}"), results);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
