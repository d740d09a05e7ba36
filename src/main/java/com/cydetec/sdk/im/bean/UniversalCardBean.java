package com.cydetec.sdk.im.bean;

import com.google.gson.JsonElement;

/**
 * A universal card: its UI model and where a tap leads.
 */
public class UniversalCardBean {
    public String cardID;
    public JsonElement uiModel;
    public String action;
    public String nativeScheme;
    public String webScheme;
    public long expiresTime;
    public boolean forwardable;
    public boolean withdraw;
}
