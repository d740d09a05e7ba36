/*
 * Supplies the same product ID, magic and short-link port as DebugMarsServiceProfile through
 * MarsServiceProfile, differing only in the long-link host and its single port, 9132. Each getter
 * returns its static constant as is.
 */
package com.cydetec.sdk.longlink;

public class OnlineMarsServiceProfile implements MarsServiceProfile {
    public static final short PRODUCT_ID = 1;
    public static final short MAGIC = 0x0110;

    public static final int[] LONG_LINK_PORTS = {9132};
    public static final String LONG_LINK_HOST = "tcp.longlink.example";

    public static final int SHORT_LINK_PORT = 8080;

    @Override
    public int[] longLinkPorts() {
        return LONG_LINK_PORTS;
    }

    @Override
    public String longLinkHost() {
        return LONG_LINK_HOST;
    }

    @Override
    public int shortLinkPort() {
        return SHORT_LINK_PORT;
    }

    @Override
    public short productID() {
        return PRODUCT_ID;
    }

    @Override
    public short magic() {
        return MAGIC;
    }
}
