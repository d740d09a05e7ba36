/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. Who sends a
 * post: sent as the query of the request (the user agent as its header).
 */
package com.cydetec.common.dig;

public class DigParams {

    String channel;
    String pkgName;
    String ssid;
    String token;
    String udid;
    String userAgent;
    String uuid;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
