/*
 * A Parcelable holder for one chat image, passed between screens. The Parcel constructor and
 * writeToParcel handle the same eight fields in the same order, so adding or moving a field needs
 * the same change in both places. The boolean travels as one byte, 1 for true and 0 for false.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the chat as the full-screen browser shows it: its URLs or local file, and where it stands among
 * all images and in its image set.
 */
public class ChatImageBrowseBean implements Parcelable {
    /**
     * Any of the three strings may be null; Parcel's writeString and readString carry null
     * through.
     */
    public String origImgUrl;
    public String thumbImgUrl;
    public String localFilePath;
    public int mInAllIndex;
    public int mAlbumNum;
    public int mAlbumIndex;
    public int mCurrentAlbumCount;
    public boolean mIsInImageSet;

    public ChatImageBrowseBean() {
    }

    protected ChatImageBrowseBean(Parcel in) {
        origImgUrl = in.readString();
        thumbImgUrl = in.readString();
        localFilePath = in.readString();
        mInAllIndex = in.readInt();
        mAlbumNum = in.readInt();
        mAlbumIndex = in.readInt();
        mCurrentAlbumCount = in.readInt();
        // Any non-zero byte reads as true.
        mIsInImageSet = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origImgUrl);
        dest.writeString(thumbImgUrl);
        dest.writeString(localFilePath);
        dest.writeInt(mInAllIndex);
        dest.writeInt(mAlbumNum);
        dest.writeInt(mAlbumIndex);
        dest.writeInt(mCurrentAlbumCount);
        dest.writeByte((byte) (mIsInImageSet ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents are reported.
        return 0;
    }

    public static final Creator<ChatImageBrowseBean> CREATOR = new Creator<ChatImageBrowseBean>() {
        @Override
        public ChatImageBrowseBean createFromParcel(Parcel in) {
            return new ChatImageBrowseBean(in);
        }

        @Override
        public ChatImageBrowseBean[] newArray(int size) {
            return new ChatImageBrowseBean[size];
        }
    };
}
