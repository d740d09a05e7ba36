package com.cydetec.sdk.chatui.conv.chat.chatfunc;

/**
 * A function of the chat (gallery, camera, phrases, a link …): funcType says which; colours are "#RRGGBB" strings.
 */
public class ChatFunctionItem {
    public int funcType;
    public String itemId;
    public String text;
    public String url;
    public String textColor;
    public String bgColor;
    public String borderColor;
    public String guideContent;
    public boolean needMarkNew;
}
