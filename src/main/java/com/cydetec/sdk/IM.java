/*
 * A single shared entry point for instant messaging. Each public call hands a body to
 * IMRequest.run, and the body calls the server API, mirrors the result into the conversation and
 * message tables, and returns the value the listener gets. Local conversation changes post
 * ConvListChangedEvent so that lists can reload. Outgoing messages go through sendMsg, which
 * saves, uploads, sends and records a status. Incoming messages arrive as ids through onMsgPush;
 * each is fetched, stored and applied to its conversation, then handed to the notice proxy or to
 * the registered MsgListeners whose conversation id matches.
 */
package com.cydetec.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.helper.ConvDaoHelper;
import com.cydetec.sdk.im.db.helper.MsgDaoHelper;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvListChangedEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.exception.MsgException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.IMRequest;
import com.cydetec.sdk.im.net.api.IMApi;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The IM SDK's calls. Each runs on the IM thread against the IM server and the IM database and answers its
 * listener (which may be null) on the main thread.
 */
public class IM {
    private static final String TAG = "IM";
    private static final IM sInstance = new IM();

    /**
     * Copy-on-write, so dispatchMsg can iterate on the main thread while other threads register or
     * unregister listeners without a ConcurrentModificationException.
     */
    private final List<MsgListener> mMsgListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a proxy set from any thread is seen by dispatchMsg. While it is null, every
     * pushed message goes to the listeners.
     */
    private volatile NoticeMsgProcessingProxy mNoticeMsgProcessingProxy;

    public static IM getInstance() {
        return sInstance;
    }

    public void initCoreProcess(Application application, String coreProcessName) {
        IMManager.getInstance().initCoreProcess(application, coreProcessName);
    }

    public void init(Context context, IMParam imParam) {
        IMManager.getInstance().init(context, imParam);
    }

    public void close() {
        // The listeners are dropped before the manager closes, so messages dispatched afterwards
        // reach none of the old ones.
        mMsgListeners.clear();
        IMManager.getInstance().close();
    }

    public void registerLoginSignatureListener(LoginSignatureListener listener) {
        IMManager.getInstance().registerLoginSignatureListener(listener);
    }

    public void setNoticeMsgProcessingProxy(NoticeMsgProcessingProxy proxy) {
        mNoticeMsgProcessingProxy = proxy;
    }

    public void registerMsgListener(MsgListener listener) {
        // A null listener or one already registered is ignored, so registering the same listener
        // twice still delivers each message to it only once.
        if (listener != null && !mMsgListeners.contains(listener)) {
            mMsgListeners.add(listener);
        }
    }

    public void unregisterMsgListener(MsgListener listener) {
        mMsgListeners.remove(listener);
    }

    private static IMApi api() {
        // The API is asked of the net manager on each use instead of being kept in a field.
        return IMNetManager.getInstance().createApi(IMApi.class);
    }

    private static MsgDaoHelper msgDb() {
        return DBManager.getInstance().getMsgDaoHelper();
    }

    private static ConvDaoHelper convDb() {
        return DBManager.getInstance().getConvDaoHelper();
    }

    public Subscription createConv(final List<String> ucids, final int convType,
                                   CallBackListener<ConvCreateBean> callBackListener) {
        return IMRequest.run(() -> {
            ConvCreateBean bean = new ConvCreateBean();
            // The ids are sent comma-joined; for example ["u1","u2"] becomes "u1,u2". The
            // conversation is stored only when the server returns one, and the bean is returned
            // either way.
            bean.data = IMRequest.ok(api().createConv(TextUtils.join(",", ucids), convType)).data;
            if (bean.data != null) {
                convDb().saveConv(bean.data);
            }
            return bean;
        }, callBackListener);
    }

