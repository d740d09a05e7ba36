/*
 * Supplies fixed connection constants through MarsServiceProfile: product ID 1, magic 0x0110, one
 * long-link port (8082) with its host, and short-link port 8080. Each getter returns its static
 * constant unchanged.
 */
package com.cydetec.sdk.longlink;

public class DebugMarsServiceProfile implements MarsServiceProfile {

    public static final short PRODUCT_ID = 1;
    public static final short MAGIC = 0x0110;

    public static final int[] LONG_LINK_PORTS = {8082};
    public static final String LONG_LINK_HOST = "tcp-test.longlink.example";
    public static final int SHORT_LINK_PORT = 8080;

    public short productID() {
        return PRODUCT_ID;
    }

    public short magic() {
        return MAGIC;
    }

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
}
