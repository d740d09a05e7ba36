/*
 * Stand-in for the Flutter engine (io.flutter, a host): one method call on a channel, with the
 * arguments as the Dart side sent them (a map of values, or a single value).
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /**
     * The named argument; null when there are no arguments or the name is not among them.
     *
     * @throws ClassCastException when the arguments are not a map
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException("arguments are not a map: " + arguments.getClass());
    }
}
