/*
 * Stand-in for a host service (the push SDK): a push message of the older format.
 */
package com.cydetec.sdk.push.bean;

public class PushBean {

    public String title;
    /** e.g. "im" */
    public String type;
    /** JSON payload of the type */
    public String data;
}
