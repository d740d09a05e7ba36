package com.cydetec.sdk.longlink;

/**
 * Where the long link connects: the IM server's host and ports, and the packet header values of the product.
 */
public interface MarsServiceProfile {
    short productID();

    short magic();

    int[] longLinkPorts();

    String longLinkHost();

    int shortLinkPort();
}
