package com.cydetec.sdk.chatui.conv.chat;

import java.util.List;

/**
 * The user's saved phrases (the old phrase list).
 */
public class UsefulExpressionInfo {
    public List<UsefulExpressionItem> voList;

    public static class UsefulExpressionItem {
        public int id;
        public String phrase;
    }
}
