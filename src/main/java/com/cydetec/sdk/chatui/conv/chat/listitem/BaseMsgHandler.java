/*
 * Binds one chat message row. getView inflates a base layout (left or right by sender, or a
 * subclass override) and a detail layout, then stores a view holder on the base view as a tag.
 * bindView reads that holder back, records the message and position, and runs the subclass
 * bindView before the avatar, timeline and click setup. The message fields are overwritten on
 * every bind, so they describe the row bound most recently. A static weak set records which detail
 * views carry the default click listener, so a rebind drops that listener but keeps one installed
 * by a subclass or setDetailLayoutOnClickListener.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.view.ChildWidthHeightViewStub;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Message item handler default implementation.
 * 消息基础元素处理类
 */
public abstract class BaseMsgHandler<HolderType extends ChatViewHolderBase> implements MsgItemHandler {

    /**
     * Uses the runtime subclass name, so log lines name the concrete handler.
     */
    protected String TAG = getClass().getSimpleName();
    protected final ChatAdapter mChatAdapter;
    protected final Context mContext;
    protected final ChatContext mChatContext;

    /**
     * Picks the right-hand base layout, the own-avatar fallback and the layout propagation step;
     * it is fixed by the constructor.
     */
    protected final boolean mIsMe;

    /**
     * Per-bind state, replaced on every bindView call.
     */
    protected int mMsgType;
    protected int mPosition;
    protected Msg mMsg;
    protected HolderType mViewHolder;
    protected View mConvertView;
    protected LayoutInflater mInflater;

    @LayoutRes
    protected int mDetailLayoutResId;

    // Detail views whose current click listener is the default one from setupMsgClickListener.
    private static final Set<View> sDefaultClickViews =
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public BaseMsgHandler(@NonNull MsgHandlerParam param, @LayoutRes int detailedLayoutResId, boolean isMe) {
        mChatAdapter = param.mChatAdapter;
        mContext = param.mContext;
        mChatContext = param.mChatContext;
        mInflater = LayoutInflater.from(param.mContext);
        mDetailLayoutResId = detailedLayoutResId;
        mIsMe = isMe;
    }

    protected abstract void bindView();

    protected abstract HolderType newViewHolder(@NonNull View baseLayout, @Nullable View detailLayout);

    @Override
    public void bindView(@NonNull View view,
                         @NonNull Msg msg,
                         int position) {
        // getView attached the holder under this tag id. It must be read first because
        // getDetailView reads mViewHolder.
        mViewHolder = (HolderType) view.getTag(R.id.chatui_id_chat_view_holder);
        View detailView = getDetailView();
        // A default listener from an earlier bind captured that bind's message, so it is removed
        // here. A listener not in the set stays, and setupMsgClickListener then sees it and does
        // not install the default one.
        if (sDefaultClickViews.remove(detailView)) {
            detailView.setOnClickListener(null);
        }

        mMsg = msg;
        mMsgType = msg.getMsgType();
        mPosition = position;

        // The subclass binds its content before the shared parts. A click listener it sets on the
        // detail view survives, because setupMsgClickListener installs the default only when the
        // view has none.
        bindView();
        setupAvatar();
        setupMsgTimeline(position);
        setupMsgClickListener(); // 设置消息被点击的监听器
    }

