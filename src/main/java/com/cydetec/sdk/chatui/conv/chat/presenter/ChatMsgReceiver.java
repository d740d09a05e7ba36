/*
 * Keeps a chat view's message list in step with the IM layer. fetchMessageList loads the initial
 * history and getMoreMessage prepends an older page on pull-to-refresh. Once registerMsgListener
 * has added this object to IM, onMsgUpdated merges each new or changed message into the adapter
 * list. Every path passes the list through the protected handleChatMsgList hook before the view is
 * refreshed. Requests started here are collected in mCompositeSubscription, which
 * unregisterMsgListener cancels while it removes the IM listener.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateChatInputAudioPolicyEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ReadedMsgBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责管理会话历史消息的拉取、处理，会话消息的接收与处理
 */
public class ChatMsgReceiver implements IChatContract.IReceiver {
    private static final String TAG = "ChatMsgReceiver";

    // 每次下拉拉取的消息条数
    private static final int PULL_REFRESH_MSG_COUNT = 100;

    /** 多少条未读消息，使用"以下为***条未读消息"  */
    public static final int MIN_SIZE_OF_UNREAD_MSGS = 20;

    /**
     * 3,600,000 ms, which is one hour: the age past which setOldSendingMsgsStatusToFailed changes
     * a message's status.
     */
    public static final int ONE_MINUTE = 1000 * 60 * 60; // 一小时，发送中状态转为失败的时间

    private IChatContract.IView mChatView;
    private FetchMsgResultCallback mFetchMsgResultCallback;
    protected ConvBean mConvBean;

    protected @NonNull MyInfoBean mMyInfo; // 当前用户

