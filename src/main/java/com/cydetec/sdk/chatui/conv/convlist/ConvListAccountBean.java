package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

/**
 * An account's row in the conversation list: the account and its conversation.
 */
public class ConvListAccountBean {
    public AccountDetailInfo mAccountBean;
    public ConvBean mConvBean;
}
