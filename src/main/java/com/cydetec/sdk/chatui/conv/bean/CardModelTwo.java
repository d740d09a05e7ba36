package com.cydetec.sdk.chatui.conv.bean;

/**
 * UI model of a universal card of the second style: a label, an image and three lines.
 */
public class CardModelTwo {
    public String label;
    public String imageUrl;
    public String textTitle;
    public String textContent1;
    public String textContent2;
}
