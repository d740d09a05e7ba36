/*
 * Issues GET requests on one shared OkHttp client and hands every outcome to the main thread
 * through MAIN. All three entry points build their request with buildGet, which resolves a
 * relative address against the configured server URL, adds query parameters and sets the "token"
 * header. The typed get reads the body twice, first as a BKJFWalletResponse envelope to judge
 * success and then as the callback's type. The string get passes the raw body, and downloadFile
 * streams the body into a cache file with progress. These two report failures through fail, which
 * posts onError and then onCompleted.
 */
package com.renrevio.walletsdk.common.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.basicnetwork.response.AbsCallback;
import com.renrevio.walletsdk.basicnetwork.response.FileCallback;
import com.renrevio.walletsdk.basicnetwork.response.StringCallback;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 钱包的网络请求 (okhttp)。相对地址拼在当前环境的接口域名后，请求头带钱包 token；回调都在主线程。
 */
public class BKJFWalletRequest {

    private static final String SUCCESS_CODE = "200";
    private static final String DOWNLOAD_DIR = "bkjfwallet";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * 返回体解析成 callback 的泛型类型；code 不是 "200" 时回 onError
     */
    public static <T> void get(final Context context, String url, final BKJFWalletNetCallback<T> callback) {
        // T is read from the callback class's direct generic superclass, so the callback must
        // extend BKJFWalletNetCallback with a concrete type, e.g. new BKJFWalletNetCallback<Foo>()
        // {}.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        CLIENT.newCall(buildGet(context, url, null)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reports code -1, with a null tag and a null traceId.
                final String message = context.getString(R.string.bkjf_wallet_common_network_error);
                MAIN.post(() -> callback.onError(null, -1, message, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                BKJFWalletResponse<?> envelope = parse(body, BKJFWalletResponse.class);
                // Success needs an HTTP 2xx, a parsable envelope and code "200". For example, HTTP
                // 200 with {"code":"500","message":"m"} goes to onError with 500 and "m".
                if (response.isSuccessful() && envelope != null && SUCCESS_CODE.equals(envelope.code)) {
                    // T is parsed from the whole body, not from data, and is null when that parse
                    // fails.
                    final T result = parse(body, type);
                    MAIN.post(() -> callback.onSuccess(result, null));
                } else {
                    // A non-numeric envelope code falls back to the HTTP status. With no envelope,
                    // as for a body that is not JSON, both the code and the message come from
                    // HTTP.
                    final int code = envelope == null ? response.code() : toCode(envelope.code, response.code());
                    final String message = envelope == null ? response.message() : envelope.message;
                    final String traceId = envelope == null ? null : envelope.traceId;
                    MAIN.post(() -> callback.onError(null, code, message, traceId));
                }
            }
        });
    }

    /**
     * 回调响应体原文；HTTP 出错时回 onError(action, HTTP code, message, 响应体)
     */
    public static void get(final Context context, String url, final Object action, Map<String, String> params,
                           final StringCallback callback) {
        CLIENT.newCall(buildGet(context, url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(context, callback, action, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread, so the main thread does no I/O.
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    MAIN.post(() -> {
                        callback.onSuccess(body, action);
                        callback.onCompleted(action);
                    });
                } else {
                    // An HTTP error passes the status and the raw body to onError.
                    fail(context, callback, action, response.code(), body);
                }
            }
        });
    }

    /**
     * 下载到 app 缓存目录的 bkjfwallet/ 下，文件名取地址的最后一段
     */
    public static void downloadFile(final Context context, String url, final Object action, final FileCallback callback) {
        Request request = buildGet(context, url, null);
        // The name is the last path segment, so ".../docs/a.pdf" gives "a.pdf". An address ending
        // in "/" has an empty last segment and gets "wallet_file". An earlier file with the same
        // name is overwritten.
        String name = request.url().pathSegments().get(request.url().pathSize() - 1);
        final File file = new File(new File(context.getCacheDir(), DOWNLOAD_DIR), name.isEmpty() ? "wallet_file" : name);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(context, callback, action, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The unread body is closed before the failure is reported.
                    response.close();
                    fail(context, callback, action, response.code(), null);
                    return;
                }
                try {
                    save(response.body(), file, callback);
                } catch (IOException e) {
                    BKJFWalletLog.e("downloadFile:" + e);
                    fail(context, callback, action, -1, null);
                    return;
                }
                // This is posted after save has closed the file, so it follows every progress post
                // and sees the complete file.
                MAIN.post(() -> {
                    callback.onSuccess(file, action);
                    callback.onCompleted(action);
                });
            }
        });
    }

    private static void save(ResponseBody body, File file, final FileCallback callback) throws IOException {
        file.getParentFile().mkdirs();
        // An unknown length is -1, so the reported fraction stays 0.
        final long total = body.contentLength();
        long start = SystemClock.elapsedRealtime();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final long down = done;
                // The speed is bytes per second since the start, and max(1, ...) avoids dividing
                // by zero within the first millisecond. Example: 16384 bytes after 500 ms gives
                // 32768.
                final long speed = down * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                MAIN.post(() -> callback.downloadProgress(total, down, total > 0 ? (float) down / total : 0f, speed));
            }
        }
    }

    private static Request buildGet(Context context, String url, Map<String, String> params) {
        HttpUrl.Builder httpUrl = resolve(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        String token = BKJFWalletConfigStore.getInstance(context).getWalletToken();
        // The header is always sent, and is empty when no token is stored.
        return new Request.Builder().url(httpUrl.build()).header("token", token == null ? "" : token).build();
    }

    private static HttpUrl resolve(String url) {
        // An address with a scheme is used as is; otherwise URL resolution applies. A server URL
        // ending ".../v1/" plus "wallet/normalPage" gives ".../v1/wallet/normalPage", but ".../v1"
        // without the slash gives ".../wallet/normalPage".
        if (Uri.parse(url).getScheme() != null) {
            return HttpUrl.get(url);
        }
        return HttpUrl.get(BKJFWalletManager.getInstance().getWalletConfig().getServerUrl()).resolve(url);
    }

    private static void fail(Context context, final AbsCallback<?> callback, final Object action, final int code,
                             final String body) {
        final String message = context.getString(R.string.bkjf_wallet_common_network_error);
        MAIN.post(() -> {
            callback.onError(action, code, message, body);
            callback.onCompleted(action);
        });
    }

    private static <T> T parse(String body, Type type) {
        try {
            return GSON.fromJson(body, type);
        } catch (JsonParseException e) {
            BKJFWalletLog.e("parse:" + e);
            return null;
        }
    }

    /**
     * Example: "500" becomes 500, while "E01" returns the HTTP status.
     */
    private static int toCode(String code, int httpCode) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return httpCode;
        }
    }
}
