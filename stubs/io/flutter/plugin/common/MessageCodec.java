/*
 * Stand-in for the Flutter engine (io.flutter, a host): the type of a channel's messages. Nothing
 * is encoded, since no Dart runs: messages pass as they are.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
