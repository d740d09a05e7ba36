/*
 * Stand-in for Tencent Mars, the long-link transport (its native engine is not on this machine), and for the IM
 * server behind it: see IMServerStandIn. Only the calls this project makes are here.
 */
package com.tencent.mars.app;

/** Stand-in for Mars' app logic (see header): the app callback and its account and device records. */
public class AppLogic {

    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }

    public static class DeviceInfo {
        public String devicename;
        public String devicetype;

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getmAccountInfo();

        int getmClientVersion();

        DeviceInfo getDeviceType();
    }

    private static ICallBack sCallBack;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }
}
