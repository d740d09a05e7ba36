package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * A page asks the chat of convId to update its function items from url.
 */
public class UpdateFunctionItemsEvent {
    public final long convId;
    public final String url;

    public UpdateFunctionItemsEvent(long convId, String url) {
        this.convId = convId;
        this.url = url;
    }
}
