package com.cydetec.sdk.chatui.conv.bean;

/**
 * A button of a universal card: its text, the scheme it opens and its colour ("#RRGGBB").
 */
public class CardButtonBean {
    public String text;
    public String action;
    public String textColor;
}
