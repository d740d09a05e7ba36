/*
 * Stand-in for Tencent Mars, the long-link transport (its native engine is not on this machine), and for the IM
 * server behind it: see IMServerStandIn. Only the calls this project makes are here.
 */
package com.tencent.mars.stn;

import com.tencent.mars.IMServerStandIn;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for Mars' network logic (see header). Connecting the long link identifies the app's callback with
 * IMServerStandIn, which then pushes to it.
 */
public class StnLogic {
    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEXT = 1;
    public static final int ECHECK_NEVER = 2;

    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int RESP_FAIL_HANDLE_DEFAULT = -1;
    public static final int RESP_FAIL_HANDLE_SESSION_TIMEOUT = -13;
    public static final int RESP_FAIL_HANDLE_TASK_END = -14;

    public interface ICallBack {
        boolean makesureAuthed();

        String[] onNewDns(String host);

        void onPush(int cmdid, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode,
                        int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer,
                                           int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);
    }

    private static ICallBack sCallBack;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    /** The stand-in server is in this process: host and ports are not dialled. */
    public static void setLonglinkSvrAddr(String host, int[] ports) {
    }

    public static void setShortlinkSvrAddr(int port) {
    }

    public static void makesureLongLinkConnected() {
        if (sCallBack != null) {
            IMServerStandIn.connect(sCallBack);
        }
    }

    public static void reset() {
        if (sCallBack != null) {
            IMServerStandIn.disconnect(sCallBack);
        }
    }
}
