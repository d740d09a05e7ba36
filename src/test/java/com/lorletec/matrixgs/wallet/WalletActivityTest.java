package com.lorletec.matrixgs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.net.web.CommonWebViewActivity;
import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.jsbridge.bridge.BridgeWebView;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The wallet entry of a web page: bksdk://pay opens the wallet's cashier and its completion is routed. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private String callback;

    @Before
    public void setUp() throws Exception {
        String server = StandInLogin.start().baseUrl();
        // This is the callback the pay links carry, URI-encoded there, and also the exact URL the
        // routed page must receive back.
        callback = server + "web/page.html";
        // as the Application does
        BKJFWalletManager.getInstance().init(new BKJFWalletConfig.Builder(RuntimeEnvironment.getApplication())
                .chooseEnv(BKJFWalletConfig.ENVIRONMENT.TEST).setTestServerUrl(server).build());
    }

    @Test
    public void payLinkSetsTheTokenOpensTheCashierAndRoutesItsCompletion() throws Exception {
        WalletActivity wallet = open("bksdk://pay?token=token-w&orderid=O1&callback=" + Uri.encode(callback));
        BKJFWalletConfigStore store = BKJFWalletConfigStore.getInstance(wallet);
        assertEquals("token-w", store.getWalletToken());
        // clientType is not in the link, so this extra info is expected to be set by
        // WalletActivity itself while it handles the link.
        assertEquals("GUANGSHA", store.getExtraInfo("clientType"));
        // The cashier is started for a result, so it shows up in the shadow's for-result queue
        // rather than through getNextStartedActivity.
        Intent cashier = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(BKWalletWebViewActivity.class.getName(), cashier.getComponent().getClassName());

        // the cashier page reports a paid order
        BKWalletWebViewActivity container = Robolectric.buildActivity(BKWalletWebViewActivity.class, cashier).setup().get();
        sendFromPage(container, "{\"action\":\"CASHIER_PAY_RESULT\",\"buParameters\":{\"code\":\"1\"}}");

        // The routed page is expected to be started from the wallet activity, not from the cashier
        // container that received the page action.
        Intent routed = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(callback, routed.getStringExtra("url"));
    }

    @Test
    public void payLinkWithoutTokenOpensNoWallet() {
        WalletActivity wallet = open("bksdk://pay?orderid=O1&callback=" + Uri.encode(callback));
        // Only the plain started-activity queue is checked here, which is where the routed page
        // would appear.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    private static WalletActivity open(String url) {
        // setup() runs the activity through create, start and resume, so whatever it does with the
        // url extra has happened by the time get() returns.
        return Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("url", url)).setup().get();
    }

    /** What the page's WalletJSBridge.callHandler does: hands the call to the native bridge object. */
    private static void sendFromPage(BKWalletWebViewActivity container, String data) throws Exception {
        // The container lays out a BKJFWalletWebView under apollo_app_webview, and the bridge
        // object is registered on its inner BridgeWebView.
        BridgeWebView webView = ((BKJFWalletWebView) container.findViewById(R.id.apollo_app_webview)).getWebView();
        // Robolectric's ShadowWebView keeps each object passed to addJavascriptInterface by its
        // name, which lets the test reach the same object a page would call.
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_BRIDGE);
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets invoke succeed even when the bridge object's class is not accessible
        // from this package.
        send.setAccessible(true);
        // The arguments are the call type, the action JSON, and the callback id that the answer to
        // the page would be keyed by.
        send.invoke(bridge, "JS_CALL_APP_NATIVE", data, "js_1");
        // Idling the main looper runs anything the call posted there, so its effects are in place
        // when this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