    /**
     * Collects the subscriptions returned by IM calls so unregisterMsgListener can cancel them
     * together.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public ChatMsgReceiver(IChatContract.IView chatView, ConvBean convBean, @NonNull MyInfoBean myInfo) {

        mConvBean = convBean;
        mChatView = chatView;
        mMyInfo = myInfo;
    }

    @Override
    public long getConvId() {
        // Returns 0 when no conversation is set.
        return mConvBean != null ? mConvBean.convId : 0;
    }

    @Override
    public void onMsgUpdated(Msg msg) {
        Logg.i(TAG, "onMsgUpdate: " + MsgContentUtils.getDebugString(msg));

        if (null == msg || null == mMyInfo) {
            return;
        }
        //对方对你播放了语音消息,则更新本地状态
        if (msg.getMsgType() == -3 && !TextUtils.equals(msg.getMsgFrom(), ChatUiSdk.getMyInfo().userId)) {
            // Posted only for type -3 messages whose sender differs from the SDK's current user.
            EventBus.getDefault().post(new UpdateChatInputAudioPolicyEvent());
        }
        mChatView.hideAccountMenuClickLoading();

        // 更新消息列表，按时间从前往后排序
        List<Msg> list = mChatView.getAdapterDatas();
        // 检查是否有相同的消息
        boolean isUpdataMessage = false;
        // 迭代器从尾部开始
        ListIterator<Msg> listIterator = list.listIterator(list.size());
        // Scans from the newest end. For a message from another user, the scan stops at the first
        // entry with a smaller msgId; for the user's own message, every entry is checked with
        // MsgUtils.isSameMessage until one matches.
        while (listIterator.hasPrevious()) {
            Msg tempMessage = listIterator.previous();
            // 他人的消息，遇到msg_id更小的消息即停止查找
            if (!TextUtils.equals(msg.getMsgFrom(), mMyInfo.userId) && tempMessage.getMsgId() < msg.getMsgId()) {
                break;
            } else if (MsgUtils.isSameMessage(mMyInfo.userId, tempMessage, msg)) {
                isUpdataMessage = true;
                // Replacing through the iterator keeps the matched entry's position in the list.
                listIterator.set(msg); // 替换之前的消息
                break;
            }
        }

        // 发现不了相同的，就直接添加，作为异常处理
        if (!isUpdataMessage) {
            // A message that matches no entry is appended at the end and logged as unexpected.
            list.add(msg);
            Logg.e(TAG, "unexpected new msg: " + JsonTools.toJson(msg));
        }

        // 处理 W消息，删除之前的存在的消息的内容
        boolean isWithdrawMsg = false;
        WithdrawMsgBean msgBean = null;
        // Only a type 802 message whose content parses as a WithdrawMsgBean triggers removal of an
        // earlier message.
        if (msg.getMsgType() == 802 && (msgBean = MsgContentUtils.getWithdrawMsgBean(msg)) != null) {
            isWithdrawMsg = true;
        }
        // 删除撤回消息数据，更新撤回消息界面
        if (isWithdrawMsg) {
            ListIterator<Msg> tempListIterator = list.listIterator(list.size());
            // Walks back from the end and removes the first entry whose msgId equals msg_id,
            // giving up once an entry with a smaller msgId is passed; if AudioMsgHelper is playing
            // that entry, playback is stopped before removal.
            while (isWithdrawMsg && tempListIterator.hasPrevious()) {
                Msg tempMessage = tempListIterator.previous();
                // 比较msg_id是否相同（msg_id唯一确定一条消息）
                if (tempMessage.getMsgId() == msgBean.msg_id) {
                    // 如果播放的是音频消息，并且播放的是要撤回的消息，则停止播放
                    if (AudioMsgHelper.sCurrentPlayMsg != null && tempMessage.getMsgId() == AudioMsgHelper.sCurrentPlayMsg.getMsgId()) {
                        AudioMsgHelper.stopPlay();
                    }
                    tempListIterator.remove();
                    break;
                }

                if (tempMessage.getMsgId() < msgBean.msg_id) {
                    isWithdrawMsg = false;
                    break;
                }
            }
        }


        // Runs after the list has been changed, with isNewMsg true only when no existing entry
        // matched.
        handleUpdatedMsg(!isUpdataMessage, msg);

        // 更新界面
        handleChatMsgList(list);
        mChatView.notifyDataSetChanged();

        // Only an appended message scrolls to the bottom; an in-place update leaves the scroll
        // position alone.
        if (!isUpdataMessage) { // 新消息才会滚动到底部
            mChatView.scrollToEndOfList();
        }

        // 标记已读
        if (!mMyInfo.userId.equals(msg.getMsgFrom())) {
            mChatView.markRead();
        }
    }

    /**
     * 把超过一小时的sending消息变成failed
     * @param msgList
     */
    private void setOldSendingMsgsStatusToFailed(List<Msg> msgList) {
        // A null or empty list is skipped. For example, a status-1 message sent two hours ago is
        // 7,200,000 ms old, which exceeds 3,600,000, so it becomes status 4; one sent 30 minutes
        // ago keeps status 1.
        if (CollectionUtil.isEmpty(msgList)) {
            return;
        }
        for (Msg msg : msgList) {
            if (msg.getStatus() == 1) {
                if (System.currentTimeMillis() - msg.getSendTime() > ONE_MINUTE) {
                    msg.setStatus(4);
                }
            }
        }
    }

    /**
     * 处理聊天消息列表
     *
     * @param msgBeans
     */
    protected void handleChatMsgList(List<Msg> msgBeans) {
    }

    protected void handleUpdatedMsg(boolean isNewMsg, Msg msg) {
    }

