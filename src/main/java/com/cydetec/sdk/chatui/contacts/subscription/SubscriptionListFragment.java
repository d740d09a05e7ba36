/*
 * Loads the user's subscription accounts and shows them in a vertical RecyclerView. When the view
 * is created it first shows a loading row, then requests the account list from the IM instance. If
 * the response contains accounts, they are sorted by pinyin, wrapped into clickable items that
 * share one operation callback, and handed to the adapter. A missing list or an error ends in the
 * empty row. The request's subscription is kept so it can be cancelled when the view is destroyed.
 */
package com.cydetec.sdk.chatui.contacts.subscription;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.ISubscriptionListItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionNormalListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅号列表
 */
public class SubscriptionListFragment extends ChatUiBaseFragment {

    private static final String TAG = SubscriptionListFragment.class.getSimpleName();

    /**
     * The fragment's class name serves as the image-load tag passed to every bound item.
     */
    private static final Object IMAGE_LOAD_TAG = TAG;

    public static SubscriptionListFragment newInstance() {
        return new SubscriptionListFragment();
    }

    private SubscriptionListAdapter mAdapter;
    /**
     * Holds the in-flight fetch so that onDestroyView can cancel it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_subscription_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_subscription_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SubscriptionListAdapter(IMAGE_LOAD_TAG);
        recyclerView.setAdapter(mAdapter);

        // The loading row goes in first, so the list is not blank while the request is pending.
        mAdapter.showLoadingView();
        mCompositeSubscription.add(IM.getInstance().fetchAccountList(new CallBackListener<AccountListBean>() {
            @Override
            public void onResponse(AccountListBean accountListBean) {
                // Stays null when the response or its subscribe list is null; setItems turns null
                // into the empty row.
                List<ISubscriptionListItem> items = null;
                if (accountListBean != null && accountListBean.subscribeList != null) {
                    // The response list is sorted in place before conversion, so item order
                    // follows the sorted accounts.
                    ContactsUtil.sortOfficialAccountByPinYin(accountListBean.subscribeList);
                    // One callback instance, tied to the current activity, is shared by every
                    // item.
                    items = convertOrgList(accountListBean.subscribeList, new ContactsOperationCallbackImpl(getActivity()));
                }
                mAdapter.setItems(items);
            }

            @Override
            public void onError(IMException e) {
                // Errors are only logged; the user sees the empty row rather than an error
                // message.
                Logg.e(TAG, "queryUserOrg error", e);
                mAdapter.showEmptyView();
            }
        }));
    }

    private List<ISubscriptionListItem> convertOrgList(List<AccountDetailInfo> accountDetailInfoList, @NonNull ContactsOperationCallback callback) {
        // Presized to the source list. Each account becomes exactly one normal item, in the same
        // order.
        List<ISubscriptionListItem> items = new ArrayList<>(accountDetailInfoList.size());
        for (AccountDetailInfo one : accountDetailInfoList) {
            items.add(new SubscriptionNormalListItem(one, callback));
        }
        return items;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from reaching the adapter after the view is gone.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public Context getPluginContext() {
        return null;
    }
}
