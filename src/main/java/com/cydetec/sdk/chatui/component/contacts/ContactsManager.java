/*
 * Process-wide entry point for contacts, follow and contact-group operations, implementing
 * IContacts by passing every call straight to a ContactsImpl. init must run before any other
 * method because it creates that ContactsImpl, and until then every delegating method would
 * dereference null. init also prepares the contacts database for the given user and network flag,
 * registers the notice proxy with IM, and then starts a follow-data sync whose result is only
 * logged. No state is held here beyond the impl and the proxy.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupListResult;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroup;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroupMember;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.List;
import java.util.Map;

import rx.Subscription;

public class ContactsManager implements IContacts {

    /**
     * One proxy instance lives with the singleton and is handed to IM on every init; its follow
     * handlers read the contacts database that init prepares.
     */
    private final ContactsNoticeMsgProcessingProxy mContactsNoticeMsgProcessingProxy = new ContactsNoticeMsgProcessingProxy();

    private static final String TAG = "ContactsManager";
    /**
     * Null until init runs; init replaces it with a new instance each time it is called.
     */
    private ContactsImpl mContacts;

    private ContactsManager() {
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE the first time getInstance touches Inner, and
     * class initialization makes that creation thread-safe without explicit locking.
     */
    private static class Inner {
        private static final ContactsManager INSTANCE = new ContactsManager();
    }

    public static ContactsManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * The order matters: mContacts must exist before syncFollowData uses it, and the database is
     * initialized before the proxy is registered so incoming follow notices find their DAO helpers
     * ready.
     */
    public void init(Context context, final String ucid, boolean testNet) {
        mContacts = new ContactsImpl();
        ContactsDBManager.getInstance().init(context, ucid, testNet);
        IM.getInstance().setNoticeMsgProcessingProxy(mContactsNoticeMsgProcessingProxy);
        syncFollowData();
    }

    /**
     * 同步关注数据
     */
    private void syncFollowData() {
        // Fire-and-forget: the response is only logged as JSON and errors are logged, not passed
        // on, so init returns without waiting for the sync.
        mContacts.syncFollowData(new CallBackListener<List<FollowTagBean>>() {
            @Override
            public void onResponse(List<FollowTagBean> response) {
                Logg.i(TAG, "syncFollowData = " + JsonTools.toJson(response));
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "syncFollowData error", e);
            }
        });
    }

    /**
     * 获取通讯录
     */
    @Override
    public Subscription fetchContacts(CallBackListener<ContactsInfo> callBackListener) {
        // Each asynchronous method returns the impl's Subscription unchanged, so the caller can
        // unsubscribe to stop the callback.
        return mContacts.fetchContacts(callBackListener);
    }

    /**
     * 获取分组通讯录
     */
    @Override
    public Subscription fetchContactsGroup(final String ucidGroupId, final CallBackListener<ContactsInfo> callBackListener) {
        return mContacts.fetchContactsGroup(ucidGroupId, callBackListener);
    }

    /**
     * 从服务端搜索通讯录
     */
    @Override
    public Subscription searchContacts(String name, final CallBackListener<ContactsSearchBean> callBackListener) {
        return mContacts.searchContacts(name, callBackListener);
    }

    /**
     * 添加关注、取消关注
     */
    @Override
    public Subscription setFollowing(String ucid, int isFollowed, CallBackListener<BaseResponseInfo> responseCallBackListener) {
        // isFollowed is passed through as-is; this class attaches no meaning to its values.
        return mContacts.setFollowing(ucid, isFollowed, responseCallBackListener);
    }

    /**
     * 根据 ucids 获取相应的关注状态
     */
    @Override
    public Subscription searchFollowStatus(final List<String> ucids, CallBackListener<Map<String, Boolean>> responseCallBackListener) {
        return mContacts.searchFollowStatus(ucids, responseCallBackListener);
    }

    /**
     * 创建联系人分组
     */
    @Override
    public Subscription createContractGroup(String groupName, CallBackListener<BaseResponse<CreateContractGroupResult>> responseCallBackListener) {
        return mContacts.createContractGroup(groupName, responseCallBackListener);
    }

    /**
     * 修改联系人分组名称
     */
    @Override
    public Subscription modifyContractGroupName(String groupId, String newGroupName, CallBackListener<BaseResponseInfo> responseCallBackListener) {
        return mContacts.modifyContractGroupName(groupId, newGroupName, responseCallBackListener);
    }

    /**
     * 删除联系人分组
     */
    @Override
    public Subscription deleteContractGroup(String groupId, CallBackListener<BaseResponseInfo> responseCallBackListener) {
        return mContacts.deleteContractGroup(groupId, responseCallBackListener);
    }

    /**
     * 向联系人分组添加/移除联系人
     */
    @Override
    public Subscription setMemberToContractGroup(String groupId, String memberUcid, String action, CallBackListener<BaseResponseInfo> responseCallBackListener) {
        // The action string is forwarded untouched; any choice between adding and removing is made
        // further down.
        return mContacts.setMemberToContractGroup(groupId, memberUcid, action, responseCallBackListener);
    }

    /**
     * 获取联系人分组列表
     */
    @Override
    public Subscription fetchContactGroupList(CallBackListener<ContactGroupListResult> responseCallBackListener) {
        return mContacts.fetchContactGroupList(responseCallBackListener);
    }

    /**
     * 获取联系人分组列表（从本地）
     */
    @Override
    public List<ContractGroup> fetchLocalContactGroupList() {
        // Synchronous, unlike most methods here: the list is returned directly instead of through
        // a callback.
        return mContacts.fetchLocalContactGroupList();
    }

    /**
     * 获取联系人分组及成员列表
     */
    @Override
    public Subscription fetchLocalContactGroupMembersList(CallBackListener<ContactGroupListResult> responseCallBackListener) {
        // Although the name says local, the result still arrives through the callback and the call
        // returns a Subscription.
        return mContacts.fetchLocalContactGroupMembersList(responseCallBackListener);
    }

    /**
     * 获取联系人分组
     */
    @Override
    public ContractGroup getContractGroupById(String groupId) {
        // Synchronous lookup; whatever the impl returns for an unknown id is returned unchanged.
        return mContacts.getContractGroupById(groupId);
    }

    /**
     * 获取联系人分组成员列表
     */
    @Override
    public List<ContractGroupMember> getContractGroupMember(String groupId) {
        return mContacts.getContractGroupMember(groupId);
    }

    /**
     * 搜索接口
     */
    @Override
    public Subscription search(String keyword, CallBackListener<IMSearchBean> callBackListener) {
        return mContacts.search(keyword, callBackListener);
    }
}
