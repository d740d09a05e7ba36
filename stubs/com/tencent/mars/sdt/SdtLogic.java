/*
 * Stand-in for Tencent Mars, the long-link transport (its native engine is not on this machine), and for the IM
 * server behind it: see IMServerStandIn. Only the calls this project makes are here.
 */
package com.tencent.mars.sdt;

/** Stand-in for Mars' signal detection (see header): the callback that gets detection results. */
public class SdtLogic {

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }

    private static ICallBack sCallBack;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }
}
