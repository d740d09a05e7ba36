/*
 * Sends chat messages for one conversation and keeps the view's message list in step with the
 * results. A send path builds or takes a Msg and starts IM.getInstance().sendMsg or resendMsg. The
 * paths that show the message append it to the view at once. When the IM call answers,
 * onSendMessageResponse swaps the matching list entry for the returned Msg. Images first pass
 * through a background compression step and then join the text path, and every subscription goes
 * into mCompositeSubscription so releaseResources can cancel them together.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.PathUtils;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.exception.MsgException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatMsgSender implements IChatContract.ISender {

    private static final String TAG = "ChatMsgSender";

    /**
     * When set, sendMessageSilently puts this map into the message's attribute bean, either as a
     * new MsgAttrBean or as biz_src of the caller's bean.
     */
    protected Map<String, String> mSrcMap = null;

    /**
     * Both values are passed as the last two arguments of PhotoUtils.compressImage for non-GIF
     * images; IMAGE_SIZE is 100 * 1024 = 102400.
     */
    private static final int IMAGE_BOUNDARY = 1080;
    private static final int IMAGE_SIZE = 100 * 1024;

    private IChatContract.IView mChatView;

    protected ConvBean mConvBean;

    /**
     * Collects the send, resend, mark-read and image compression subscriptions of this sender.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private MsgSendWrapper mMsgSendWrapper;
    private MyInfoBean mMyInfoBean;

    /**
     * myInfo is dereferenced here, so it must be non-null; its userId builds messages and also
     * identifies matching entries in onSendMessageResponse.
     */
    public ChatMsgSender(IChatContract.IView view, ConvBean convBean, MyInfoBean myInfo) {
        mConvBean = convBean;
        mChatView = view;
        mMyInfoBean = myInfo;
        mMsgSendWrapper = new MsgSendWrapper(myInfo.userId);
    }

    @Override
    public void releaseResources() {
        // The guard skips the unsubscribe when nothing was ever added.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void markRead() {
        // No callback is passed; without a conversation bean the id used is 0 from getConvId.
        mCompositeSubscription.add(IM.getInstance().markRead(getConvId(), null));
    }

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    public long getConvId() {
        // Yields 0 while no conversation bean is set.
        return mConvBean != null ? mConvBean.convId : 0;
    }

    @Override
    public void resendMessage(final Msg msg) {
        // A null message or a missing conversation drops the resend, apart from the toast shown by
        // checkConversationCreated.
        if (msg == null || !checkConversationCreated()) {
            return;
        }

        // On success the resent message replaces its list entry; on failure the error path may do
        // the same with a Msg carried by a MsgException.
        mCompositeSubscription.add(IM.getInstance().resendMsg(mConvBean.convId, msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg msg) {
                onSendMessageResponse(msg);
            }

            @Override
            public void onError(IMException exception) {
                onSendMessageFailed("重发失败: " + msg.getMsgContent(), exception);
            }
        }));
    }

    private boolean checkConversationCreated() {
        // Callers stop sending when this returns false, after the toast and the warning log.
        if (mConvBean == null) {
            ToastUtil.toast(mChatView.getActivity(), R.string.chatui_chat_conv_creation_failed);
            Logg.w(TAG, "checkConversationCreated: conversation not created");
            return false;
        }
        return true;
    }

    private void onSendMessageResponse(Msg msg) {
        Logg.i(TAG, "onSendMessageResponse: " + MsgContentUtils.getDebugString(msg));
        if (msg == null) {
            return;
        }

        // Scans from the last entry backwards, so the entry replaced is the matching one with the
        // highest index.
        List<Msg> adapterDatas = mChatView.getAdapterDatas();
        for (int i = adapterDatas.size() - 1; i > -1; i--) {
            Msg msgLocal = adapterDatas.get(i);
            // Matching uses MsgUtils.isSameMessage with the own userId; the first match found
            // replaces the entry and refreshes the view once.
            if (MsgUtils.isSameMessage(mMyInfoBean.userId, msgLocal, msg)) {
                adapterDatas.set(i, msg);
                mChatView.notifyDataSetChanged();
                return;
            }
        }
        // Reached when no entry matched, e.g. for a message sent through sendMessageSilently that
        // the caller never added to the list.
        Logg.e(TAG, "onSendMessageResponse: msg not found in local msg list: " + MsgContentUtils.getDebugString(msg));
    }

    private void onSendMessageFailed(String message, IMException exception) {
        // The toast appears only in debug builds; the log line is written in every build.
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            ToastUtil.toast(mChatView.getActivity(), message + (exception != null ? ": " + exception.getMessage() : ""));
        }
        Logg.i(TAG, message, exception);

        // A MsgException can carry the failed Msg; passing it on replaces the local entry, so the
        // list shows the state that Msg holds.
        if (exception instanceof MsgException) {
            Msg msg = ((MsgException) exception).getMsg();
            if (msg != null) {
                onSendMessageResponse(msg);
            }
        }
    }

    @Override
    public void setSrcMap(Map<String, String> srcMap) {
        this.mSrcMap = srcMap;
    }

    @Override
    public Msg sendMessageSilently(int msgType, @NonNull String message, MsgAttrBean msgAttrBean) {
        return sendMessageSilently(msgType, message, null, msgAttrBean, null);
    }

    @Override
    public Msg sendMessageSilently(final int msgType, @NonNull final String message,
                                   @Nullable String filePath,
                                   MsgAttrBean msgAttrBean, final CallBackListener<Msg> callBackListener) {
        Logg.i(TAG, "generateMessage, type: " + msgType + ", msg: " + message + ",msgAttrBean:" + msgAttrBean);
        // msgAttrBean is reassigned below, so the anonymous callback can't capture it; this copy
        // keeps the caller's value, which stays null in the error log when the bean was built from
        // mSrcMap.
        final MsgAttrBean finalMsgAttrBean = msgAttrBean;
        Msg msg;
        // filePath is applied in both branches when it is given.
        if (msgAttrBean == null && mSrcMap == null) {
            // With neither a caller bean nor mSrcMap, the message is built without attributes.
            msg = mMsgSendWrapper.buildMsg(getConvId(), msgType, message);
            if (!TextUtils.isEmpty(filePath)) {
                msg.setFilePath(filePath);
            }
        } else {
            if (msgAttrBean == null) {
                // No caller bean, so mSrcMap is set here and a new bean is built from it.
                msgAttrBean = new MsgAttrBean(mSrcMap);
            } else {
                // The caller's bean is modified in place, and biz_src is overwritten with mSrcMap
                // only when that is set.
                if (mSrcMap != null) {
                    msgAttrBean.biz_src = mSrcMap;
                }
            }
            msg = mMsgSendWrapper.buildMsg(getConvId(), msgType, message, msgAttrBean);
            if (!TextUtils.isEmpty(filePath)) {
                msg.setFilePath(filePath);
            }
        }
        // The send runs asynchronously and msg is returned before any answer, so callers hold the
        // local object while the list entry is replaced later.
        mCompositeSubscription.add(IM.getInstance().sendMsg(mConvBean.convId, msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg msg) {
                // The caller's listener runs first, then the list update; the failure path keeps
                // the same order.
                if (callBackListener != null) {
                    callBackListener.onResponse(msg);
                }
                onSendMessageResponse(msg);
            }

            @Override
            public void onError(IMException exception) {
                if (callBackListener != null) {
                    callBackListener.onError(exception);
                }
                onSendMessageFailed("send failed, type: " + msgType + ", msg: " + message + ",msgAttrBean:" + finalMsgAttrBean, exception);
            }
        }));
        return msg;
    }

    @Override
    public void sendMessage(Msg msg) {
        // The message is added to the view only after the send has started.
        if (!checkConversationCreated()) {
            return;
        }
        // This overload does not check the content for emptiness, and sends the Msg as passed in.
        mCompositeSubscription.add(IM.getInstance().sendMsg(mConvBean.convId, msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg msg) {
                onSendMessageResponse(msg);
            }

            @Override
            public void onError(IMException exception) {
                onSendMessageFailed("send failed, type: " + msg.getMsgType() + ", msg: " + msg.getMsgContent() + ",msgAttrBean:" + msg.getMsgAttr(), exception);
            }
        }));
        mChatView.addMsg(msg);
        mChatView.notifyDataSetChanged();
        mChatView.scrollToEndOfList();
    }

    @Override
    public void sendMessage(int msgType, String message, MsgAttrBean msgAttrBean) {
        sendMessage(msgType, message, null, msgAttrBean, null);
    }

    @Override
    public void sendMessage(int msgType, String message, String filePath, MsgAttrBean msgAttrBean,
                            CallBackListener<Msg> callBackListener) {
        // An empty message or a missing conversation sends nothing and shows nothing.
        if (TextUtils.isEmpty(message) || !checkConversationCreated()) {
            return;
        }
        Msg msg;
        msg = sendMessageSilently(msgType, message, filePath, msgAttrBean, callBackListener);

        // The local Msg is shown at once; the answer from the send later replaces it in the list.
        mChatView.addMsg(msg);
        mChatView.notifyDataSetChanged();
        mChatView.scrollToEndOfList();
    }

    @Override
    public void sendMessageList(List<Integer> msgTypes, List<String> messages) {
        // 如果没数据，那么直接return
        if (CollectionUtil.isEmpty(messages) || !checkConversationCreated()) {
            return;
        }
        Msg msg;
        // Messages go straight into the adapter data list, and the view is refreshed once for the
        // whole batch.
        List<Msg> adapterDatas = mChatView.getAdapterDatas();
        MsgAttrBean msgAttrBean = null;
        // One bean built from mSrcMap is shared by every message in the batch.
        if (mSrcMap != null) {
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        // Types and messages are paired by index, e.g. msgTypes.get(1) with messages.get(1).
        for (int i = 0; i < msgTypes.size(); i++) {
            msg = sendMessageSilently(msgTypes.get(i), messages.get(i), msgAttrBean);
            adapterDatas.add(msg);
        }
        mChatView.notifyDataSetChanged();
        mChatView.scrollToEndOfList();
    }

    @Override
    public void sendImageMessage(List<ImageItem> imageItems) {
        Logg.i(TAG, "sendImageMessage: " + imageItems);
        // Each item is compressed and sent on its own subscription.
        if (imageItems == null || imageItems.isEmpty() || !checkConversationCreated()) {
            return;
        }
        for (ImageItem imageItem : imageItems) {
            sendImageMessageAfterCompressed(imageItem.getImagePath());
        }
    }

    @Override
    public void sendImageMessage(String imagePath) {
        // The conversation check is not made here; it runs later in the five-argument sendMessage,
        // after compression.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        sendImageMessageAfterCompressed(imagePath);
    }

    private void sendImageMessageInner(String imagePath) {
        // The image path becomes the message content with type -2 and goes through the full
        // sendMessage path.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        MsgAttrBean msgAttrBean = null;
        if (mSrcMap != null) {
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        sendMessage(-2, imagePath, msgAttrBean);
    }

    private void sendImageMessageAfterCompressed(final String imagePath) {
        final File file = new File(imagePath);
        // A path to a missing file is ignored without a message or toast.
        if (!file.exists()) {
            return;
        }

        mCompositeSubscription.add(Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Runs on the IM executor thread; the name is split at the last dot, e.g.
                        // "photo.JPG" gives index 5, extension ".JPG" and base name "photo".
                        String imageFileName = file.getName();
                        String imageFileNameWithoutExtension = null;
                        boolean isNew = false;
                        int index = imageFileName.lastIndexOf(".");
                        // With no dot, or a dot at index 0 as in ".gif", isNew stays false and the
                        // base name stays null.
                        if (index > 0) {
                            // gif图片不压缩
                            String extension = imageFileName.substring(index);
                            // The comparison ignores case, so ".GIF" also skips compression and
                            // the original file is emitted.
                            isNew = ".gif".equalsIgnoreCase(extension);
                            imageFileNameWithoutExtension = imageFileName.substring(0, index);
                        }
                        String compressedImagePath = null;
                        if (isNew) {
                            subscriber.onNext(file.getAbsolutePath());
                        } else {
                            String newImagePath = PathUtils.getChatFilePath(imageFileNameWithoutExtension);
                            // The compressed path is emitted as returned, even if empty or null.
                            compressedImagePath = PhotoUtils.compressImage(imagePath, newImagePath, IMAGE_BOUNDARY, IMAGE_SIZE);
                            Logg.i(TAG, "sendCompressedImageMessage: orig: %s, compressed: %s", imagePath, compressedImagePath);
                            subscriber.onNext(compressedImagePath);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Back on the main thread, an empty result falls back to the original
                        // path, so the uncompressed image is sent instead.
                        if (TextUtils.isEmpty(s)) {
                            sendImageMessageInner(imagePath);
                        } else {
                            sendImageMessageInner(s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.i(TAG, "sendCompressedImageMessage, compress fail", throwable);
                        // Any error in the background step also sends the original image.
                        sendImageMessageInner(imagePath);
                    }
                }));
    }
}