    /**
     * The user's conversations with their newest messages: fetched from the server into the database, then read
     * from it, those stuck to the top first, then the most recently active first.
     */
    public Subscription fetchConvList(CallBackListener<List<ConvBean>> callBackListener) {
        return IMRequest.run(() -> {
            // The server's conversations and their newest messages are saved first, so the
            // database read below includes them together with any conversations that were only
            // stored locally.
            List<ConvBean> serverConvs = IMRequest.ok(api().fetchConvList()).data;
            if (serverConvs != null) {
                for (ConvBean bean : serverConvs) {
                    convDb().saveConv(bean);
                    if (bean.latestMsg != null) {
                        msgDb().saveMsg(bean.latestMsg);
                    }
                }
            }
            List<ConvBean> convs = new ArrayList<>();
            for (Conv conv : convDb().getConvList()) {
                ConvBean bean = ConvDaoHelper.toConvBean(conv);
                // A count of 1 with bound 0 reads the single newest stored message; a conversation
                // with no stored messages gets a null latestMsg.
                List<Msg> latest = msgDb().getMsgList(conv.getConvId(), 1, 0);
                bean.latestMsg = latest.isEmpty() ? null : latest.get(0);
                convs.add(bean);
            }
            // Sticky conversations come first; within each group, a later send time comes earlier.
            // For example, A (sticky, time 5), B (time 9) and C (no message) sort as A, B, C.
            // Collections.sort is stable, so ties keep the database order.
            Collections.sort(convs, (a, b) -> {
                boolean aOnTop = a.stickyTopStatus == 1;
                boolean bOnTop = b.stickyTopStatus == 1;
                if (aOnTop != bOnTop) {
                    return aOnTop ? -1 : 1;
                }
                return Long.compare(sendTime(b.latestMsg), sendTime(a.latestMsg));
            });
            return convs;
        }, callBackListener);
    }

    private static long sendTime(Msg msg) {
        // A conversation with no latest message counts as time 0, so it sorts after those that
        // have messages.
        return msg != null ? msg.getSendTime() : 0;
    }

    /** Tells the conversation list that the stored conversations changed. */
    private static void convsChanged() {
        EventBus.getDefault().post(new ConvListChangedEvent());
    }

    public Subscription fetchConvDetail(final long convId, CallBackListener<ConvBean> callBackListener) {
        // Shares fetchAndSaveConv with onConvMsg, which uses it to learn about a conversation it
        // has not stored yet.
        return IMRequest.run(() -> fetchAndSaveConv(convId), callBackListener);
    }

    private ConvBean fetchAndSaveConv(long convId) {
        ConvBean bean = IMRequest.ok(api().fetchConvDetail(convId)).data;
        if (bean != null) {
            convDb().saveConv(bean);
        }
        return bean;
    }

