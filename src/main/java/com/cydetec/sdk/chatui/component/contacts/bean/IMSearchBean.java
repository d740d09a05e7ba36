package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * What a search finds: users and group conversations.
 */
public class IMSearchBean {
    public List<ShortUserInfo> users;
    public List<ConvBean> groupConvList;
}
