/*
 * Contacts operations for the chat UI. Each network call wraps a ContactsApi request in
 * IMRequest.run. Inside the lambda, IMRequest.ok gives the response, and the method returns either
 * its data field or the whole response, depending on the listener's type. The group-list fetch and
 * the follow sync also write to local tables before answering. The local getters read
 * ContactsDBManager directly on the calling thread, and they return values instead of using a
 * listener.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.text.TextUtils;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupListResult;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroup;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroupMember;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.FollowMember;
import com.cydetec.sdk.im.db.table.FollowTag;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.IMRequest;
import com.cydetec.sdk.im.net.api.IMApi;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * The contacts' calls against the IM server and the contacts' data on the device; each runs on the IM thread
 * and answers on the main thread.
 */
public class ContactsImpl implements IContacts {

    /**
     * Asks IMNetManager for the proxy on every call, and nothing is cached here.
     */
    private static ContactsApi api() {
        return IMNetManager.getInstance().createApi(ContactsApi.class);
    }

    /**
     * The shared database manager, used both inside request lambdas and from the synchronous
     * getters.
     */
    private static ContactsDBManager db() {
        return ContactsDBManager.getInstance();
    }

    @Override
    public Subscription fetchContacts(CallBackListener<ContactsInfo> callBackListener) {
        // Delegates to the IM core instead of this class's own api.
        return IM.getInstance().fetchContacts(callBackListener);
    }

    @Override
    public Subscription fetchContactsGroup(String ucidGroupId, CallBackListener<ContactsInfo> callBackListener) {
        // The listener gets only the data field, and null if the server sent none.
        return IMRequest.run(() -> IMRequest.ok(api().fetchContactsGroup(ucidGroupId)).data, callBackListener);
    }

    /**
     * Same pattern as above: the listener receives the data field only.
     */
    @Override
    public Subscription searchContacts(String name, CallBackListener<ContactsSearchBean> callBackListener) {
        return IMRequest.run(() -> IMRequest.ok(api().searchContacts(name)).data, callBackListener);
    }

    @Override
    public Subscription setFollowing(String ucid, int isFollowed, CallBackListener<BaseResponseInfo> listener) {
        // The call returns no data, so the whole BaseResponseInfo goes to the listener. isFollowed
        // is sent as status: 1 follows and 0 unfollows.
        return IMRequest.run(() -> IMRequest.ok(api().setFollowing(ucid, isFollowed)), listener);
    }

    @Override
    public Subscription searchFollowStatus(List<String> ucids, CallBackListener<Map<String, Boolean>> listener) {
        // The ids are joined for the single query parameter, so ["u1", "u2"] is sent as "u1,u2"
        // and an empty list as "".
        return IMRequest.run(() -> IMRequest.ok(api().searchFollowStatus(TextUtils.join(",", ucids))).data, listener);
    }

    @Override
    public Subscription createContractGroup(String groupName,
                                            CallBackListener<BaseResponse<CreateContractGroupResult>> listener) {
        // Passes the whole BaseResponse, matching the listener's type, instead of just its data.
        return IMRequest.run(() -> IMRequest.ok(api().createContractGroup(groupName)), listener);
    }

    @Override
    public Subscription modifyContractGroupName(String groupId, String newGroupName,
                                                CallBackListener<BaseResponseInfo> listener) {
        // Another call with no data, so the listener gets the response itself.
        return IMRequest.run(() -> IMRequest.ok(api().modifyContractGroupName(groupId, newGroupName)), listener);
    }

    @Override
    public Subscription deleteContractGroup(String groupId, CallBackListener<BaseResponseInfo> listener) {
        // The whole response goes to the listener, as with the other changes.
        return IMRequest.run(() -> IMRequest.ok(api().deleteContractGroup(groupId)), listener);
    }

    @Override
    public Subscription setMemberToContractGroup(String groupId, String memberUcid, String action,
                                                 CallBackListener<BaseResponseInfo> listener) {
        // The action is passed through unchanged, and the API expects "add" or "delete".
        return IMRequest.run(() -> IMRequest.ok(api().setMemberToContractGroup(groupId, memberUcid, action)),
                listener);
    }

