/*
 * Replacement for outside code: com.cydetec.svcmanager's event bus between processes. This
 * stand-in posts on the default EventBus of the process it runs in; it carries nothing across
 * processes.
 */
package com.cydetec.svcmanager.ipceventbus;

import org.greenrobot.eventbus.EventBus;

public class IPCEventBus {

    private IPCEventBus() {
    }

    public static void ipcPost(Object event) {
        EventBus.getDefault().post(event);
    }
}