    /**
     * Gives the class name plus the identity hash in upper-case hex; for example, a hash of 0x1a2b
     * gives "Name@1A2B".
     */
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this)).toUpperCase(Locale.US);
    }

    @Override
    public View getView(ViewGroup parent) {
        // 返回的存在有可能会有两个View,一个是基础布局，另一个是每个子view扩展的布局
        Pair<View, View> pair = inflateView(parent);
        mConvertView = pair.first;
        // pair.second is null when the base layout has neither the stub nor the detail container.
        mViewHolder = newViewHolder(pair.first, pair.second);
        mConvertView.setTag(R.id.chatui_id_chat_view_holder, mViewHolder);
        return mConvertView;
    }



    /**
     * Override this to provide different base layout resource id.
     */
    @LayoutRes
    protected int overrideBaseLayoutResId() {
        // -1 is the sentinel that makes inflateView pick the default left or right layout.
        return -1;
    }

    // Children widget height wrap content when detail item layout is displayed on the right.
    // Simply propagate the layout params down to the container view to make it work.
    private void propagateLayoutParameter(View baseLayout, View detailedLayout) {

        // Without the row container there is nothing to resize, and the detail layout keeps its
        // own params.
        View attachPadding = ViewHelper.findView(baseLayout, R.id.ll_msg_content_row_container);
        if (attachPadding == null) {
            return;
        }

        ViewGroup.LayoutParams containerLayoutParams = detailedLayout.getLayoutParams();
        ViewGroup.LayoutParams attachPaddingLayoutParams = attachPadding.getLayoutParams();
        // Width and height are copied from the inflated detail layout, so a wrap_content detail
        // height makes the container wrap as well.
        attachPaddingLayoutParams.width = containerLayoutParams.width;
        attachPaddingLayoutParams.height = containerLayoutParams.height;

        attachPadding.setLayoutParams(attachPaddingLayoutParams);
    }

    private void setupAvatar() {
        if (mViewHolder.mAvatarImageView == null) {
            return;
        }
        mViewHolder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click ends here and no profile opens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                String userId = null;

                // The type stays -1 when the sender is not a known member; for an own message only
                // the user id is filled in.
                int userType = -1;
                ShortUserInfo user = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
                if (user != null) {
                    userId = user.ucid;
                    userType = user.type;
                } else if (mIsMe) {
                    userId = mChatContext.getMyUserId();
                }

                // No profile opens when neither a member record nor, for own messages, the own id
                // gives a non-empty id.
                if (!TextUtils.isEmpty(userId)) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext, userId, userType);
                }
            }
        });
        loadAvatar();
    }

    private void loadAvatar() {
        // Same lookup order as the click handler: member avatar first, own avatar only for own
        // messages, and otherwise null is passed to the loader with a square avatar-size target.
        ShortUserInfo user = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
        String avatar = null;
        if (user != null) {
            avatar = user.avatar;
        } else if (mIsMe) {
            MyInfoBean me = mChatContext.getMyInfo();
            if (me != null) {
                avatar = me.avatarUrl;
            }
        }

        ConvUiHelper.loadAvatar(mContext, avatar, mViewHolder.mAvatarImageView,
                R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, true);
    }

    private void setupMsgTimeline(int position) {
        if (mViewHolder.mMsgTimeTextView == null) {
            return;
        }
        // This stays -1 for the first row, and for a later row only if the previous message's
        // sendTime is itself -1.
        long previousSendTime = -1;
        long currentTime = mMsg.getSendTime();
        if (position > 0) {
            Msg previousMsg = mChatAdapter.getItem(position - 1);
            previousSendTime = previousMsg.getSendTime();
        }

        // A row with sendTime 0 never shows the time, even at position 0. A later positive row
        // shows it only when haveTimeGap reports a gap from the row above.
        if (currentTime > 0 && (position ==0
        || previousSendTime == -1 || ChatDateUtil.haveTimeGap(previousSendTime, currentTime))) {
            mViewHolder.mMsgTimeTextView.setVisibility(View.VISIBLE);
            mViewHolder.mMsgTimeTextView.setText(ChatDateUtil.formatChatTime(currentTime));
        } else {
            mViewHolder.mMsgTimeTextView.setVisibility(View.GONE);
        }
    }

    private Pair<View, View> inflateView(ViewGroup parent) {
        int defaultBaseLayoutResId = overrideBaseLayoutResId();
        // No override was given, so the sender side decides the layout.
        if (defaultBaseLayoutResId == -1) {
            defaultBaseLayoutResId = mIsMe ? R.layout.chatui_chat_item_main_right
                    : R.layout.chatui_chat_item_main_left;
        }

        View baseLayout = mInflater.inflate(defaultBaseLayoutResId, parent, false);
        ChildWidthHeightViewStub containerStub =
                (ChildWidthHeightViewStub) ViewHelper.findView(baseLayout, R.id.chat_detail_layout_stub);
        View detailedLayout;
        if (containerStub != null) {
            // Deferred inflate detail view width heavily
            containerStub.setLayoutResource(mDetailLayoutResId);
            detailedLayout = containerStub.inflate();
            // Only the right-hand layout gets the propagation step.
            if (mIsMe) {
                propagateLayoutParameter(baseLayout, detailedLayout);
            }
        } else {
            // Without a stub, the detail view is looked up inside the base layout and may be
            // absent; getDetailView then falls back to the base view.
            detailedLayout = ViewHelper.findView(baseLayout, R.id.chat_item_detail_container);
        }

        // If this is a message from other in group chat, a name is displayed above the container
        // to indicate which user sent this message.
        if (!mIsMe && mChatContext.isGroupChat()) {
            ((ViewStub)ViewHelper.findView(baseLayout, R.id.chatui_chat_vs_group_user_name)).inflate();
        }
        return Pair.create(baseLayout, detailedLayout);
    }


    /**
     * Replaces the detail view's click listener and removes the view from the default set, so the
     * next bind neither clears this listener nor installs the default over it.
     */
    public void setDetailLayoutOnClickListener(View.OnClickListener listener) {
        View detailLayout = getDetailView();
        sDefaultClickViews.remove(detailLayout);
        detailLayout.setOnClickListener(listener);
    }

    /**
     * 设置消息被点击的监听器
     */
    private void setupMsgClickListener() {
        // OnClickListener and OnLongClickListener are set on the view that is holding
        // detail part of the message.
        final Msg msg = mMsg;
        // These are captured as locals so each listener keeps this bind's message and conversation
        // after the fields are overwritten by another row.
        final Context context = mContext;
        final ConvBean convBean = mChatContext.getConvBean();
        View detailLayout = getDetailView();

        // 长点击监听器
        detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Dispatch needs both the conversation and the message; otherwise only an error is
                // logged.
                if (convBean != null && msg != null) {
                    mChatContext.getChatMsgOperationDependency().onMsgLongClick(context, convBean, msg, v);
                    Logg.i(TAG, "onMsgLongClick: " + MsgContentUtils.getDebugString(msg));
                } else {
                    Logg.e(TAG, "onMsgLongClick: ConvBean or Msg is null: " + MsgContentUtils.getDebugString(msg));
                }
                // true if the callback consumed the long click,
                // false otherwise.
                return true;
            }
        });

        // 单点击监听器
        if (!detailLayout.hasOnClickListeners()) {
            // A listener already present, from a subclass or setDetailLayoutOnClickListener, is left
            // in place.
            sDefaultClickViews.add(detailLayout);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                        return;
                    // Unlike the long click, only the conversation is checked here, and msg is
                    // passed as captured.
                    if (convBean != null) {
                        mChatContext.getChatMsgOperationDependency().onMsgClick(context, convBean, msg, v);
                        Logg.i(TAG, "onMsgClick: " + MsgContentUtils.getDebugString(msg));
                    } else {
                        Logg.e(TAG, "onMsgClick: ConvBean is null. " + MsgContentUtils.getDebugString(msg));
                    }
                }
            });
        }
    }

    // 返回detailViewHolder中的detailView
    @NonNull
    private View getDetailView() {
        // When the holder has no detail view, the holder's base view receives the click listeners
        // instead.
        View detailLayout = mViewHolder.getDetailView();
        if (detailLayout == null) {
            detailLayout = mViewHolder.getView(); // BaseLayout
        }
        return detailLayout;
    }

}
