/*
 * Holds forwarded messages as two parallel lists, where the type at index i belongs to the content
 * at index i. The public constructor makes a one-message body. The Parcel constructor fills both
 * lists, the Integer list first and then the string list, in the order writeToParcel writes them.
 * parseToMsgTypeListAndMsgContentList returns copies, so a caller that changes them leaves this
 * object as it was.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages handed to a chat to be sent there (forwarding): each one's type and content, in order.
 */
public class MsgBodyTransferBean implements Parcelable {
    private final ArrayList<Integer> mMsgTypes = new ArrayList<>();
    private final ArrayList<String> mMsgContents = new ArrayList<>();

    public MsgBodyTransferBean(int msgType, String msgContent) {
        mMsgTypes.add(msgType);
        mMsgContents.add(msgContent);
    }

    protected MsgBodyTransferBean(Parcel in) {
        // readList adds into the list already made by the field initializer; the class loader lets
        // it rebuild the boxed Integers.
        in.readList(mMsgTypes, Integer.class.getClassLoader());
        in.readStringList(mMsgContents);
    }

    public Pair<List<Integer>, List<String>> parseToMsgTypeListAndMsgContentList() {
        return Pair.create((List<Integer>) new ArrayList<>(mMsgTypes), (List<String>) new ArrayList<>(mMsgContents));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mMsgTypes);
        dest.writeStringList(mMsgContents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgBodyTransferBean> CREATOR = new Creator<MsgBodyTransferBean>() {
        @Override
        public MsgBodyTransferBean createFromParcel(Parcel in) {
            return new MsgBodyTransferBean(in);
        }

        @Override
        public MsgBodyTransferBean[] newArray(int size) {
            return new MsgBodyTransferBean[size];
        }
    };
}
