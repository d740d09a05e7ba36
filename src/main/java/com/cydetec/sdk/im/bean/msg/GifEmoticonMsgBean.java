package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a gif emoticon message (type 109): which emoticon of which bag.
 */
public class GifEmoticonMsgBean {
    public int emoticonId;
    public int emoticonBagId;
}
