package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

/**
 * A common phrase. index orders the list: the higher first (phrases stuck to the top get theirs from
 * CommonLanguageDetailActivity.sortPhraseListByTopStick).
 */
public class CommonLanguageItem implements Comparable<CommonLanguageItem> {
    public String id;
    public String phrase;
    public int index;

    @Override
    public int compareTo(CommonLanguageItem other) {
        return Integer.compare(other.index, index);
    }
}
