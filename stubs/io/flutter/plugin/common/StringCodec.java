/*
 * Stand-in for the Flutter engine (io.flutter, a host): the codec of text messages.
 */
package io.flutter.plugin.common;

public final class StringCodec implements MessageCodec<String> {

    public static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {
    }
}
