package com.cydetec.sdk.chatui.biz.msg;

/**
 * Envelope of a CRM message: its content is the sub type's JSON.
 */
public class CydetecCRMMsgBean {
    public String content;
}
