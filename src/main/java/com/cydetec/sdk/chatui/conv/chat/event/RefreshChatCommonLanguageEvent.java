package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * The saved phrases changed: the chat's phrase panel reloads them.
 */
public class RefreshChatCommonLanguageEvent {
}
