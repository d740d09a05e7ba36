/*
 * Stand-in for a host service: the traffic-statistics SDK. It measures and sends nothing.
 */
package com.ke.trafficstats;

import android.content.Context;

public class LJTrafficStats {

    private LJTrafficStats() {
    }

    public static void init(Context context, boolean enable, boolean debug) {
    }
}
