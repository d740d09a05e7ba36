/*
 * Stand-in for a host service (the push SDK): a push message of the current format.
 */
package com.cydetec.sdk.push.bean;

public class NewPushBean {

    public String title;
    /** the scheme a tap opens */
    public String actionUrl;
    /** the push's kind for statistics, e.g. "call" */
    public String statisKey;
}
