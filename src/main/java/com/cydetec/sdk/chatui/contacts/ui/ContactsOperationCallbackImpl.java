/*
 * Carries out contact-list actions by starting screens from the single Activity passed in. It
 * dials numbers and opens one-to-one or group chats and user profiles through ChatUiSdk's jump
 * dependency. Group detail, org list and subscription list screens are started directly with
 * startActivity. Each method takes the data it needs from the user, conversation or org bean
 * handed to it by a list row.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.contacts.subscription.SubscriptionListActivity;
import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

public class ContactsOperationCallbackImpl implements ContactsOperationCallback {

    /**
     * Used as the context for every intent, dial request and toast, so this object must not
     * outlive the activity's use.
     */
    private final Activity mActivity;

    public ContactsOperationCallbackImpl(@NonNull Activity activity) {
        mActivity = activity;
    }

    @Override
    public void makePhoneCall(@NonNull ShortUserInfo userInfo) {
        // The number defaults to mobile. compPhone replaces it only when type is 2 and compPhone
        // is non-empty. Example: type 2 with an empty compPhone still dials mobile, and when the
        // chosen value is empty a toast is shown instead of dialing.
        String mobile = userInfo.mobile;
        if (userInfo.type == 2 && !TextUtils.isEmpty(userInfo.compPhone)) {
            mobile = userInfo.compPhone;
        }
        if (!TextUtils.isEmpty(mobile)) {
            ContactsUtil.dialPhoneNumber(mActivity, mobile);
        } else {
            ToastUtil.toast(mActivity, R.string.chatui_contacts_phone_number_is_empty);
        }
    }

    @Override
    public void goToUserChat(@NonNull ShortUserInfo userInfo) {
        // The single entry is serialized to JSON and handed to the chat extras builder. The chat
        // itself is addressed by the user's ucid.
        Map<String, String> extInfo = new HashMap<>(1);
        //联系人发起会话入口
        extInfo.put("port", "im_addressbook");
        Bundle convIntentExtras = ChatFragment.buildIntentExtras(JsonTools.toJson(extInfo))
                .userId(userInfo.ucid).get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mActivity, convIntentExtras);
    }

    @Override
    public void goToGroupChat(@NonNull ConvBean conv) {
        // Group chats are addressed by convId alone, with no extra JSON info, unlike goToUserChat.
        Bundle convIntentExtras = ChatFragment.buildIntentExtras().convId(conv.convId).get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mActivity, convIntentExtras);
    }

    @Override
    public void goToUserDetail(@NonNull ShortUserInfo userInfo) {
        // The profile screen receives both the ucid and the user type.
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mActivity, userInfo.ucid, userInfo.type);
    }

    @Override
    public void goToConvDetail(@NonNull ConvBean conv) {
        Intent intent = GroupConvDetailActivity.getStartIntent(mActivity, conv);
        mActivity.startActivity(intent);
    }

    @Override
    public void goToUserOrg(@NonNull UserOrgBean org) {
        Intent intent = OrgListActivity.getStartIntent(mActivity, org.orgName, org.orgCode);
        mActivity.startActivity(intent);
    }

    @Override
    public void goToSubscription() {
        Intent intent = SubscriptionListActivity.getStartIntent(mActivity);
        mActivity.startActivity(intent);
    }
}
