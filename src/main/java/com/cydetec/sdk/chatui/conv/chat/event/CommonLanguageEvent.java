package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat to show its common phrases.
 */
public class CommonLanguageEvent {
}
