/*
 * Holds the alliance, lease and cadesk scheme base names as shared constants.
 */
package com.cydetec.flutter.im.bus;

public class FlutterSchemer {

    public static final String SCHEME_ALLIANCE_BASE = "alliance";
    public static final String SCHEME_LEASE_BASE = "lease";
    public static final String SCHEME_CA_BASE = "cadesk";
}
