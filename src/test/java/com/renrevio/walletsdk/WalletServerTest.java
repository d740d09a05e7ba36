/*
 * Points the wallet SDK at the server that StandInLogin.point() gives, sets a wallet token, and
 * opens wallet screens from a plain host activity to check what arrives from that server. Each
 * test builds the screen by hand from the intent the host recorded. Because answers arrive off the
 * main thread, the test then polls with waitFor, which sleeps and idles the main looper until a
 * condition on the screen holds. Control thus runs from the service call to the started intent,
 * then to the built activity, the server answer and finally the views.
 */
package com.renrevio.walletsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorletec.matrixgs.StandInLogin;
import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.activity.WalletHomeActivity;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The wallet's own pages against the stand-in's wallet paths, reached through the TEST server setting. */
@RunWith(RobolectricTestRunner.class)
public class WalletServerTest {

    private String base;
    private Activity host;

    @Before
    public void setUp() throws IOException {
        base = StandInLogin.point().baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // as the Application does in a debug build after god mode's restart (the wallet keeps the
        // server it was given when the Application started, before god mode named the stand-in)
        BKJFWalletManager.getInstance().init(new BKJFWalletConfig.Builder(app)
                .chooseEnv(BKJFWalletConfig.ENVIRONMENT.TEST).setTestServerUrl(base).build());
        // Every test starts with this token, and the empty-token test overwrites it before opening
        // the home screen.
        BKJFWalletConfigStore.getInstance(app).setWalletToken("token-1", null);
        // A bare activity serves only as the context that starts the wallet's screens, so their
        // intents land in its shadow's started queue.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main looper run until the server's answer has reached the screen. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs up to 500 rounds of 20 ms, about 10 seconds, before the final check
        // reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Sleeping gives the server answer time to arrive, and idling then runs the
            // main-thread work that puts it on screen.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one still false after the last
        // round fails with timed out.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void nativeWalletHomeShowsTheServersBalance() throws InterruptedException {
        // startWallet is expected to open the native WalletHomeActivity rather than a web page.
        BKJFWalletService.getInstance().startWallet(host, 257);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletHomeActivity.class.getName(), started.getComponent().getClassName());
        // The home screen is built from the recorded intent, so it gets whatever extras
        // startWallet put on it.
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, started).setup().get();

        TextView balance = (TextView) home.findViewById(R.id.wallet_home_balance_mount_tv);
        waitFor(() -> balance.getText().length() > 0);
        // The balance is shown grouped with a comma and two decimals, as in 1,024.50.
        assertEquals("1,024.50", balance.getText().toString());
        assertEquals(home.getString(R.string.wallet_identity_already),
                ((TextView) home.findViewById(R.id.wallet_home_identity_isauthentication_tv)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.wallet_home_withdrawcard_rl).getVisibility());
    }

    @Test
    public void emptyTokenIsRefusedWithTheServersMessage() throws InterruptedException {
        BKJFWalletConfigStore.getInstance(host).setWalletToken("", null);
        // The screen is built without an intent. It still asks the server, whose refusal of the
        // empty token is expected as a toast.
        Robolectric.buildActivity(WalletHomeActivity.class).setup();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("钱包登录已失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashierSchemeLoadsTheServersCashierPageForTheOrder() throws InterruptedException {
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host,
                "WalletSDK://bkjf?url=walletCashierPay&data=%7B%22orderId%22%3A%22O-7%22%7D", null);
        Intent started = shadowOf(host).getNextStartedActivity();
        BKWalletWebViewActivity container = Robolectric.buildActivity(BKWalletWebViewActivity.class, started).setup().get();
        ShadowWebView page = shadowOf(((BKJFWalletWebView) container.findViewById(R.id.apollo_app_webview)).getWebView());

        waitFor(() -> page.getLastLoadedUrl() != null);
        // The page URL is made of the configured test server, a wallet/h5 page named after the url
        // parameter, and that query.
        assertEquals(base + "wallet/h5/walletCashierPay.html?from=app&rembId=O-7", page.getLastLoadedUrl());
    }
}
