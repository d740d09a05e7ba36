/*
 * Hosts the conversation list. onViewCreated sets up the RecyclerView and adapter, adds the host's
 * empty view if there is one, and registers on EventBus. The list reloads from
 * IM.getInstance().fetchConvList in onResume and on every ConvListChangedEvent. Each fetch's
 * subscription goes into mSubscriptions; onDestroyView cancels them and drops the EventBus
 * registration. Taps and long presses go to the conv-list dependency.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatConvListDependency;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.ConvListChangedEvent;
import com.cydetec.sdk.im.exception.IMException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The user's conversations (the messages tab): a tap opens the chat, a long press offers sticky, do-not-disturb
 * and delete (DefaultChatConvListDependency). The list reloads whenever it shows and when the conversations
 * change.
 */
public class ConversationListFragment extends Fragment implements ConvListAdapter.OnConvClickListener {
    private static final String TAG = "ConversationListFragment";

    /**
     * A fixed default instance, created here, not taken from ChatUiSdk.
     */
    private final IChatConvListDependency mConvListDependency = new DefaultChatConvListDependency();
    /**
     * Collects the subscription of every fetch so that onDestroyView can cancel them together.
     */
    private final TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private ConvListAdapter mAdapter;
    private FrameLayout mEmptyContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_conv_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = view.findViewById(R.id.chatui_rv_conv_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConvListAdapter(getActivity(), this);
        listView.setAdapter(mAdapter);
        mEmptyContainer = view.findViewById(R.id.chatui_fl_conv_list_empty);
        // The empty view comes from the host's page config; without one, the empty container stays
        // blank.
        if (ChatUiSdk.getChatUiPageConfigDependency() != null) {
            mEmptyContainer.addView(ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(getActivity(),
                    mEmptyContainer, false, 0));
        }
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen, such as a chat,
        // was in front.
        loadConvList();
    }

    /**
     * Delivered on the main thread; each event starts a full reload rather than a partial update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvListChanged(ConvListChangedEvent event) {
        loadConvList();
    }

    private void loadConvList() {
        // Each call adds another subscription. A resume and a change event close together start
        // two fetches, and whichever answer arrives last decides the rows.
        mSubscriptions.add(IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convs) {
                mAdapter.setDatas(convs);
                // The empty view shows exactly when the fetched list has no conversations.
                mEmptyContainer.setVisibility(convs.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(IMException e) {
                // A failed fetch is only logged, and the list keeps what it showed before.
                Logg.e(TAG, "fetchConvList", e);
            }
        }));
    }

    @Override
    public void onConvClick(View view, ConvBean convBean) {
        mConvListDependency.onConvListChatAndGroupItemClick(getActivity(), convBean, view);
    }

    @Override
    public boolean onConvLongClick(View view, ConvBean convBean) {
        return mConvListDependency.onConvListChatAndGroupItemLongClick(getActivity(), convBean, view);
    }

    @Override
    public void onDestroyView() {
        // Unregister and cancel first, undoing what onViewCreated and loadConvList started.
        EventBus.getDefault().unregister(this);
        mSubscriptions.unsubscribe();
        super.onDestroyView();
    }
}
