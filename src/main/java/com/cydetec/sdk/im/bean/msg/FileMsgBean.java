package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a file message (type -6).
 */
public class FileMsgBean {
    public String name;
    public String previewUrl;
}
