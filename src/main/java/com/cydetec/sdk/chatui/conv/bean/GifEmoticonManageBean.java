package com.cydetec.sdk.chatui.conv.bean;

/**
 * A gif emoticon kept on the device: its id, its bag's id and its file.
 */
public class GifEmoticonManageBean {
    public int id;
    public int pId;
    public String gifPath;
}
