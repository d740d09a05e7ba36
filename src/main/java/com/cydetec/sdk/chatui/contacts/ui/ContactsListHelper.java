/*
 * Builds the flat list of top-level entries for the contacts screen, in a fixed order. An
 * organization entry comes first, but only when the current user's info carries an org. A
 * subscription entry is always added. When contacts data is present, a "following" label follows,
 * then one tag entry per follow tag, then a "groups" label and a single group entry. Every item
 * receives the same ContactsOperationCallback, and the child rows use it to turn clicks into
 * navigation. Follow-tag users and group conversations are passed through the ContactsUtil pinyin
 * sorters before their child rows are created, so rows appear in the order the sorters leave.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.ContactUserChildItem;
import com.cydetec.sdk.chatui.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.contacts.ui.childlist.GroupChildItem;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactOrgListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactSubsriptionListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.LabelListItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

class ContactsListHelper {

    private static final String TAG = "ContactsListHelper";

    /**
     * Never returns null. Example: with org info present and two follow tags, the result holds
     * org, subscription, label, tag, tag, label and groups, seven items in all. With contactsInfo
     * null it holds only the org and subscription entries, or just the subscription entry when
     * there is no org.
     */
    @NonNull
    static List<IContactListItem> convertContactsList(ContactsInfo contactsInfo, @NonNull ContactsOperationCallback callback) {
        List<IContactListItem> groupItems = new ArrayList<>();
        Context context = ContextHolder.appContext();
        // 是否展示我的公司组织架构
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        // Both the user info and its org must be non-null; otherwise the org entry is left out and
        // the list starts with the subscription entry.
        if (myInfoBean != null && myInfoBean.userOrgBean != null) {
            groupItems.add(new ContactOrgListItem(R.drawable.chatui_contacts_my_org, myInfoBean.userOrgBean,
                    context.getString(R.string.chatui_contacts_label_my_org), callback));
        }
        //订阅号
        groupItems.add(new ContactSubsriptionListItem(callback));
        //联系人数据
        if (contactsInfo == null) {
            // Without contacts data, neither label nor any tag or group entry is added.
            return groupItems;
        }

        // This label is added even when followTagList turns out empty, and then it stands with no
        // tag entries after it.
        groupItems.add(new LabelListItem(-11,
                context.getString(R.string.chatui_contacts_label_my_following)));
        convertMyFollowingItems(contactsInfo.followTagList, groupItems, callback);

        // The groups label is always followed by exactly one entry, because convertMyGroupItems
        // appends one on every path.
        groupItems.add(new LabelListItem(-10,
                context.getString(R.string.chatui_contacts_label_my_groups)));
        convertMyGroupItems(context, contactsInfo.groupConvList, groupItems, callback);
        return groupItems;
    }

    /**
     * Appends exactly one ContactTagListItem with id -1. Its children are either one
     * GroupChildItem per conversation or a single EmptyViewChildItem carrying the empty-groups
     * prompt.
     */
    private static void convertMyGroupItems(Context context, List<ConvBean> groupConvList,
                                            List<IContactListItem> outGroupedItems,
                                            @NonNull ContactsOperationCallback callback) {
        List<IContactListChildItem> items = new ArrayList<>();
        if (CollectionUtil.isEmpty(groupConvList)) {
            Logg.d(TAG, "groupConvList is empty: " + groupConvList);
            CharSequence promptMsg = ContextHolder.appContext().getString(R.string.chatui_contacts_list_empty_groups_prompt);
            items.add(new EmptyViewChildItem(promptMsg));
        } else {
            Logg.d(TAG, "groupConvList size: %d", groupConvList.size());
            //对原始数据排序
            ContactsUtil.sortConvNameByPinYin(groupConvList);
            // The loop reads groupConvList after the sort call, so children are created in
            // whatever order the sort leaves in the list.
            for (ConvBean groupConv : groupConvList) {
                items.add(new GroupChildItem(groupConv, callback));
            }
        }
        outGroupedItems.add(new ContactTagListItem(-1,
                context.getString(R.string.chatui_contacts_label_my_groups), items));
    }

    /**
     * Appends one ContactTagListItem per follow tag, keyed by tagId and titled with the tag text,
     * and appends nothing when the list is empty. Each tag's users list must be non-null, since
     * size() and isEmpty() are called on it unguarded.
     */
    private static void convertMyFollowingItems(List<FollowTagBean> followTagList,
                                                @NonNull List<IContactListItem> outGroupedItems,
                                                @NonNull ContactsOperationCallback callback) {
        if (CollectionUtil.isEmpty(followTagList)) {
            Logg.e(TAG, "FollowTagList is empty: " + followTagList);
            return;
        }
        Logg.d(TAG, "followTagList size: %d", followTagList.size());
        for (FollowTagBean item : followTagList) {
            Logg.d(TAG, "tag: %s, tagId: %d, userCount: %d", item.tag, item.tagId, item.users.size());
            List<IContactListChildItem> items = new ArrayList<>();
            if (item.users.isEmpty()) {
                // An empty tag still gets an entry, holding one prompt row chosen by tagId.
                CharSequence promptMsg = getEmptyViewPromptMsg(item.tagId);
                items.add(new EmptyViewChildItem(promptMsg));
            } else {
                //对原始数据排序
                ContactsUtil.sortUserNameByPinYin(item.users);
                for (ShortUserInfo user : item.users) {
                    // The flag is true only for tagId 2. It makes ContactUserChildItem hide the
                    // org name and the call button for these users.
                    items.add(new ContactUserChildItem(user, callback, item.tagId == 2));
                }
            }
            outGroupedItems.add(new ContactTagListItem(item.tagId, item.tag, items));
        }
    }

    /**
     * tagId 1 and 2 map to their own prompt strings. Any other id logs an error and falls back to
     * the unknown-group prompt, so a tagId of 3, for example, shows that fallback.
     */
    private static CharSequence getEmptyViewPromptMsg(int tagId) {
        Context context = ContextHolder.appContext();
        switch (tagId) {
            case 1:
                return context.getString(R.string.chatui_contacts_list_empty_colleague_prompt);
            case 2:
                return context.getString(R.string.chatui_contacts_list_empty_client_or_owner_prompt);
            default:
                Logg.e(TAG, "unknown tagId: %d", tagId);
                return context.getString(R.string.chatui_contacts_list_unknown_group_prompt);
        }
    }

}