    @CallSuper
    protected List<FastReadPosition> handleFastReadPosition(@NonNull ConvBean convBean, @NonNull List<Msg> msgBeans) {
        //没有未读消息，不展示快读条
        if (convBean.unReadCount == 0) {
            return null;
        }
        int beginFastReadIndex = 0;// beginFastReadPosition 在列表中需要插入消息的后面
        ListIterator<Msg> listIterator = msgBeans.listIterator(msgBeans.size());
        // With readedMsgId 0 the start stays at 0. Otherwise it becomes the index of the newest
        // other-user message whose msgId equals readedMsgId, or -1 if none matches.
        if (convBean.readedMsgId != 0) { //如果没读过消息，则表示全部未读
            beginFastReadIndex = -1;
            // 倒序找到最近的已读消息的位置
            while (listIterator.hasPrevious()) {
                Msg msgBean = listIterator.previous();
                if (!TextUtils.equals(msgBean.getMsgFrom(), mMyInfo.userId)) {
                    if (convBean.readedMsgId == msgBean.getMsgId()) {
                        beginFastReadIndex = msgBeans.indexOf(msgBean);
                        break;
                    }
                }
            }
        }

        //1、如果已读位置大于0，则说明存在未读消息
        //2、如果未读消息数大于20条，则显示快速阅读条
        if (convBean.readedMsgId > 0 && beginFastReadIndex > -1 && msgBeans.size() - beginFastReadIndex - 1 >= MIN_SIZE_OF_UNREAD_MSGS) {
            // Example: 40 messages with the read one at index 10 leave 40-10-1 = 29 unread, which
            // is at least 20, so a type-101 message carrying that message's id and mark-read time
            // is inserted at index 11, making the list 41 long.
            ReadedMsgBean readedMsgBean = new ReadedMsgBean();
            readedMsgBean.msg_id = msgBeans.get(beginFastReadIndex).getMsgId();
            readedMsgBean.time = msgBeans.get(beginFastReadIndex).getMarkReadedTime();
            Msg msgBean = new MsgSendWrapper(mMyInfo.userId).buildMsg(convBean.convId, 101, JsonTools.toJson(readedMsgBean));
            beginFastReadIndex++;
            msgBeans.add(beginFastReadIndex, msgBean);
        }

        //快速读取入口，有20条以上的未读消息则显示
        List<FastReadPosition> positionList = new ArrayList<>();
        // Continuing the example, the entry is (11, 41-20 = 21, "29" plus the prompt text, true).
        // With fewer than 20 messages after the start, or a start of -1, the flag is false but the
        // entry is still returned.
        positionList.add(new FastReadPosition(beginFastReadIndex, msgBeans.size() - MIN_SIZE_OF_UNREAD_MSGS, (msgBeans.size() - beginFastReadIndex - 1) + mChatView.getActivity().getString(R.string.chatui_fast_read_prompt_unread),
                (beginFastReadIndex > -1 && msgBeans.size() - beginFastReadIndex - 1 >= MIN_SIZE_OF_UNREAD_MSGS)));
        return positionList;
    }

