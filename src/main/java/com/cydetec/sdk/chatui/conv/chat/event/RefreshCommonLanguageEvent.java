package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * The saved phrases changed: the phrase list reloads them.
 */
public class RefreshCommonLanguageEvent {
}
