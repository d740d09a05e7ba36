/*
 * Stand-in for the Flutter engine (io.flutter, a host): the view that shows a Flutter page. No
 * Dart runs, so it draws nothing and never reports a first frame; callFromDart stands for the
 * Dart side and makes a method call on a channel of this view.
 */
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterView extends SurfaceView implements BinaryMessenger {

    private final FlutterNativeView mNativeView;
    private String mInitialRoute;

    public FlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs);
        mNativeView = nativeView == null ? new FlutterNativeView(context) : nativeView;
        mNativeView.attach(context instanceof Activity ? (Activity) context : null);
    }

    /** Called when Dart has drawn its first frame. */
    public void onFirstFrame() {
    }

    public void setInitialRoute(String route) {
        mInitialRoute = route;
    }

    /** The route the Dart side reads to start on (what callFromDart's side sees). */
    public String getInitialRoute() {
        return mInitialRoute;
    }

    /** Would start the Dart entry point of the bundle; no Dart runs here. */
    public void runFromBundle(FlutterRunArguments args) {
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return mNativeView.getPluginRegistry();
    }

    public void onStart() {
    }

    public void onPostResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void destroy() {
        mNativeView.destroy();
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        mNativeView.setMessageHandler(channel, handler);
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result reply) {
        mNativeView.send(channel, message, reply);
    }

    /** What the Dart side does to call a method on a channel: the answer comes back to result. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        mNativeView.dispatch(channel, new MethodCall(method, arguments), result);
    }
}
