/*
 * Holds a list of account details under subscribeList.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.List;

public class AccountListBean {
    public List<AccountDetailInfo> subscribeList;
}
