/*
 * Stand-in for Tencent Mars, the long-link transport (its native engine is not on this machine), and for the IM
 * server behind it: see IMServerStandIn. Only the calls this project makes are here.
 */
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

import com.tencent.mars.comm.PlatformComm;

/** Stand-in for Mars' entry (see header): keeps the context and handler the platform layer hands out. */
public class Mars {
    public static void init(Context context, Handler handler) {
        PlatformComm.context = context;
        PlatformComm.handler = handler;
    }
}
