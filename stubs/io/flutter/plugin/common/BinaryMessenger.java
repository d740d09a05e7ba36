/*
 * Stand-in for the Flutter engine (io.flutter, a host): the messenger between the app and Dart.
 * No Dart runs here. The handler set for a channel answers the calls that come "from Dart"
 * (FlutterView.callFromDart stands for the Dart side); what the app sends to Dart finds no listener.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets (or, with null, removes) the handler of the calls that reach the channel from Dart. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a message to Dart; reply, when given, gets Dart's answer. */
    void send(String channel, Object message, MethodChannel.Result reply);
}
