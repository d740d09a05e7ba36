/*
 * Shows conversations in a RecyclerView. setDatas copies the given list and redraws all rows. Each
 * bind fills a row from one ConvBean and wires tap and long press to the listener with that row's
 * conversation. The latest message becomes a short text by its type. The time appears only when a
 * send time is set, and the unread badge hides at zero. The messages tab and the folded accounts
 * screen both use it.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation rows: avatar, name, the newest message's text and time, the unread count; conversations stuck
 * to the top on their own background.
 */
public class ConvListAdapter extends RecyclerView.Adapter<ConvListAdapter.ViewHolder> {

    /** What a tap or a long press on a row does. */
    public interface OnConvClickListener {
        void onConvClick(View view, ConvBean convBean);

        boolean onConvLongClick(View view, ConvBean convBean);
    }

    private final Context mContext;
    private final OnConvClickListener mListener;
    /**
     * An owned copy: later changes to the caller's list don't reach the adapter until setDatas
     * runs again.
     */
    private final List<ConvBean> mConvs = new ArrayList<>();

    public ConvListAdapter(Context context, OnConvClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setDatas(List<ConvBean> convs) {
        mConvs.clear();
        // A null list empties the adapter instead of failing.
        if (convs != null) {
            mConvs.addAll(convs);
        }
        // Redraws every row; there is no per-row diff.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_conv_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ConvBean conv = mConvs.get(position);
        // Only stickyTopStatus 1 gets the sticky background and any other value gets white. The
        // background is set on every bind, which also resets a recycled row.
        holder.itemView.setBackgroundResource(conv.stickyTopStatus == 1 ? R.color.chatui_conv_list_sticky_bg
                : R.color.white);
        holder.mNameTextView.setText(conv.name);
        holder.mLatestMsgTextView.setText(latestText(conv.latestMsg));
        // A missing message, or a send time of 0 or less, leaves the time blank instead of
        // formatting it.
        holder.mTimeTextView.setText(conv.latestMsg != null && conv.latestMsg.getSendTime() > 0
                ? ChatDateUtil.formatChatTime(conv.latestMsg.getSendTime()) : "");
        holder.mUnreadTextView.setVisibility(conv.unReadCount > 0 ? View.VISIBLE : View.GONE);
        // The count is set even at zero, where the badge is hidden anyway.
        holder.mUnreadTextView.setText(String.valueOf(conv.unReadCount));
        ConvUiHelper.loadAvatar(mContext, conv.avatarUrl, holder.mAvatarImageView, R.dimen.chatui_chat_avatar_size,
                R.dimen.chatui_chat_avatar_size, true);
        // New listeners are made on each bind and capture this row's conv, so a recycled view
        // never reports the conversation it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConvClick(v, conv);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mListener.onConvLongClick(v, conv);
            }
        });
    }

    /** A text message shows its text, an image a label, any other message a general label. */
    private String latestText(Msg msg) {
        // With no latest message, the line is empty.
        if (msg == null) {
            return "";
        }
        switch (msg.getMsgType()) {
            // -1 shows the content as is; -2 is the image type, as in MsgHandlerManager, and shows
            // a label.
            case -1:
                return msg.getMsgContent();
            case -2:
                return mContext.getString(R.string.chatui_conv_list_msg_image);
            default:
                return mContext.getString(R.string.chatui_conv_list_msg_other);
        }
    }

    @Override
    public int getItemCount() {
        return mConvs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatarImageView;
        final TextView mNameTextView;
        final TextView mLatestMsgTextView;
        final TextView mTimeTextView;
        final TextView mUnreadTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = itemView.findViewById(R.id.chatui_iv_conv_avatar);
            mNameTextView = itemView.findViewById(R.id.chatui_tv_conv_name);
            mLatestMsgTextView = itemView.findViewById(R.id.chatui_tv_conv_latest_msg);
            mTimeTextView = itemView.findViewById(R.id.chatui_tv_conv_time);
            mUnreadTextView = itemView.findViewById(R.id.chatui_tv_conv_unread);
        }
    }
}
