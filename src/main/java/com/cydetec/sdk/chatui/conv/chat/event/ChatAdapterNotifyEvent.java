package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat to redraw its message list.
 */
public class ChatAdapterNotifyEvent {
}
