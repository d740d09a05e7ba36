/*
 * Contract for contacts, follow status, contact groups and search, as implemented by
 * ContactsManager through delegation. Twelve of its fifteen methods are asynchronous: they deliver
 * results through a CallBackListener and return an rx Subscription the caller can unsubscribe. The
 * other three, the local group list, the group lookup by id and the group member list, return
 * their values directly to the caller.
 */
package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupListResult;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroup;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroupMember;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * Callers should keep the returned Subscription from an asynchronous method if they may need to
 * cancel it, for example when the screen that passed the listener goes away.
 */
public interface IContacts {

    /**
     * 获取通讯录
     */
    Subscription fetchContacts(CallBackListener<ContactsInfo> callBackListener);

    /**
     * 获取分组通讯录
     */
    Subscription fetchContactsGroup(final String ucidGroupId, final CallBackListener<ContactsInfo> callBackListener);

    /**
     * 从服务端搜索通讯录
     */
    Subscription searchContacts(String name, final CallBackListener<ContactsSearchBean> callBackListener);

    /**
     * 添加关注、取消关注
     */
    Subscription setFollowing(String ucid, int isFollowed, CallBackListener<BaseResponseInfo> responseCallBackListener);

    /**
     * 根据 ucids 获取相应的关注状态
     */
    Subscription searchFollowStatus(final List<String> ucids, CallBackListener<Map<String, Boolean>> responseCallBackListener);

    /**
     * 创建联系人分组
     */
    Subscription createContractGroup(String groupName, CallBackListener<BaseResponse<CreateContractGroupResult>> responseCallBackListener);

    /**
     * 修改联系人分组名称
     */
    Subscription modifyContractGroupName(String groupId, String newGroupName, CallBackListener<BaseResponseInfo> responseCallBackListener);

    /**
     * 删除联系人分组
     */
    Subscription deleteContractGroup(String groupId, CallBackListener<BaseResponseInfo> responseCallBackListener);

    /**
     * 向联系人分组添加/移除联系人
     */
    Subscription setMemberToContractGroup(String groupId, String memberUcid, String action, CallBackListener<BaseResponseInfo> responseCallBackListener);

    /**
     * 获取联系人分组列表
     */
    Subscription fetchContactGroupList(CallBackListener<ContactGroupListResult> responseCallBackListener);

    /**
     * 获取联系人分组列表（从本地）
     */
    List<ContractGroup> fetchLocalContactGroupList();

    /**
     * 获取联系人分组及成员列表
     */
    Subscription fetchLocalContactGroupMembersList(CallBackListener<ContactGroupListResult> responseCallBackListener);

    /**
     * 获取联系人分组
     */
    ContractGroup getContractGroupById(String groupId);

    /**
     * 获取联系人分组成员列表
     */
    List<ContractGroupMember> getContractGroupMember(String groupId);

    /**
     * 搜索接口
     */
    Subscription search(String keyword, CallBackListener<IMSearchBean> callBackListener);
}
