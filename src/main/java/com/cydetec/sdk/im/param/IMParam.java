/*
 * Carries the user and app credentials between processes as a Parcelable, written field by field
 * and read back in the same order.
 */
package com.cydetec.sdk.im.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user and the app's credentials for the IM SDK. It is parcelled to the IM service in the core
 * process, which identifies the long link with it.
 */
public class IMParam implements Parcelable {
    public String ucid;
    public boolean debug;
    public int qaType;
    public String token;
    public String appId;
    public String appKey;
    public String ua;
    public String deviceId;

    public IMParam(String ucid, boolean debug, int qaType, String token, String appId, String appKey, String ua,
                   String deviceId) {
        this.ucid = ucid;
        this.debug = debug;
        this.qaType = qaType;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.ua = ua;
        this.deviceId = deviceId;
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field. debug comes back true for any non-zero byte.
     */
    protected IMParam(Parcel in) {
        this(in.readString(), in.readByte() != 0, in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ucid);
        // debug travels as a byte: true is written as 1 and false as 0.
        dest.writeByte((byte) (debug ? 1 : 0));
        dest.writeInt(qaType);
        dest.writeString(token);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(ua);
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses this to rebuild the object, as getParcelableExtra does in
     * IMService.onStartCommand.
     */
    public static final Creator<IMParam> CREATOR = new Creator<IMParam>() {
        @Override
        public IMParam createFromParcel(Parcel in) {
            return new IMParam(in);
        }

        @Override
        public IMParam[] newArray(int size) {
            return new IMParam[size];
        }
    };
}
