package com.cydetec.sdk.im.bean;

/**
 * The conversation a chat push is about.
 */
public class IMPushInfo {
    public long conv_id;
}
