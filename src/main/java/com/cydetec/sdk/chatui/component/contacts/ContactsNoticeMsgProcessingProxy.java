/*
 * Picks out follow, unfollow and contacts-change notices from incoming IM messages and applies
 * them to local state. isNoticeMsg and handleNoticeMsg use the same three type codes, so every
 * message the first accepts is routed by the second. Follow and unfollow notices update the
 * follow-member table and post a FollowSettingEvent, but only when the acting user is the
 * logged-in user. Contacts-change notices edit a ucid list kept in UserConfigSP and write it back.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.component.contacts.bean.CContactsChangeNotifyBean;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowNoticeBean;
import com.cydetec.sdk.im.event.FollowSettingEvent;
import com.cydetec.sdk.chatui.component.contacts.bean.UnfollowNoticeBean;
import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.im.db.table.FollowMember;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ContactsNoticeMsgProcessingProxy implements NoticeMsgProcessingProxy {


    @Override
    public boolean isNoticeMsg(Msg msg) {
        int msgType = msg.getMsgType();
        // 170: 关注通知, 171: 取消关注通知, 904: 联系人变更通知
        return msgType == 170 || msgType == 171 || msgType == 904;
    }

    @Override
    public void handleNoticeMsg(Msg msg) {
        // The default branch ignores any other type, which isNoticeMsg already keeps from arriving
        // here.
        switch (msg.getMsgType()) {
            case 170:
                handleFollowNotice(msg);
                break;
            case 171:
                handleUnfollowNotice(msg);
                break;
            case 904:
                handleCNewContactsNumber(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 处理关注通知
     */
    private void handleFollowNotice(Msg msg) {
        // A content string that fails to parse yields null and the notice is dropped without side
        // effects.
        FollowNoticeBean noticeBean = JsonTools.fromJson(msg.getMsgContent(), FollowNoticeBean.class);
        if (noticeBean == null) {
            return;
        }

        // 如果关注者不是当前用户，丢掉
        if (!TextUtils.equals(noticeBean.followerUcid, IMManager.getInstance().getIMParam().ucid)) {
            return;
        }
        // 如果无关注用户的ucid，丢掉
        if (StringUtil.isBlanks(noticeBean.followedUcid)) {
            return;
        }

        // 如果无该标签，丢掉
        if (ContactsDBManager.getInstance().getFollowTagDaoHelper().getFollowTagById(noticeBean.tagId) == null) {
            return;
        }

        // 新增关注且本地无该用户信息时，拉取用户信息
        FollowMember followMember = new FollowMember(noticeBean.tagId, noticeBean.followedUcid);
        // A true result, together with no local user record, triggers a fetch of that one user's
        // profile.
        boolean isNewAddFollow = ContactsDBManager.getInstance().getFollowMemberDaoHelper().addFollowMember(followMember);
        if (isNewAddFollow && DBManager.getInstance().getUserDaoHelper().getUserById(noticeBean.followedUcid) == null) {
            Set<String> ucids = new HashSet<>();
            ucids.add(noticeBean.followedUcid);
            IMManager.getInstance().getUserImpl().updateUsers(ucids);
        }
        // The event is posted even when the member was already stored, so listeners refresh on
        // every accepted follow notice.
        EventBus.getDefault().post(new FollowSettingEvent());
    }

    /**
     * 处理取消关注通知
     */
    private void handleUnfollowNotice(Msg msg) {
        UnfollowNoticeBean noticeBean = JsonTools.fromJson(msg.getMsgContent(), UnfollowNoticeBean.class);
        if (noticeBean == null) {
            return;
        }
        // 如果取消关注者不是当前用户，丢掉
        if (!TextUtils.equals(noticeBean.unfollowerUcid, IMManager.getInstance().getIMParam().ucid)) {
            return;
        }
        // 如果无被取消关注用户的ucid，丢掉
        if (StringUtil.isBlanks(noticeBean.unfollowedUcid)) {
            return;
        }

        // Deletion is keyed only by the unfollowed ucid; unlike the follow path, no tag check is
        // made first.
        ContactsDBManager.getInstance().getFollowMemberDaoHelper().deleteFollowMember(noticeBean.unfollowedUcid);
        EventBus.getDefault().post(new FollowSettingEvent());
    }

    private void handleCNewContactsNumber(Msg msg) {
        // Only this handler guards against a null message or empty content before parsing.
        if (msg == null || TextUtils.isEmpty(msg.getMsgContent())) {
            return;
        }
        CContactsChangeNotifyBean changeBean = JsonTools.fromJson(msg.getMsgContent(), CContactsChangeNotifyBean.class);
        if (changeBean == null) {
            return;
        }
        // A missing stored list is replaced by an empty one so the removals and the contains check
        // below cannot hit null.
        ArrayList<String> contactsInPrirevio = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getContactsInPrirevio();
        if (contactsInPrirevio == null) {
            contactsInPrirevio = new ArrayList<>();
        }
        String userId = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getUserID();
        // Type 1 removes both parties, so for a list [a, b], request a to b gives []. Type 2 adds
        // the requester only when the current user is the target and the requester is not already
        // listed, so [a] with request b to the current user gives [a, b], and a repeat leaves it
        // unchanged.
        if (changeBean.type == 1) {
            contactsInPrirevio.remove(changeBean.requestUcid);
            contactsInPrirevio.remove(changeBean.toUcid);
        } else if (changeBean.type == 2) {
            if (TextUtils.equals(userId, changeBean.toUcid) && !contactsInPrirevio.contains(changeBean.requestUcid)) {
                contactsInPrirevio.add(changeBean.requestUcid);
            }
        }
        // The list is written back for every parsed notice, including types other than 1 and 2,
        // which leave it unchanged.
        UserConfigSP.getInstance(IMManager.getInstance().getContext()).setContactsInPrirevio(contactsInPrirevio);
    }
}
