/*
 * A Parcelable pair of a local image path and a selection flag; GalleryActivity.getData uses the
 * flag to keep only selected pictures. The path is fixed once made, and only the flag changes,
 * through setSelected. The Parcel constructor restores the path, then the flag from one byte, in
 * the order writeToParcel writes them.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image (a local file) and whether it is selected for sending.
 */
public class ImageItem implements Parcelable {
    private final String mImagePath;
    private boolean mSelected;

    public ImageItem(String imagePath, boolean selected) {
        mImagePath = imagePath;
        mSelected = selected;
    }

    protected ImageItem(Parcel in) {
        mImagePath = in.readString();
        // Any non-zero byte reads as selected.
        mSelected = in.readByte() != 0;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