    @Override
    public void fetchMessageList(@NonNull final ConvBean convBean, int msgCount) {
        // The progress bar is hidden again in both onResponse and onError.
        mChatView.showProgressBar();

        CallBackListener<List<Msg>> onGetMsgListBack = new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> newMsgList) {
                Logg.i(TAG, "fetchMessageList: size: %d, conv: %s", newMsgList != null ? newMsgList.size() : -1, convBean);
                // A null response is treated as an empty list.
                newMsgList = CollectionUtil.checkListNull(newMsgList);
                mChatView.hideProgressBar();

                // UI处理逻辑
                setOldSendingMsgsStatusToFailed(newMsgList);  //这里将发送中的消息置为发送失败，有可能造成在后台发送成功，但是在UI上显示失败的情况

                handleChatMsgList(newMsgList);
                // Runs before setAdapterDatas because it may insert the marker message into
                // newMsgList.
                List<FastReadPosition> fastReadPositions = handleFastReadPosition(convBean, newMsgList);

                //设置快速阅读List的数据
                if (fastReadPositions != null) {
                    mChatView.setFastReadButton(fastReadPositions);
                }

                mChatView.setAdapterDatas(newMsgList);
                mChatView.notifyDataSetChanged();
                mChatView.scrollToEndOfList();
                // After the history is shown, the conversation is marked read in IM, and that
                // request is tracked as well.
                mCompositeSubscription.add(IM.getInstance().markRead(convBean.convId, null));
                if (mFetchMsgResultCallback != null) {
                    mFetchMsgResultCallback.onSuccess(newMsgList);
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetchMessageList.onError", e);
                mChatView.hideProgressBar();
                ToastUtil.toast(mChatView.getActivity(), R.string.chatui_failed_to_get_chat_history);
                if (mFetchMsgResultCallback != null) {
                    mFetchMsgResultCallback.onError(e);
                }
            }
        };
        // 获取会话消息的全部记录，或最近的n条记录
        if (msgCount == -1) {
            // A msgCount of -1 fetches the whole history with no time bound.
            mCompositeSubscription.add(IM.getInstance().fetchConvMsgList(convBean.convId, onGetMsgListBack));
        } else {
            // The local clock plus the stored server offset gives the time passed with the count;
            // for example, local 1,000,000 with offset -5,000 gives 995,000.
            long serviceTimeDiff = UserConfigSP.getInstance(mChatView.getActivity()).getServerTimeDifference();
            long serverTimeMillis = System.currentTimeMillis() + serviceTimeDiff;
            mCompositeSubscription.add((IM.getInstance().fetchConvMsgList(convBean.convId, msgCount, serverTimeMillis, onGetMsgListBack)));
        }

    }

    private final CallBackListener<List<Msg>> mGetMoreMsgCallBack = new CallBackListener<List<Msg>>() {
        @Override
        public void onResponse(List<Msg> newMsgList) {
            // An empty or null page only ends the refresh animation and leaves the list unchanged.
            if (newMsgList == null || newMsgList.size() == 0) {
                mChatView.ptrRefreshComplete();
                Logg.i(TAG, "GetMoreMsg.onResponse: " + newMsgList);
                return;
            }
            Logg.i(TAG, "GetMoreMsg.onResponse: new msg size " + newMsgList.size());

            // 添加到头部
            List<Msg> list = mChatView.getAdapterDatas();
            int size = list == null ? 0 : list.size();
            // The fetched page goes first and the existing entries follow, in one new list sized
            // for both.
            ArrayList<Msg> tempList = new ArrayList<>(size + newMsgList.size());
            tempList.addAll(newMsgList);
            if (size > 0) {
                tempList.addAll(list);
            }
            // Statuses are rechecked over the combined list, not just the new page.
            setOldSendingMsgsStatusToFailed(tempList);  //这里将发送中的消息置为发送失败，有可能造成在后台发送成功，但是在UI上显示失败的情况

            // UI处理逻辑
            handleChatMsgList(tempList);

            mChatView.setAdapterDatas(tempList);
            Logg.i(TAG, "GetMoreMsg.onResponse: now msg size " + tempList.size());
            mChatView.ptrRefreshComplete();
            // Selecting index newMsgList.size()-1 (for example 99 after 100 messages load) keeps
            // the view on the last newly loaded message instead of jumping to the top.
            mChatView.setListViewSelection(newMsgList.size() - 1);
        }

        @Override
        public void onError(IMException e) {
            mChatView.ptrRefreshComplete();
            Logg.w(TAG, "GetMoreMsg.onResponse: " + (e!=null?e.getMessage():"null"));
        }
    };

    // 拉取消息
    @Override
    public void getMoreMessage(long oldestMsgId) {
        // Passes PULL_REFRESH_MSG_COUNT (100) and oldestMsgId in the slots where fetchMessageList
        // passes its count and the server time; the result goes to mGetMoreMsgCallBack.
        mCompositeSubscription.add(IM.getInstance().fetchConvMsgList(mConvBean.convId, PULL_REFRESH_MSG_COUNT, oldestMsgId, mGetMoreMsgCallBack));
    }

    @Override
    public void unregisterMsgListener() {
        // Along with removing the IM listener, the requests held in mCompositeSubscription are
        // unsubscribed so their callbacks stop reaching the view.
        IM.getInstance().unregisterMsgListener(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void registerMsgListener() {
        IM.getInstance().registerMsgListener(this);
    }

    public void setFetchMsgResultCallback(FetchMsgResultCallback fetchMsgResultCallback) {
        // Only fetchMessageList reports to this callback, and only when it is non-null;
        // getMoreMessage does not use it.
        mFetchMsgResultCallback = fetchMsgResultCallback;
    }

    public interface FetchMsgResultCallback {
        void onSuccess(List<Msg> msgList);

        void onError(IMException e);
    }
}
