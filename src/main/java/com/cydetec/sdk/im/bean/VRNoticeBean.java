package com.cydetec.sdk.im.bean;

/**
 * A VR notice pushed on the long link (command 258); MarsService fills the fields by name.
 */
public class VRNoticeBean {
    private String type;
    private String url;
    private String content;
}
