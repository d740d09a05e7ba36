package com.cydetec.sdk.chatui.conv.convlist;

import java.util.List;

/**
 * The folded accounts, shown as one row of the conversation list.
 */
public class ConvListFoldedAccountBean {
    public List<ConvListAccountBean> mAccountList;
}
