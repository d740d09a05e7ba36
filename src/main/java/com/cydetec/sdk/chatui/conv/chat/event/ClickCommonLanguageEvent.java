package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * A common phrase was picked for the chat's input.
 */
public class ClickCommonLanguageEvent {
    public final String phrase;

    public ClickCommonLanguageEvent(String phrase) {
        this.phrase = phrase;
    }
}
