/*
 * Holds one picture's local path, server paths and ids, type, problem info, selection flag and
 * upload progress as a serializable, cloneable value. Equality and hash rest only on serverURI and
 * imagePath, both compared ignoring letter case, so lists and hash sets treat two items with those
 * same two strings as one picture. An id of 1 is turned into null by both the setter and the
 * getter. newInstance gives a shallow copy through Object.clone.
 */
package com.lorletec.matrixgs.inputhouse.bean;

import com.lorletec.matrixgs.housestate.model.PicProblemInfo;

import java.io.Serializable;

/**
 * 图片的实体类
 */
public class RentImageItem implements Serializable, Cloneable {

    /**
     * Fixed stream id; changing it makes items serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -2396897718367037136L;
    /**
     * One of the two fields that equals and hashCode compare.
     */
    private String serverURI;

    public PicProblemInfo getPicProblemInfo() {
        return picProblemInfo;
    }

    public void setPicProblemInfo(PicProblemInfo picProblemInfo) {
        this.picProblemInfo = picProblemInfo;
    }

    private PicProblemInfo picProblemInfo;

    public String getServerURI() {
        return serverURI;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }

    private long date;
    private String imagePath;//图片的本地路径
    private String viewPicPath;//图片在服务端的路径，只用来做服务端预览
    private String imageId;//图片在服务端的唯一id，prid
    private String displayName;
    private String picPath;//图片在服务端储存的路径
    /**
     * Public and read or written directly, with no accessor.
     */
    public String upLoadId;
    private String picName;//图片的名字，按prid返回的图片名字
    private Long picKey;
    private String picTypeStr;

    /**
     * 图片的类型
     */
    private Long picType;
    private Long id;
    /**
     * Selection flag; a new item starts unselected.
     */
    private boolean isSelected = false;
    /**
     * Public progress value, written directly; a new item starts at 100, not 0.
     */
    public int progress = 100;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Returns a shallow copy, so picProblemInfo and the other object fields are shared with the
     * original. The class implements Cloneable, so super.clone does not throw here and the null
     * return is not reached.
     */
    public RentImageItem newInstance() {

        try {
            return (RentImageItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean status) {
        isSelected = status;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }


    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public Long getPicKey() {
        return picKey;
    }

    public void setPicKey(Long picKey) {
        this.picKey = picKey;
    }

    /**
     * id 为 1 时视为无效，返回 null
     */
    public Long getId() {
        // The null test comes first because id == 1 unboxes the Long and would throw on null. A
        // stored 1 is also cleared here, so callers get null for it however the field was filled.
        if (id == null || id == 1) {
            id = null;
        }
        return id;
    }

    public void setId(Long id) {
        // setId(1L) stores null, setId(5L) stores 5 and setId(null) stores null. The null test
        // again guards the unboxing.
        this.id = id != null && id == 1 ? null : id;
    }

    public String getViewPicPath() {
        return viewPicPath;
    }

    public void setViewPicPath(String viewPicPath) {
        this.viewPicPath = viewPicPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public Long getPicType() {
        return picType;
    }

    public void setPicType(Long picType) {
        this.picType = picType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPicTypeStr() {
        return picTypeStr;
    }

    public void setPicTypeStr(String picTypeStr) {
        this.picTypeStr = picTypeStr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Matching the exact class means a subclass instance never equals a base instance.
        if (o == null || getClass() != o.getClass()) return false;

        RentImageItem that = (RentImageItem) o;
        // If this item's serverURI or imagePath is null, the result is false, so such an item
        // equals only itself. A null on the other item also gives false, because equalsIgnoreCase
        // returns false for null.
        if (serverURI == null || imagePath == null || !serverURI.equalsIgnoreCase(that.getServerURI()) ||
                !imagePath.equalsIgnoreCase(that.getImagePath())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing the same two fields, each folded for case; a null field adds
        // 0.
        int result = serverURI != null ? ignoreCaseHash(serverURI) : 0;
        result = 31 * result + (imagePath != null ? ignoreCaseHash(imagePath) : 0);
        return result;
    }

    private static int ignoreCaseHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Upper-casing and then lower-casing each char folds case the way
            // String.equalsIgnoreCase compares chars. So "IMG.JPG" and "img.jpg" get the same
            // hash, as equals requires for items it calls equal.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // Prints only the id, local path, date and selection flag, not the server paths.
        return "RentImageItem{" +
                "imageId='" + imageId + '\'' +
                "imageId='" + imageId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", date='" + date + '\'' +
                ", status=" + isSelected +
                '}';
    }
}
