package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * The other side played one of the user's voice messages.
 */
public class UpdateChatInputAudioPolicyEvent {
}
