package com.cydetec.sdk.chatui.conv.bean;

/**
 * UI model of a universal card of the third style: title, an avatar, four lines and a button.
 */
public class CardModelThree {
    public String textTitle;
    public String imageUrl;
    public String textContent1;
    public String textContent2;
    public String textContent3;
    public String textContent4;
    public CardButtonBean button;
}
