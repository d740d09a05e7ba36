/*
 * Groups a list of follow tags with a list of group conversations.
 */
package com.cydetec.sdk.im.bean;

import java.util.List;

public class ContactsInfo {
    public List<FollowTagBean> followTagList;
    public List<ConvBean> groupConvList;
}
