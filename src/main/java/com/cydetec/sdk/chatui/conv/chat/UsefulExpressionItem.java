package com.cydetec.sdk.chatui.conv.chat;

/**
 * The phrase ShowCommonLanguageActivity hands to ModifyExpressionEditActivity to edit.
 */
public class UsefulExpressionItem {
    public static int id;
    public static String phrase;
}
