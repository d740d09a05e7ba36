/*
 * Adds the sender-side status parts to the base row. These are a send-status icon that spins for
 * status 1 and shows an abnormal icon for 4 or 6, an error prompt, and a delivered or read label.
 * Tapping the abnormal icon resends the message. Statuses 3 and 5 advance the latest delivered and
 * latest read messages in the shared ChatState, and the label comes from comparing this message
 * with those two, so labels depend on which rows have been bound. Subclasses must call
 * super.bindView.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.context.ChatState;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.MsgUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Right message item handler base class, for convenience.
 */
public abstract class BaseRightMsgHandler<HolderType extends BaseRightViewHolder>
        extends BaseMsgHandler<HolderType> implements View.OnClickListener {



    public BaseRightMsgHandler(@NonNull MsgHandlerParam param,
                               @LayoutRes int detailedLayoutResId) {
        // true selects the right-hand base layout and the own-avatar fallback in the base class.
        super(param, detailedLayoutResId, true);
    }

    @CallSuper
    @Override
    protected void bindView() {

        // Both steps read mMsg, which the base bindView sets before calling this.
        setupMessageSendStatus();
        setupMessageDeliverAndReadStatus();
    }

    private void setupMessageDeliverAndReadStatus() {

        ChatState chatState = mChatContext.getChatState();
        switch (mMsg.getStatus()) {
            case 3: {
                Msg latestDeliveredMessage = chatState.getLatestDeliveredMessage();
                // Only a strictly newer sendTime replaces the stored message; an equal time keeps
                // the earlier entry.
                if (latestDeliveredMessage == null ||  latestDeliveredMessage.getSendTime() < mMsg.getSendTime()) {
                    chatState.setLatestDeliveredMessage(mMsg);
                }
                break;
            }
            case 5: {
                Msg latestReadMessage = chatState.getLatestReadMessage();
                if (latestReadMessage == null ||  latestReadMessage.getSendTime() < mMsg.getSendTime()) {
                    chatState.setLatestReadMessage(mMsg);
                }
                break;
            }
        }

        TextView statusTextView = mViewHolder.mReadStatusTextView;

        boolean isStatusSet = false;
        Msg latestDeliveredMessage = chatState.getLatestDeliveredMessage();
        Msg latestReadMessage = chatState.getLatestReadMessage();

        // The delivered label is shown only while no read message is newer. For example, delivered
        // at 100 and read at 120 leaves the 100 row unlabelled. Delivered at 100 and read at 80
        // labels the 100 row delivered and the 80 row read.
        if (latestDeliveredMessage != null
                && MsgUtils.isSameMessage(mChatContext.getMyUserId(), latestDeliveredMessage, mMsg)
                && (latestReadMessage == null || latestReadMessage.getSendTime() <= latestDeliveredMessage.getSendTime())) {
            statusTextView.setText(R.string.chatui_chat_msg_delivered_tip);
            isStatusSet = true;
        }
        // 对方已读该消息，则立马显示已读，同时替换发送状态
        if (latestReadMessage != null && MsgUtils.isSameMessage(mChatContext.getMyUserId(), latestReadMessage, mMsg)) {
            // A positive mark-read time is formatted into the label; zero or a negative time uses
            // the label without a time.
            long markReadedTime = latestReadMessage.getMarkReadedTime();
            if (markReadedTime > 0) {
                statusTextView.setText(mContext.getString(R.string.chatui_chat_msg_mark_as_read_with_time,
                        ChatDateUtil.formatMarkReadTime(markReadedTime)));
            } else {
                statusTextView.setText(R.string.chatui_chat_msg_mark_as_read_no_time);
            }
            isStatusSet = true;
        }
        // Both checks can match the same message; the read text then wins because it is set last.
        statusTextView.setVisibility(isStatusSet ? View.VISIBLE : View.GONE);

    }

    private void setupMessageSendStatus() {
        ImageView statusImage = mViewHolder.mMsgStatusImageView;
        // A recycled view may still be spinning from an earlier status-1 bind.
        statusImage.clearAnimation();
        boolean isStatusSet = true;
        int imageResourceId;
        switch (mMsg.getStatus()) {
            case 1:
                imageResourceId = R.drawable.chatui_chat_loading_circle;
                // Turns once about the icon's centre every 1600 ms and repeats until
                // clearAnimation runs on a later bind.
                RotateAnimation animation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1600);
                animation.setRepeatCount(RotateAnimation.INFINITE);
                statusImage.startAnimation(animation);
                break;
            case 4:
            case 6:
                imageResourceId = R.drawable.chatui_ic_msg_status_abnormal_big;
                break;
            default:
                isStatusSet = false;
                imageResourceId = 0;
                break;
        }
        // INVISIBLE rather than GONE keeps the icon's space in the row.
        statusImage.setVisibility(isStatusSet ? View.VISIBLE : View.INVISIBLE);
        if (isStatusSet) {
            statusImage.setImageResource(imageResourceId);
        }

        int msgStatus = mMsg.getStatus();
        TextView blockedPromptTextView = mViewHolder.mBlockedPromptTextView;
        // Only statuses 4 and 6 make the icon clickable, with this handler as the listener.
        if (blockedOrFail(msgStatus)) {
            statusImage.setOnClickListener(this);
            // A blank prompt hides the text. Otherwise the prompt is trimmed and pushed down by
            // the time bar height.
            if (StringUtil.isBlanks(mMsg.getErrorPrompt())) {
                blockedPromptTextView.setVisibility(View.GONE);
            } else {
                blockedPromptTextView.setText(StringUtil.trim(mMsg.getErrorPrompt()));
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) blockedPromptTextView.getLayoutParams();
                marginLayoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.chatui_chat_msg_time_bar_height);
                blockedPromptTextView.setLayoutParams(marginLayoutParams);
                blockedPromptTextView.setVisibility(View.VISIBLE);
            }
        } else {
            statusImage.setOnClickListener(null);
            blockedPromptTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
            return;
        int viewId = v.getId();
        if (viewId == R.id.iv_chat_msg_status) {
            // The status is checked again at click time, so a tap after the message leaves state 4
            // or 6 posts nothing.
            if (blockedOrFail(mMsg.getStatus())) {
                EventBus.getDefault().post(new ResendMsgEvent(mMsg));
            }
        }
    }

    private static boolean blockedOrFail(int msgStatus) {
        return msgStatus == 4 || msgStatus == 6;
    }

}
