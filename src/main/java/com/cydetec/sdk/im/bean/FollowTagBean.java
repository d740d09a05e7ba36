/*
 * A tag with its id and text, and a list of short user infos.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

public class FollowTagBean {
    public int tagId;
    public String tag;
    public List<ShortUserInfo> users;
}
