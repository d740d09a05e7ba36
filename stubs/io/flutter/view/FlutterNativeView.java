/*
 * Stand-in for the Flutter engine (io.flutter, a host): the engine behind a Flutter view, here
 * only its messenger and plugin registry. No Dart runs: a call from Dart (see
 * FlutterView.callFromDart) reaches the handler set for its channel, or is answered
 * notImplemented when none is; a message to Dart is answered notImplemented.
 */
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterNativeView implements BinaryMessenger {

    private static final String TAG = "FlutterNativeView";

    private final Map<String, MethodChannel.MethodCallHandler> mHandlers = new HashMap<>();
    private final FlutterPluginRegistry mPluginRegistry;

    public FlutterNativeView(Context context) {
        mPluginRegistry = new FlutterPluginRegistry(this, context);
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return mPluginRegistry;
    }

    void attach(Activity activity) {
        mPluginRegistry.attach(activity);
    }

    void destroy() {
        mHandlers.clear();
        mPluginRegistry.attach(null);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            mHandlers.remove(channel);
        } else {
            mHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result reply) {
        Log.d(TAG, "no Dart listens on " + channel + ": " + message);
        if (reply != null) {
            reply.notImplemented();
        }
    }

    void dispatch(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = mHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            Log.e(TAG, "failed to handle " + call.method + " on " + channel, e);
            result.error("error", e.toString(), null);
        }
    }
}
