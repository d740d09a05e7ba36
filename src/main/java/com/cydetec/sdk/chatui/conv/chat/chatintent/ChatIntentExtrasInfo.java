package com.cydetec.sdk.chatui.conv.chat.chatintent;

/**
 * What the chat page was opened with, handed to the host's title bar settings.
 */
public class ChatIntentExtrasInfo {
}
