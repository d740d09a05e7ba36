/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. What the
 * host sets for a client.
 */
package com.cydetec.common.dig;

public interface DigConfig {

    /**
     * The collector's URL the events are posted to.
     */
    String getServerType();

    /**
     * Whether each posted body is also written to logcat.
     */
    boolean isPrintLogCat();
}
