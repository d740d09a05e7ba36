package com.cydetec.sdk.im.bean.msg;

/**
 * Content of an image set message (type 211): the images' URLs.
 */
public class ImageSetMsgBean {
    public String[] images;
}
