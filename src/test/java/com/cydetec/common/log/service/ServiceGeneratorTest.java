/*
 * A loopback HttpServer answers every request with a fixed JSON body and a status taken from a
 * queue, and records the X-Host header each request carried. setUp empties both lists and sets up
 * LogSdk again with this server's URL and an interceptor that adds X-Host. Each test queues
 * statuses, calls the upload through ServiceGenerator.createService, and counts requests from the
 * recorded headers, which checks both the interceptor and the number of retries.
 */
package com.cydetec.common.log.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.httpservice.annotation.RetryCount;
import com.cydetec.httpservice.errors.HttpException;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The log upload's Retrofit: built from LogSdk's dependency (URL, header interceptors), its rx
 * calls retried as @RetryCount says, a status outside 2xx failing with HttpException.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest {

    /** the shape of UploadAPI.InternalAPI */
    interface UploadApi {
        /**
         * Two retries mean at most three requests per call.
         */
        @RetryCount(count = 2)
        @POST
        Observable<JsonObject> upload(@Url String url, @Body MultipartBody body);
    }

    private static HttpServer sServer;
    /** statuses the server answers with, one per request; 200 when none is left */
    private static final List<Integer> sStatuses = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * One entry per request received, the X-Host value or null, so its size counts requests.
     */
    private static final List<String> sSeenHeaders = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; setUp reads it back to build the URL.
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/", exchange -> {
            sSeenHeaders.add(exchange.getRequestHeaders().getFirst("X-Host"));
            // Takes the next queued status: a queue of 500, 503 gives 500, then 503, then 200 for
            // every later request.
            int status = sStatuses.isEmpty() ? 200 : sStatuses.remove(0);
            byte[] body = "{\"error_code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
    }

    @Before
    public void setUp() {
        // Clearing both lists keeps a status left over from one test from being served to the
        // next.
        sStatuses.clear();
        sSeenHeaders.clear();
        final String url = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/log";
        LogSdk.init(RuntimeEnvironment.getApplication(), new LogDependency() {
            public boolean isDebug() { return true; }
            public int getFileLogLevel() { return 1; }
            public String getUploadUrl() { return url; }
            public Interceptor[] getHeadInterceptors() {
                return new Interceptor[]{chain -> chain.proceed(chain.request().newBuilder().header("X-Host", "app").build())};
            }
        });
    }

    @Test
    public void failedUploadIsRetriedAsRetryCountSays() {
        // 500 and 503 fail the first two tries and the third gets 200, so one call yields the
        // answer after three requests.
        sStatuses.addAll(Arrays.asList(500, 503));
        JsonObject answer = ServiceGenerator.createService(UploadApi.class)
                .upload("upload", body()).toBlocking().first();
        assertEquals(0, answer.get("error_code").getAsInt());
        // Three headers, all set by the interceptor, show that each retry passes through it.
        assertEquals(Arrays.asList("app", "app", "app"), sSeenHeaders);
    }

    @Test
    public void uploadFailingBeyondTheRetriesEndsInHttpException() {
        // Four failures are queued but only three requests are allowed, so one should stay queued.
        sStatuses.addAll(Arrays.asList(500, 500, 500, 500));
        try {
            ServiceGenerator.createService(UploadApi.class).upload("upload", body()).toBlocking().first();
            fail();
        } catch (HttpException e) {
            // The last failing status comes out as an HttpException carrying its code.
            assertEquals(500, e.code());
        }
        assertEquals(3, sSeenHeaders.size());
        // The leftover status shows that no fourth request was made.
        assertEquals(1, sStatuses.size());
    }

    private static MultipartBody body() {
        // Any small multipart body works; the server ignores it.
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("md5", "0").build();
    }
}
