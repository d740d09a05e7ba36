/*
 * Replacement for outside code: com.cydetec.i.eventbus's bus for web-plugin events, an EventBus
 * of its own (so that unregistering from it leaves the default bus alone).
 */
package com.cydetec.i.eventbus;

import org.greenrobot.eventbus.EventBus;

public class PluginEventBus {

    private static final EventBus BUS = EventBus.builder().logNoSubscriberMessages(false).build();

    private PluginEventBus() {
    }

    public static void unregister(Object subscriber) {
        if (BUS.isRegistered(subscriber)) {
            BUS.unregister(subscriber);
        }
    }
}
