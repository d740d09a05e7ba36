/*
 * Bridges Flutter method calls on the flutter_im_network_plugin channel to HTTP requests made
 * through one presenter. registerWith first sets up the library config with the app context, then
 * binds a handler to the channel. For each call, the handler reads the url, bizId, params and
 * headers and drops entries whose value is null. It then routes the call by method name to a GET,
 * a form POST, an image upload or a JSON POST, picking the header-carrying variant when any
 * headers remain. The request cases pass the Flutter result on to the presenter; only cancel and
 * unknown methods are answered here.
 */
package com.cydetec.flutter.flutterimbasicplugin;

import android.content.Context;
import android.util.Log;

import com.cydetec.flutter.im.net.utils.LibConfig;
import com.cydetec.flutter.im.presenter.Presenter;
import com.cydetec.flutter.im.presenter.PresneterImp;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlutterImBasicPlugin implements MethodChannel.MethodCallHandler {

    private static final String TAG = "FlutterImNetworkPlugin";

    // One presenter for the channel, so cancelNetData reaches the requests made before it.
    private final Presenter presenter;

    public FlutterImBasicPlugin(Context context){
        this.presenter = new PresneterImp(context);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        // LibConfig gets its callback before the channel exists, so it is set up before the first
        // call can arrive.
        LibConfig.init(new Callback(registrar.context()));
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_im_network_plugin");
        channel.setMethodCallHandler(new FlutterImBasicPlugin(registrar.context()));
    }

    /**
     * The url, bizId, params and headers come straight from the Flutter arguments, and any of them
     * may be null.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> headerMap = new HashMap<>();
        String url = call.argument("url");
        String bzId = call.argument("bizId");
        Map<String, Object> tempParams = call.argument("params");
        Map<String, Object> headers = call.argument("headers");

        // Entries whose value is null are removed from the Flutter map itself, and the rest are
        // then copied; a null or empty map leaves params empty.
        if (tempParams != null && !tempParams.isEmpty()) {
            Iterator<Map.Entry<String, Object>> it = tempParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                if (entry.getValue() == null) {
                    it.remove();
                }
            }
            params.putAll(tempParams);
        }

        if (headers != null && !headers.isEmpty()) {
            Iterator<Map.Entry<String, Object>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                if (entry.getValue() == null) {
                    it.remove();
                }
            }
            headerMap.putAll(headers);
        }

        Log.d(TAG, "request url: " + url);
        Log.d(TAG, "request bizId: " + bzId);
        Log.d(TAG, "request headerMap: " + headerMap.toString());
        Log.d(TAG, "request params: " + params.toString());

        switch (call.method) {
            case "getNetData":
                // If every header value was null, headerMap ends up empty too, so that request
                // takes the plain variant.
                if (headerMap.isEmpty()) {
                    presenter.get(bzId, url, params, result);
                } else {
                    presenter.getWithHeader(bzId, url, headerMap, params, result);
                }
                break;
            case "postNetData":
                if (headerMap.isEmpty()) {
                    presenter.post(bzId, url, params, result);
                } else {
                    presenter.postWithHeader(bzId, url, headerMap, params, result);
                }
                break;
            case "cancelNetData":
                // Replies with null right after cancel returns, unlike the request cases, which
                // hand result on to the presenter.
                presenter.cancel();
                result.success(null);
                break;
            case "postImage":
                presenter.postImage(bzId, url, params, result);
                break;
            case "postNetJsonData":
                presenter.postJson(bzId, url, params, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }


    /**
     * Supplies fixed answers to LibConfig: the registrar's context, logging off, no git version
     * and an env type of 0.
     */
    public static class Callback implements LibConfig.LibConfigCallback {
        private Context mContext;

        public Callback(Context context) {
            mContext = context;
        }

        @Override
        public Context getApplicationContext() {
            return mContext;
        }

        @Override
        public boolean isLogEnv() {
            return false;
        }

        @Override
        public String getGitVersion() {
            return null;
        }

        @Override
        public int getEnvType() {
            return 0;
        }
    }
}
