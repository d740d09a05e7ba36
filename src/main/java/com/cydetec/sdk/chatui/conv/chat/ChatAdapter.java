/*
 * Backs the chat message RecyclerView: it holds the message list, asks MsgHandlerManager for a
 * view type per message, and gets from it the MsgItemHandler that builds and binds rows of that
 * type. Each view holder owns one handler obtained in onCreateViewHolder and forwards binding to
 * it, so view type, creation and binding all go through the same manager, which receives this
 * adapter, the context and the ChatContext at construction. setDatas replaces the whole list,
 * while add appends one message at the end. An image click becomes a gallery launch through the
 * ChatContext's message-operation dependency.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgItemHandler;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChatAdapter";

    private final MsgHandlerManager mMsgHandlerManager;

    @NonNull private final Context mContext;
    @NonNull private final ChatContext mChatContext;

    /**
     * The only data store; getDatas returns this live list, not a copy, so outside edits must be
     * followed by a notify call.
     */
    private final List<Msg> mMsgs = new ArrayList<>();

    ChatAdapter(@NonNull Context context, @NonNull ChatContext chatContext) {
        mContext = context;
        mChatContext = chatContext;
        final MsgHandlerParam msgHandlerParam = new MsgHandlerParam(this, context, mChatContext);
        mMsgHandlerManager = new MsgHandlerManager(msgHandlerParam);
    }

    /**
     * 设置列表数据源
     *
     * @param datas 消息列表
     */
    public void setDatas(@Nullable List<Msg> datas) {
        // A null or empty argument leaves the adapter empty instead of failing.
        mMsgs.clear();
        if (CollectionUtil.isNotEmpty(datas)) {
            mMsgs.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<Msg> getDatas() {
        return mMsgs;
    }

    public Msg getItem(int pos) {
        return mMsgs.get(pos);
    }

    public int getCount() {
        return mMsgs.size();
    }

    public void add(Msg msg) {
        mMsgs.add(msg);
        // Only the new last row is announced; for example, a list that grows from 10 to 11
        // messages reports position 10.
        notifyItemInserted(mMsgs.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MsgItemHandler msgItemHandler = mMsgHandlerManager.obtain(viewType);
        return new ChatItemViewHolder(msgItemHandler, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reports each bind to the analytics bridge before the row is filled.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        // The cast holds because onCreateViewHolder returns only ChatItemViewHolder instances.
        final ChatItemViewHolder chatItemViewHolder = (ChatItemViewHolder) holder;
        chatItemViewHolder.bindView(holder.itemView, getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        final Msg msg = getItem(position);
        return mMsgHandlerManager.getItemViewType(msg);
    }

    @Override
    public int getItemCount() {
        return mMsgs.size();
    }

    private static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        private final MsgItemHandler mMsgItemHandler;

        public ChatItemViewHolder(MsgItemHandler msgItemHandler, ViewGroup parent) {
            // The handler inflates the row view, so the holder and its view stay tied to one
            // handler for their lifetime.
            super(msgItemHandler.getView(parent));
            mMsgItemHandler = msgItemHandler;
        }

        public void bindView(@NonNull View view, @NonNull Msg msg, int position) {
            mMsgItemHandler.bindView(view, msg, position);
        }
    }

    void onChatImageClicked(ChatImageClickEvent event) {
        Logg.d(TAG, "onChatImageClicked: " + event);
        if (event == null || event.msg == null) {
            return;
        }

        final String userId = mChatContext.getMyUserId();
        final List<Msg> msgs = getDatas();

        // Collects every image in the loaded messages, in list order, along with the index of the
        // clicked message's image in that list.
        Pair<List<ChatImageBrowseBean>, Integer> allChatImages = ChatAdapterHelper.getAllChatImages(mContext, msgs, event.msg, userId);
        List<ChatImageBrowseBean> imgList = allChatImages.first;

        int initialIndex = allChatImages.second;

        // An empty result means no image could be built from the loaded messages, so a toast is
        // shown instead of opening the browser.
        if (!imgList.isEmpty()) {
            mChatContext.getChatMsgOperationDependency().onImageMsgClick(mContext, mChatContext.getConvBean(), event.msg, event.clickedView, imgList, initialIndex);
            Logg.d(TAG, "onImageMsgClick: imgListSize: %d, initialIndex: %d", imgList.size(), initialIndex);
        } else {
            ToastUtil.toast(mContext, R.string.chatui_chat_corresponding_image_not_found);
            Logg.e(TAG, "onImageMsgClick: image not found");
        }
    }
}
