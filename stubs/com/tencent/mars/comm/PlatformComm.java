/*
 * Stand-in for Tencent Mars, the long-link transport (its native engine is not on this machine), and for the IM
 * server behind it: see IMServerStandIn. Only the calls this project makes are here.
 */
package com.tencent.mars.comm;

import android.content.Context;
import android.os.Handler;

/** Stand-in for Mars' platform layer (see header): the context and handler given to Mars.init. */
public class PlatformComm {
    public static Context context;
    public static Handler handler;
}
