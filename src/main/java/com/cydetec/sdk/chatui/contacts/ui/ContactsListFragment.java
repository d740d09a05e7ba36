/*
 * Shows the user's contacts in an expandable list and keeps the list current. When the view is
 * created, the fragment builds one operation callback, wires the search button, attaches a
 * ContactsListAdapter that also handles child clicks, requests the contacts from the IM instance,
 * and registers on the default EventBus. ContactsListHelper converts each response into group
 * items, which replace the adapter's contents; an error shows a toast. Group title changes, member
 * additions or removals, ownership transfers and follow-setting changes each trigger a fresh
 * fetch. Destroying the view unregisters from the bus and cancels outstanding requests.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.CommonSdk;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.FollowSettingEvent;
import com.cydetec.sdk.im.event.GroupConvAddMembersEvent;
import com.cydetec.sdk.im.event.GroupConvChangeTitleEvent;
import com.cydetec.sdk.im.event.GroupConvLeaveEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class ContactsListFragment extends ChatUiBaseFragment implements View.OnClickListener {

    private ContactsListAdapter mContactsListAdapter;

    private static final int REQ_GO_TO_GROUP_CONV_DETAIL = 1;

    /**
     * Created for each view and passed into every converted contact item.
     */
    private ContactsOperationCallback mCallback;

    /**
     * Collects every fetch made for the current view. The field is not final because onDestroyView
     * replaces it.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_contacts_main, container, false);
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before the first fetch, because updateContactsInfo passes it to the converter.
        mCallback = new ContactsOperationCallbackImpl(getActivity());
        ViewHelper.findView(view, R.id.chatui_btn_contacts_search_contacts).setOnClickListener(this);

        ExpandableListView expandableListView = ViewHelper.findView(view, R.id.expandable_list_view_contacts_list);
        mContactsListAdapter = new ContactsListAdapter(getActivity());
        expandableListView.setAdapter(mContactsListAdapter);
        expandableListView.setOnChildClickListener(mContactsListAdapter);
        // The adapter is attached before fetching, so any response has an adapter to update. Bus
        // registration comes after.
        fetchContactsList();
        EventBus.getDefault().register(this);
    }

    private void fetchContactsList() {
        // Each event handler calls this again, so several requests can be in flight at once; each
        // result replaces the whole list.
        Subscription subscription = IM.getInstance().fetchContacts(mFetchContactsCallback);
        mSubscriptions.add(subscription);
    }

    /**
     * Created once with the fragment and reused by every fetch.
     */
    private final CallBackListener<ContactsInfo> mFetchContactsCallback = new CallBackListener<ContactsInfo>() {
        @Override
        public void onResponse(ContactsInfo contactsInfo) {
            updateContactsInfo(contactsInfo);
            Logg.i(TAG, "fetchContacts.onResponse, contactsInfo: %s", contactsInfo);
        }

        @Override
        public void onError(IMException e) {
            // Only a toast and a log entry; the list keeps whatever it last showed.
            Toast.makeText(getContext(), R.string.chatui_contacts_fail_to_get_contacts_list, Toast.LENGTH_SHORT).show();
            Logg.e(TAG, "fetchContacts.onError", e);
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated. EventBus rejects registering an object
        // that is already registered, so a recreated view needs this call to run first.
        EventBus.getDefault().unregister(this);
        mSubscriptions.unsubscribe();
        // A fresh container is made so that fetches after the view is recreated are tracked by one
        // that has not been unsubscribed.
        mSubscriptions = new TrimOnAddCompositeSubscription();
        super.onDestroyView();
    }

    private void updateContactsInfo(ContactsInfo contactsInfo) {
        // The whole response is logged as pretty-printed JSON only when the SDK dependency reports
        // debug mode.
        if (CommonSdk.getDependency().isDebug()) {
            String debugJson = JsonTools.toPrettyJsonString(contactsInfo);
            Logg.i(TAG, "contact info: " + debugJson);
        }
        List<IContactListItem> list = ContactsListHelper.convertContactsList(contactsInfo, mCallback);
        // The single-argument update reloads, so each response fully replaces the groups.
        mContactsListAdapter.updateList(list);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.chatui_btn_contacts_search_contacts) {
            startActivity(new Intent(getContext(), TotalSearchActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(GroupConvChangeTitleEvent event) {
        Logg.i(TAG, "GroupConvChangeTitleEvent: convId: %d, newTitle: %s", event.convId, event.newTitle);
        fetchContactsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupMemberEvent(GroupConvAddMembersEvent event) {
        Logg.i(TAG, "GroupConvAddMembersEvent: convId: %d, newMembers: %s", event.convId, event.addMembers);
        // An event with no added members is logged but does not trigger a refetch.
        if (CollectionUtil.isEmpty(event.addMembers)) {
            return;
        }
        fetchContactsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteGroupMemberEvent(GroupConvLeaveEvent event) {
        Logg.i(TAG, "GroupConvLeaveEvent: convId: %d, delMembers: %s", event.convId, event.delMembers);
        // Likewise, an empty removal list causes no refetch.
        if (CollectionUtil.isEmpty(event.delMembers)) {
            return;
        }
        fetchContactsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        Logg.i(TAG, "GroupConvTransferEvent: convId: %d, newAdmin: %s", event.convId, event.newAdminId);
        // An ownership transfer always refetches, with no check on the event's contents.
        fetchContactsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChangeEvent(FollowSettingEvent event) {
        Logg.i(TAG, "FollowSettingEvent");
        // A follow-setting change refetches without reading any field of the event.
        fetchContactsList();
    }
}