    /** The groups from the server, kept on the device. */
    @Override
    public Subscription fetchContactGroupList(CallBackListener<ContactGroupListResult> listener) {
        return IMRequest.run(() -> {
            // The server list is fetched inside the request, so the save below runs on the same
            // worker path.
            ContactGroupListResult result = IMRequest.ok(api().fetchContactGroupList()).data;
            // Saves only when groups came back. A null result or a null group list skips the save
            // and reaches the listener unchanged.
            if (result != null && result.groups != null) {
                // Happens before the result is returned, so a local read made after the callback
                // already sees these groups.
                db().saveContractGroups(result.groups);
            }
            return result;
        }, listener);
    }

    @Override
    public List<ContractGroup> fetchLocalContactGroupList() {
        // Synchronous, on the caller's thread. It differs from fetchLocalContactGroupMembersList
        // only in passing false rather than true as the second argument.
        return db().getContractGroups(null, false);
    }

    @Override
    public Subscription fetchLocalContactGroupMembersList(CallBackListener<ContactGroupListResult> listener) {
        return IMRequest.run(() -> {
            // Wraps the local rows in the server's result type, so one listener type serves both
            // the server and the local fetch.
            ContactGroupListResult result = new ContactGroupListResult();
            // Reads the database inside the request lambda, off the caller's thread, unlike the
            // plain local getters.
            result.groups = db().getContractGroups(null, true);
            return result;
        }, listener);
    }

    @Override
    public ContractGroup getContractGroupById(String groupId) {
        List<ContractGroup> groups = db().getContractGroups(groupId, false);
        // Relies on the query returning a list, not null. Several matches yield the first, and
        // none yields null.
        return groups.isEmpty() ? null : groups.get(0);
    }

    @Override
    public List<ContractGroupMember> getContractGroupMember(String groupId) {
        // Synchronous read, straight from the database manager.
        return db().getContractGroupMembers(groupId);
    }

    @Override
    public Subscription search(String keyword, CallBackListener<IMSearchBean> callBackListener) {
        // Same data-only pattern as the contacts search.
        return IMRequest.run(() -> IMRequest.ok(api().search(keyword)).data, callBackListener);
    }

    /** Stores the user's follow tags and followed users (from the contacts list) in the IM database. */
    public Subscription syncFollowData(CallBackListener<List<FollowTagBean>> listener) {
        return IMRequest.run(() -> {
            // Calls IMApi directly instead of going through IM.getInstance().fetchContacts, so the
            // fetch runs inside this request and its result can be stored before answering.
            ContactsInfo contacts = IMRequest.ok(IMNetManager.getInstance().createApi(IMApi.class).fetchContacts()).data;
            // No contacts, or no tag list, becomes an empty list, so both writes below still run
            // with empty lists.
            List<FollowTagBean> tags = contacts != null && contacts.followTagList != null ? contacts.followTagList
                    : new ArrayList<FollowTagBean>();
            List<FollowTag> followTags = new ArrayList<>();
            List<FollowMember> followMembers = new ArrayList<>();
            // Flattens the tags into rows. Tag A with users u1 and u2, plus tag B with null users,
            // gives tag rows A and B and member rows (A, u1) and (A, u2).
            for (FollowTagBean tag : tags) {
                followTags.add(new FollowTag(null, tag.tagId, tag.tag));
                // A tag whose users are null still gets its tag row, just no member rows.
                if (tag.users != null) {
                    for (ShortUserInfo user : tag.users) {
                        followMembers.add(new FollowMember(tag.tagId, user.ucid));
                    }
                }
            }
            // Tags are inserted and members are replaced, in that order, before the listener is
            // answered.
            db().getFollowTagDaoHelper().insertFollowTagList(followTags);
            db().getFollowMemberDaoHelper().replaceFollowMembers(followMembers);
            // The listener gets the beans as received, not the stored rows.
            return tags;
        }, listener);
    }
}
