package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * UI model of a universal card of the first style: title, summary and up to two buttons.
 */
public class CardModelOne {
    public String title;
    public String summary;
    public List<CardButtonBean> buttons;
}
