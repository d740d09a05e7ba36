package com.cydetec.flutter.im.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetec.flutter.im.net.api.FlutterApiService;
import com.cydetec.flutter.im.net.utils.LibConfig;
import com.cydetec.httpservice.errors.HttpException;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.router2.Router;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * The Flutter net layer's "lease" requests: the base URL and the headers' values come from the
 * host through the router, the answer through HttpCall and LinkCallbackAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseNetServiceGeneratorTest {

    private HttpServer mServer;
    private Headers mSeenHeaders;
    private String mSeenQuery;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            mSeenHeaders = exchange.getRequestHeaders();
            mSeenQuery = exchange.getRequestURI().getQuery();
            boolean fail = exchange.getRequestURI().getPath().endsWith("fail");
            byte[] body = "{\"errno\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        final Context context = RuntimeEnvironment.getApplication();
        LibConfig.init(new LibConfig.LibConfigCallback() {
            public Context getApplicationContext() { return context; }
            public String getGitVersion() { return ""; }
            public boolean isLogEnv() { return true; }
            public int getEnvType() { return 0; }
        });
        RouterModule_test.sBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        Router.init(context, "com.cydetec.flutter.im.net");
        Router.registerModules("test");
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void leaseRequestCarriesTheHostsHeadersAndGetsTheAnswer() throws Exception {
        Result result = get("flutter/ping");
        assertEquals(0, result.entity.get("errno").getAsInt());
        assertNull(result.throwable);
        assertEquals("q=1", mSeenQuery);
        assertEquals("token-1", mSeenHeaders.getFirst("Cydetec-access-token"));
        assertEquals("1", mSeenHeaders.getFirst("im-version"));
        assertEquals("link", mSeenHeaders.getFirst("package-channel"));
        assertEquals("client-info", mSeenHeaders.getFirst("Cydetec-Client-Info"));
        assertTrue(mSeenHeaders.getFirst("user-agent").startsWith("LINK/"));
    }

    @Test
    public void statusOutside2xxArrivesAsHttpException() throws Exception {
        Result result = get("flutter/fail");
        assertNull(result.entity);
        assertEquals(500, result.response.code());
        assertTrue(result.throwable instanceof HttpException);
    }

    private Result get(String path) throws InterruptedException {
        final Result result = new Result();
        final CountDownLatch done = new CountDownLatch(1);
        BaseNetServiceGenerator.createService("lease", FlutterApiService.class)
                .get(path, Collections.<String, Object>singletonMap("q", 1))
                .enqueue(new LinkCallbackAdapter<JsonObject>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onResponse(JsonObject entity, Response<?> response, Throwable t) {
                        result.entity = entity;
                        result.response = response;
                        result.throwable = t;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    private static class Result {
        JsonObject entity;
        Response<?> response;
        Throwable throwable;
    }
}
