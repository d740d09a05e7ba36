package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a house card message (types 1-3): houseType 1 is a second-hand house, any other a rental.
 */
public class SecondHandHouseCardBean {
    public int houseType;
    public String houseName;
    public String price;
    public String price_text;
    public String houseImgUrl;
    public String schemeUrl;
}