    public Subscription enterConv(final long convId, final String attrs,
                                  CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> IMRequest.ok(api().enterConv(convId, attrs)), callBackListener);
    }

    public Subscription leaveConv(final long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> IMRequest.ok(api().leaveConv(convId)), callBackListener);
    }

    /** Marks everything received in the conversation read, on the server and in the database. */
    public Subscription markRead(final long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> {
            // The newest stored id is read before the server call, so the server and the local
            // read mark end at the same id.
            long latestMsgId = msgDb().getLatestMsgId(convId);
            BaseResponseInfo response = IMRequest.ok(api().markRead(convId, latestMsgId));
            // This runs only once the server call has returned; it zeroes the unread count and
            // moves the read mark to that id.
            updateLocalConv(convId, conv -> {
                conv.setUnReadCount(0);
                conv.setReadedMsgId(latestMsgId);
            });
            return response;
        }, callBackListener);
    }

    public Subscription setConvStickyTop(final long convId, final int status,
                                         CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> {
            // The local sticky status changes only after the server accepts it, and the new value
            // then changes the order fetchConvList returns.
            BaseResponseInfo response = IMRequest.ok(api().setConvStickyTop(convId, status));
            updateLocalConv(convId, conv -> conv.setStickyTopStatus(status));
            return response;
        }, callBackListener);
    }

    public Subscription setDisturb(final long convId, final int status,
                                   CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> {
            BaseResponseInfo response = IMRequest.ok(api().setDisturb(convId, status));
            updateLocalConv(convId, conv -> conv.setDisturbStatus(status));
            return response;
        }, callBackListener);
    }

    private static void updateLocalConv(long convId, Action1<Conv> change) {
        // If the conversation is not stored locally, nothing changes and no event is posted.
        // Otherwise the change is applied and written back, and only then is the event sent, so
        // readers see the updated row.
        Conv conv = convDb().getConv(convId);
        if (conv != null) {
            change.call(conv);
            convDb().updateConv(conv);
            convsChanged();
        }
    }

    public Subscription deleteConv(final long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> {
            // The server delete comes first; the local conversation and its messages are removed
            // only after it returns, and then the list is told.
            BaseResponseInfo response = IMRequest.ok(api().deleteConv(convId));
            convDb().deleteConv(convId);
            msgDb().deleteConvMsgs(convId);
            convsChanged();
            return response;
        }, callBackListener);
    }

    /** All of the conversation's messages, oldest first. */
    public Subscription fetchConvMsgList(long convId, CallBackListener<List<Msg>> callBackListener) {
        // A count of 0 with bound 0 means no limit on count and no upper bound on the id.
        return fetchConvMsgList(convId, 0, 0, callBackListener);
    }

    /**
     * The newest count messages numbered below beforeMsgId (no bound when it is 0 or past the newest message),
     * oldest first: fetched from the server into the database, then read from the database with the user's
     * messages not sent yet.
     */
    public Subscription fetchConvMsgList(final long convId, final int count, final long beforeMsgId,
                                         CallBackListener<List<Msg>> callBackListener) {
        return IMRequest.run(() -> {
            // The server's page is saved before the database is read, so the returned list merges
            // it with what was already stored, including unsent messages.
            List<Msg> serverMsgs = IMRequest.ok(api().fetchMsgList(convId, count, beforeMsgId)).data;
            if (serverMsgs != null) {
                for (Msg msg : serverMsgs) {
                    msgDb().saveMsg(msg);
                }
            }
            return msgDb().getMsgList(convId, count, beforeMsgId);
        }, callBackListener);
    }

    public Subscription resendMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener) {
        // A resend follows the same path as a first send. An image whose upload already succeeded
        // has its file path set, so the upload is skipped.
        return sendMsg(convId, msg, callBackListener);
    }

    /**
     * Stores the message as sending (status 1), uploads an image message's file (type -2 with a local path as
     * content), sends it and stores the server's copy (status from the server). A failure stores status 4 and
     * answers a MsgException that carries the message.
     */
    public Subscription sendMsg(final long convId, final Msg msg, CallBackListener<Msg> callBackListener) {
        return IMRequest.run(() -> {
            msg.setConvId(convId);
            // The message is saved as sending before any network step, so a stored row exists even
            // if a later step fails.
            msg.setStatus(1);
            msgDb().saveMsg(msg);
            try {
                // The upload happens only while no file path is recorded. After a successful
                // upload the path is set and the content holds the upload JSON, so resending a
                // message whose send step failed sends that JSON without uploading again.
                if (msg.getMsgType() == -2 && msg.getFilePath() == null) {
                    uploadImage(msg);
                }
                Msg sent = IMRequest.ok(api().sendMsg(convId, msg.getMsgType(), msg.getMsgContent(), msg.getMsgAttr(),
                        msg.getLocalMsgId())).data;
                msg.setMsgId(sent.getMsgId());
                msg.setSendTime(sent.getSendTime());
                msg.setStatus(sent.getStatus());
                msg.setErrorPrompt(sent.getErrorPrompt());
                // Stores server time minus device time; for example, a server send time of
                // 1,000,500 against a device clock of 1,000,000 gives 500. The value also includes
                // the time the request took.
                UserConfigSP.getInstance(IMManager.getInstance().getContext())
                        .setServerTimeDifference(sent.getSendTime() - System.currentTimeMillis());
                msgDb().saveMsg(msg);
                // Passes false because the user's own message must not raise the unread count.
                onConvMsg(msg, false);
                return msg;
            } catch (RuntimeException e) {
                Logg.w(TAG, "sendMsg failed", e);
                msg.setStatus(4);
                msgDb().saveMsg(msg);
                throw new MsgException(e, msg);
            }
        }, callBackListener);
    }

    private void uploadImage(Msg msg) {
        // Before the upload, the content is the local image path.
        File file = new File(msg.getMsgContent());
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        UserSendImageBean image = IMRequest.ok(api().uploadImage(
                MultipartBody.Part.createFormData("image", file.getName(), body))).data;
        msg.setFilePath(file.getAbsolutePath());
        msg.setMsgContent(JsonTools.toJson(image));
        // The message is saved right after the upload, so the file path and the uploaded JSON are
        // kept even if the send then fails.
        msgDb().saveMsg(msg);
    }

    /** Moves the conversation's latest message on, fetching the conversation first if it is new here. */
    private void onConvMsg(Msg msg, boolean unread) {
        Conv conv = convDb().getConv(msg.getConvId());
        // A conversation not stored yet is fetched from the server once and read again. If it is
        // still absent, the message changes no conversation and no event is posted.
        if (conv == null) {
            fetchAndSaveConv(msg.getConvId());
            conv = convDb().getConv(msg.getConvId());
        }
        if (conv == null) {
            return;
        }
        // Only a higher id moves the latest message and adds to the unread count. For example, if
        // the latest id is already 10, a second copy of message 10 changes nothing, though the row
        // is still written and the event posted.
        if (msg.getMsgId() > conv.getLatestMsgId()) {
            conv.setLatestMsgId(msg.getMsgId());
            conv.setUpdateTime(msg.getSendTime());
            if (unread) {
                conv.setUnReadCount(conv.getUnReadCount() + 1);
            }
        }
        convDb().updateConv(conv);
        convsChanged();
    }

    /**
     * The long link told of a new message: it is fetched, stored and handed to the notice proxy when it is a
     * notice, else to the listeners of its conversation.
     */
    public void onMsgPush(final long msgId) {
        IMRequest.run(() -> {
            // The value saveMsg returns is the message used from here on, so what the database
            // holds is what gets dispatched.
            Msg msg = msgDb().saveMsg(IMRequest.ok(api().fetchMsg(msgId)).data);
            IMParam param = IMManager.getInstance().getIMParam();
            // The message counts as unread unless it is from the logged-in user. With ucid "u1", a
            // message from "u1" adds nothing and one from "u2" adds 1; without parameters, every
            // pushed message counts.
            onConvMsg(msg, param == null || !TextUtils.equals(param.ucid, msg.getMsgFrom()));
            return msg;
        }, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg msg) {
                dispatchMsg(msg);
            }

            @Override
            public void onError(IMException e) {
                // A failed fetch is only logged; the message is then not dispatched to the proxy
                // or to any listener.
                Logg.w(TAG, "fetch pushed msg " + msgId + " failed", e);
            }
        });
    }

    private void dispatchMsg(Msg msg) {
        // The field is read once, so the check and the handling use the same proxy even if another
        // thread replaces it in between.
        NoticeMsgProcessingProxy proxy = mNoticeMsgProcessingProxy;
        if (proxy != null && proxy.isNoticeMsg(msg)) {
            // A notice goes only to the proxy; the listeners never see it.
            proxy.handleNoticeMsg(msg);
            return;
        }
        for (MsgListener listener : mMsgListeners) {
            // Only listeners for the message's conversation are told. A message in a conversation
            // nobody listens to stays in the database only.
            if (listener.getConvId() == msg.getConvId()) {
                listener.onMsgUpdated(msg);
            }
        }
    }

    public Subscription fetchUniversalCard(final long convId, final long msgId, final String scheme,
                                           CallBackListener<UniversalCardBean> callBackListener) {
        return IMRequest.run(() -> {
            UniversalCardBean card = IMRequest.ok(api().fetchUniversalCard(convId, msgId, scheme)).data;
            if (card != null) {
                // The card is stored under its conversation, message and scheme, together with the
                // manager's local calibration time.
                DBManager.getInstance().getMsgCardConfigDaoHelper().saveMsgCardConfig(convId, msgId, scheme, card,
                        IMManager.getInstance().getLocalCalibrationTime());
            }
            return card;
        }, callBackListener);
    }

    public Subscription fetchContacts(CallBackListener<ContactsInfo> callBackListener) {
        return IMRequest.run(() -> IMRequest.ok(api().fetchContacts()).data, callBackListener);
    }

    public Subscription fetchAccountList(CallBackListener<AccountListBean> callBackListener) {
        return IMRequest.run(() -> {
            AccountListBean accounts = IMRequest.ok(api().fetchAccountList()).data;
            // A null response or a null subscribe list leaves the account cache untouched;
            // otherwise each account is cached by its id.
            if (accounts != null && accounts.subscribeList != null) {
                for (AccountDetailInfo account : accounts.subscribeList) {
                    OfficialAccountConfigManager.getInstance().putOfficialAccount(account.accountId, account);
                }
            }
            return accounts;
        }, callBackListener);
    }

    public Subscription setAccountStickytop(final String accountId, final int status,
                                            CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> IMRequest.ok(api().setAccountStickytop(accountId, status)), callBackListener);
    }

    /** status 1 folds the account into the folded list, 0 unfolds it. */
    public Subscription setAccountCollapse(final String accountId, final int status,
                                           CallBackListener<BaseResponseInfo> callBackListener) {
        return IMRequest.run(() -> {
            BaseResponseInfo response = IMRequest.ok(api().setAccountCollapse(accountId, status));
            // The local flag is set only after the server returns. Only status 1 folds; any other
            // value, 2 for example, unfolds the account locally.
            OfficialAccountConfigManager.getInstance().setFolded(accountId, status == 1);
            return response;
        }, callBackListener);
    }
}
