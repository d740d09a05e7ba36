/*
 * Stand-in for a host service (the push SDK): the app's registration with the push server.
 */
package com.cydetec.sdk.push.param;

public class PushParam {

    /** which push server: 1 online, 3 test */
    public final int uri;
    public final String appId;
    public final String appKey;
    public final String userAgent;
    public final String deviceId;

    public PushParam(int uri, String appId, String appKey, String userAgent, String deviceId) {
        this.uri = uri;
        this.appId = appId;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.deviceId = deviceId;
    }
}
