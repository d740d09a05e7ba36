/*
 * Opens a page URL through SchemeRouteUtil, builds CommonWebViewActivity from the intent the
 * router started, and finds its WebView in the view tree. Each test then drives that WebView's
 * clients and JavaScript bridge directly. The checks cover the token cookie, the user-agent suffix
 * and the static data handed to the page, the native close button, routes requested by the page,
 * the error state after a failed main-frame load, back navigation, the image chooser's pick and
 * cancel paths, and pay links intercepted before loading. Helpers walk the view tree for views by
 * type or by visible text, and build minimal FileChooserParams and WebResourceRequest objects.
 */
package com.lorletec.matrixgs.net.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetec.common.android.lib_webview.WithTitleBarWebViewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.imagepicker.bean.ImageItem;
import com.ke.imagepicker.ui.ImageGridActivity;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.lorletec.matrixgs.route.SchemeRouteUtil;
import com.lorletec.matrixgs.view.ProgressLayout;
import com.lorletec.matrixgs.wallet.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The web container, opened by the router for a page of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * The application is the router's starting context, so the intent the router starts is read
     * from the application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String page;
    private CommonWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // The page URL is built on the base URL returned by StandInLogin.start().
        page = StandInLogin.start().baseUrl() + "web/page.html";
        // The router must accept the URL; the intent it starts is then handed to Robolectric, so
        // the activity runs with the extras the router put in.
        assertTrue(SchemeRouteUtil.INSTANCE.open(app, page));
        activity = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // Takes the first WebView found by the depth-first walk in find.
        webView = find(activity.getWindow().getDecorView(), WebView.class).get(0);
    }

    @Test
    public void opensThePageWithTheTokenAndHandsTheAppsDataToIt() {
        String token = LoginCacheHelper.INSTANCE.getToken();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The cookie store must hold the current login token for the page URL, and the user agent
        // must end with the app's suffix.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("cydetec_token=" + token));
        assertTrue(webView.getSettings().getUserAgentString().endsWith("guangsha1.0.0;Link"));

        WithTitleBarWebViewFragment.HybridBridge bridge = bridge();
        // getStaticData returns a JSON string; its accessToken must equal the cached login token,
        // and scheme must be guangsha.
        JsonObject data = JsonParser.parseString(bridge.getStaticData()).getAsJsonObject();
        assertEquals(token, data.get("accessToken").getAsString());
        assertEquals("guangsha", data.get("scheme").getAsString());

        // The looper is idled after the bridge call so that any UI change it posts is applied
        // before the views are searched by text.
        bridge.setRightButtonInNative("cancel");
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> close = texts("关闭");
        // Two visible views carry the close text; the second in tree order is clicked, and the
        // click must finish the activity.
        assertEquals(2, close.size());
        close.get(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routeAskedByThePageGoesToTheRouterAndAFailedPageShowsItsState() {
        // The page's route JSON names a router path together with openWeb and closeWeb flags; the
        // router's target activity must then be started from this activity.
        bridge().actionWithUrlInNative("{\"type\":\"route\",\"param\":\"gaungsha://user/selectbusiness\","
                + "\"openWeb\":true,\"closeWeb\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.lorletec.matrixgs.shoplist.SelectShopActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The WebViewClient callbacks are called in load order (start, main-frame error, finish);
        // afterwards the ProgressLayout must be visible, holding a single text with the failure
        // message.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, mainFrame(page), null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        ProgressLayout state = find(activity.getWindow().getDecorView(), ProgressLayout.class).get(0);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(1, find(state, TextView.class).size());
        assertEquals("页面加载失败", find(state, TextView.class).get(0).getText().toString());

        // With back history present, the back press must call the WebView's goBack exactly once.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void imageChooserHandsThePickedImageToThePageAndACancelEndsTheChoice() {
        List<Uri[]> chosen = new ArrayList<>();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // A true return means the chooser took the callback; chosen::add records each value handed
        // to the page, including a null.
        assertTrue(chrome.onShowFileChooser(webView, chosen::add, accepting("image/*")));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ImageItem image = new ImageItem();
        image.path = "/sdcard/room.jpg";
        // The picker's result arrives with result code 1004 and a list of ImageItem under
        // extra_result_items; the item's path must reach the page as a file URI.
        shadowOf(activity).receiveResult(picker, 1004,
                new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(image))));
        assertEquals(Uri.parse("file:///sdcard/room.jpg"), chosen.get(0)[0]);

        // A second chooser, for png, is cancelled; the page must receive null rather than an empty
        // array.
        assertTrue(chrome.onShowFileChooser(webView, chosen::add, accepting("image/png")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(1));
        // a later result of another request does not answer the ended choice again
        CommonWebViewFragment fragment = (CommonWebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommonWebViewFragment.Companion.getTAG());
        // A later OK result with request code 999 and no data goes straight to the fragment; the
        // size staying at 2 shows the ended choice is not answered again.
        fragment.onActivityResult(999, Activity.RESULT_OK, null);
        assertEquals(2, chosen.size());
    }

    @Test
    public void walletAndWeChatPayLinksAreHandedOnInsteadOfLoaded() {
        // A pay link carrying a token, an order id and the encoded page URL as its callback.
        String wallet = "bksdk://pay?token=token-w&orderid=O1&callback=" + Uri.encode(page);
        // A true return keeps the WebView from loading the link; the wallet screen must receive
        // the whole link in its url extra.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, wallet));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(wallet, started.getStringExtra("url"));

        // The second pay link is intercepted as well; the toast checked below must appear, and the
        // WebView's last loaded URL must still be the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "wxsdk://pay?params=" + Uri.encode("{\"partnerId\":\"p\",\"prepayId\":\"w1\"}")));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The bridge is looked up under the name that WithTitleBarWebViewFragment registers it with.
     */
    private WithTitleBarWebViewFragment.HybridBridge bridge() {
        return (WithTitleBarWebViewFragment.HybridBridge) shadowOf(webView)
                .getJavascriptInterface(WithTitleBarWebViewFragment.JS_BRIDGE_NAME);
    }

    /**
     * contentEquals compares characters, so styled text still matches; isShown drops views hidden
     * themselves or by any ancestor.
     */
    private List<TextView> texts(String text) {
        List<TextView> found = new ArrayList<>();
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText()) && view.isShown()) {
                found.add(view);
            }
        }
        return found;
    }

    /**
     * Pre-order depth-first walk (a root before its children, children by index), so get(0) is the
     * first match met from the top.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Only the accepted type varies: the mode is a single open, capture is off, and createIntent
     * returns a GET_CONTENT intent for the same type.
     */
    private static WebChromeClient.FileChooserParams accepting(final String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    /**
     * A GET request flagged as the main frame, with no headers, so the error passed with it
     * applies to the page itself.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
