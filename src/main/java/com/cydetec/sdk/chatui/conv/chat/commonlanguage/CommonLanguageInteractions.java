package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

/**
 * What the chat does with a phrase tapped in its phrase panel.
 */
public interface CommonLanguageInteractions {
    void onPhraseClick(String phrase);
}
