package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a new-house card message (type 6).
 */
public class NewHouseMsgBean {
    public String buildingName;
    public String address;
    public String buildingImgUrl;
    public String avgPrice;
    public String area;
}
