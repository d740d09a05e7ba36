/*
 * Stand-in for the Flutter engine (io.flutter, a host): a named channel of plain messages to Dart.
 */
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {

    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(T message) {
        messenger.send(name, message, null);
    }
}
