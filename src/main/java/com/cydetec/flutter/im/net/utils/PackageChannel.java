package com.cydetec.flutter.im.net.utils;

import com.cydetec.router2.Router;

public enum PackageChannel {
    A_PLUS("a_plus", "aplus", "ALLIANCE/"),
    CADESK("cadesk", "ca_desk", "ALLIANCE/"),
    LINK("link", "link", "LINK/");

    private String mName;
    private String mHeader;
    private String mUserAgent;

    PackageChannel(String name, String header, String userAgent) {
        mName = name;
        mHeader = header;
        mUserAgent = userAgent;
    }

    public String getName() {
        return mName;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public boolean isCurrentChannel() {
        // Makes a new router call on every check; the result is not cached.
        String flavorInfo = Router.create(MethodRouterUri.Main.GET_FLAVOR_INFO).call().toString();
        return mName.equals(flavorInfo);
    }
}
