/*
 * Wraps one ConvBean in a field named data.
 */
package com.cydetec.sdk.im.bean;

public class ConvCreateBean {
    public ConvBean data;
}
