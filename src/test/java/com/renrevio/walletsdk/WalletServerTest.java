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

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.activity.WalletHomeActivity;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The wallet's own pages against a wallet server on this machine, reached through the TEST server setting. */
@RunWith(RobolectricTestRunner.class)
public class WalletServerTest {

    private HttpServer server;
    private String base;
    private Activity host;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/guangsha/";
        server.createContext("/guangsha/wallet/normalPage", exchange -> answer(exchange,
                "token-1".equals(exchange.getRequestHeaders().getFirst("token"))
                        ? "{\"code\":\"200\",\"data\":{\"balance\":\"1,024.50\",\"isReal\":\"YES\","
                        + "\"accountLimitSwitchEnum\":\"01\",\"bankCount\":2}}"
                        : "{\"code\":\"401\",\"message\":\"token invalid\"}"));
        server.createContext("/guangsha/wallet/schemeUrl", exchange -> answer(exchange,
                "{\"code\":\"200\",\"data\":{\"walletCashierPay\":\"" + base + "h5/cashier.html?from=app\"}}"));
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        BKJFWalletManager.getInstance().init(new BKJFWalletConfig.Builder(app)
                .chooseEnv(BKJFWalletConfig.ENVIRONMENT.TEST).setTestServerUrl(base).build());
        BKJFWalletConfigStore.getInstance(app).setWalletToken("token-1", null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Lets the main looper run until the server's answer has reached the screen. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void nativeWalletHomeShowsTheServersBalance() throws InterruptedException {
        BKJFWalletService.getInstance().startWallet(host, 257);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletHomeActivity.class.getName(), started.getComponent().getClassName());
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, started).setup().get();

        TextView balance = (TextView) home.findViewById(R.id.wallet_home_balance_mount_tv);
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("1,024.50", balance.getText().toString());
        assertEquals(home.getString(R.string.wallet_identity_already),
                ((TextView) home.findViewById(R.id.wallet_home_identity_isauthentication_tv)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.wallet_home_withdrawcard_rl).getVisibility());
    }

    @Test
    public void refusedTokenShowsTheServersMessage() throws InterruptedException {
        BKJFWalletConfigStore.getInstance(host).setWalletToken("stale", null);
        Robolectric.buildActivity(WalletHomeActivity.class).setup();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashierSchemeLoadsTheServersCashierPageForTheOrder() throws InterruptedException {
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host,
                "WalletSDK://bkjf?url=walletCashierPay&data=%7B%22orderId%22%3A%22O-7%22%7D", null);
        Intent started = shadowOf(host).getNextStartedActivity();
        BKWalletWebViewActivity container = Robolectric.buildActivity(BKWalletWebViewActivity.class, started).setup().get();
        ShadowWebView page = shadowOf(((BKJFWalletWebView) container.findViewById(R.id.apollo_app_webview)).getWebView());

        waitFor(() -> page.getLastLoadedUrl() != null);
        assertEquals(base + "h5/cashier.html?from=app&rembId=O-7", page.getLastLoadedUrl());
    }
}
