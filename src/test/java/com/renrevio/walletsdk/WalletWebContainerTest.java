/*
 * Opens the wallet's BKWalletWebViewActivity through BKJFWalletService scheme URLs and talks to it
 * the way a page's script would, through the object registered under BridgeWebView.NATIVE_BRIDGE.
 * setUp configures the TEST environment, a token and a clientType extra before every test.
 * openPage turns a URL into a running container and returns its WebView. sendFromPage invokes the
 * bridge's send reflectively and idles the main looper. The tests read the container's replies
 * from the WebView shadow's last evaluated script, from shown dialogs, or from the activities it
 * starts.
 */
package com.renrevio.walletsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.jsbridge.bridge.BridgeWebView;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/** The wallet's H5 container: a page's JS actions reach the container and answers go back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WalletWebContainerTest {

    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // No test server URL is set here. Pages are given as full URLs, and the PDF test builds
        // its URL from StandInServer.start().
        BKJFWalletManager.getInstance().init(new BKJFWalletConfig.Builder(app)
                .chooseEnv(BKJFWalletConfig.ENVIRONMENT.TEST).build());
        BKJFWalletConfigStore.getInstance(app).setWalletToken("token-1", null);
        // This extra info, like the token above, must come back to the page in the WALLET_INFO
        // answer.
        BKJFWalletConfigStore.getInstance(app).setupExtraInfo(Collections.singletonMap("clientType", "GUANGSHA"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BridgeWebView openPage(String url) {
        // A plain http URL is passed as the scheme URL, and the container is expected to load it
        // unchanged, as the assert below checks.
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host, url, null);
        // The service only starts the container. Building it here runs its lifecycle with that
        // same intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        BKWalletWebViewActivity container = Robolectric.buildActivity(BKWalletWebViewActivity.class, started).setup().get();
        BridgeWebView webView = ((BKJFWalletWebView) container.findViewById(R.id.apollo_app_webview)).getWebView();
        // By the end of setup() the container must already have loaded the given URL.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    /** What the page's WalletJSBridge.callHandler does: hands the call to the native bridge object. */
    private static void sendFromPage(BridgeWebView webView, String data, String callbackId) throws Exception {
        // ShadowWebView keeps the objects passed to addJavascriptInterface by name, so this is the
        // object a page would call.
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_BRIDGE);
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets invoke succeed even when the bridge object's class is not accessible
        // from here.
        send.setAccessible(true);
        // callbackId lets each test match an answer to its call, for example js_1 and js_2 within
        // one test.
        send.invoke(bridge, "JS_CALL_APP_NATIVE", data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsActionReachesItsHandlerAndItsAnswerGoesBackToThePage() throws Exception {
        BridgeWebView webView = openPage("http://127.0.0.1/wallet/home.html");
        ShadowWebView page = shadowOf(webView);

        sendFromPage(webView, "{\"action\":\"WALLET_INFO\",\"buParameters\":{}}", "js_1");
        // Answers reach the page by evaluating _handleResponseFromNative with the callback id and
        // the answer as a quoted JSON string. That is why quotes inside the answer appear escaped
        // as \" in the expected text.
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.WalletJSBridge._handleResponseFromNative(\"js_1\","));
        assertTrue(answer, answer.contains("\\\"token\\\":\\\"token-1\\\""));
        assertTrue(answer, answer.contains("\\\"clientType\\\":\\\"GUANGSHA\\\""));

        // An unknown action still gets an answer, with code 0, instead of being left without a
        // reply.
        sendFromPage(webView, "{\"action\":\"NO_SUCH_ACTION\"}", "js_2");
        assertTrue(page.getLastEvaluatedJavascript(),
                page.getLastEvaluatedJavascript().endsWith("(\"js_2\",\"{\\\"code\\\":\\\"0\\\"}\")"));
    }

    @Test
    public void weChatPayResultBroadcastReachesThePage() throws Exception {
        BridgeWebView webView = openPage("http://127.0.0.1/wallet/cashier.html");
        // This is the same broadcast action and wxpay_data extra that WXPayEntryActivity sends for
        // a wallet pay result, here with errCode 0.
        Intent result = new Intent("com.ke.common.wxpay.broadcast").putExtra("wxpay_data",
                "{\"errCode\":0,\"extData\":\"{\\\"from\\\":\\\"com.renrevio.wallet.wxpay\\\",\\\"tradeNo\\\":\\\"T1\\\"}\"}");
        LocalBroadcastManager.getInstance(host).sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();

        String call = shadowOf(webView).getLastEvaluatedJavascript();
        // Unlike an answer to a call, a broadcast result is pushed to the page through
        // _handleMessageFromNative as an APP_NATIVE_CALL_JS message.
        assertTrue(call, call.contains("_handleMessageFromNative(\"APP_NATIVE_CALL_JS\""));
        assertTrue(call, call.contains("WX_PAY_SUCCESS"));
    }

    @Test
    public void emptyTokenGivesTheTokenFailedCodeAndOpensNothing() {
        BKJFWalletConfigStore.getInstance(host).setWalletToken("", null);
        List<String> results = new ArrayList<>();
        // The token is checked before anything opens. The callback gets the token-failed code
        // exactly once, and no activity starts.
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host, "WalletSDK://bkjf?url=walletHome", results::add);

        assertEquals(Collections.singletonList("{\"code\":\"-4\"}"), results);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void weChatPayAndShareOfAPageSayWeChatIsMissing() throws Exception {
        BridgeWebView webView = openPage("http://127.0.0.1/wallet/cashier.html");
        // With no WeChat app on the device, the pay action is expected to end in a dialog rather
        // than reach WeChat.
        sendFromPage(webView, "{\"action\":\"CASHIER_WX_PAY\",\"buParameters\":{\"appId\":\"wx1\","
                + "\"partnerId\":\"p1\",\"prepayId\":\"w1\",\"tradeNo\":\"T1\"}}", "js_3");
        assertTrue(shownTexts(ShadowDialog.getLatestDialog()).contains("未找到微信APP，请安装后重试"));
        // The dialog is dismissed so the loop below can tell when the share's own dialog is
        // showing.
        ShadowDialog.getLatestDialog().dismiss();

        sendFromPage(webView, "{\"action\":\"WALLET_SHARE\",\"buParameters\":{\"linkurl\":\"http://127.0.0.1/wallet/home.html\","
                + "\"title\":\"钱包\",\"thumburl\":\"http://127.0.0.1:1/none.png\"}}", "js_4");
        // The share's dialog appears only after work off the main thread, so the loop waits up to
        // 200 rounds of 20 ms, about 4 seconds.
        for (int i = 0; i < 200 && !ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shownTexts(ShadowDialog.getLatestDialog()).contains("未找到微信APP，请安装后重试"));
    }

    @Test
    public void pdfOfAPageIsDownloadedAndOpenedInTheSystemsViewer() throws Exception {
        String pdf = StandInServer.start().baseUrl() + "wallet/files/agreement.pdf";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BridgeWebView webView = openPage("http://127.0.0.1/wallet/home.html");
        // WALLET_SCHEME carries a WalletH5 scheme whose url is the PDF and whose data asks for a
        // new container and gives the file type. Both values are URI-encoded as query parameters.
        JSONObject scheme = new JSONObject().put("scheme", "WalletH5://bkjf?url=" + Uri.encode(pdf)
                + "&data=" + Uri.encode("{\"isNewContainer\":true,\"fileType\":\"pdf\"}"));
        sendFromPage(webView, new JSONObject().put("action", "WALLET_SCHEME").put("buParameters", scheme).toString(), "js_5");

        // The WebView's context is the container activity, so the viewer intent is started from
        // there.
        Activity container = (Activity) webView.getContext();
        Intent viewer = null;
        // The loop polls up to 500 rounds of 20 ms for the download to finish and the viewer to be
        // started.
        for (int i = 0; i < 500 && viewer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            viewer = shadowOf(container).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The file is offered through the app's fileProvider authority under bkjfwallet_download
        // and keeps the file name from the URL.
        assertEquals("content://com.lorletec.matrixgs.fileProvider/bkjfwallet_download/agreement.pdf",
                viewer.getData().toString());
    }

    /**
     * Collects the texts of the dialog's shown TextViews in the order of a depth-first walk of its
     * window.
     */
    private static List<String> shownTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden texts
        // are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Descends into every child, so texts nested at any depth are found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
