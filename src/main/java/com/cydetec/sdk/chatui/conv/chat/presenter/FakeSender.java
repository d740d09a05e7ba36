/*
 * Builds messages and places them only in the chat view. Each message built here gets conv id 0
 * and status 2, then is appended to the list and scrolled into view. Images go through background
 * compression on the IM executor before being shown the same way. Read marking and resending do
 * nothing, and the overloads that take a file path or callback drop both.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.util.PathUtils;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 伪造的消息发送者，消息只在本地展示，不发送到服务端
 */

public class FakeSender implements IChatContract.ISender {

    private static final String TAG = "ChatMsgSender";

    /**
     * When set, sendMessageList and the image path build their attribute bean from this map; other
     * sends use the caller's bean as given.
     */
    protected Map<String, String> mSrcMap = null;

    /**
     * Both values are passed as the last two arguments of PhotoUtils.compressImage for every
     * image; IMAGE_SIZE is 100 * 1024 = 102400.
     */
    private static final int IMAGE_BOUNDARY = 1080;
    private static final int IMAGE_SIZE = 100 * 1024;

    private IChatContract.IView mChatView;

    protected ConvBean mConvBean;

    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private MsgSendWrapper mMsgSendWrapper;

    /**
     * myInfo must be non-null; only its userId is kept, inside MsgSendWrapper.
     */
    public FakeSender(IChatContract.IView view, ConvBean convBean, @NonNull MyInfoBean myInfo) {
        mConvBean = convBean;
        mChatView = view;
        mMsgSendWrapper = new MsgSendWrapper(myInfo.userId);
    }

    @Override
    public void releaseResources() {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void markRead() {

    }


    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    public long getConvId() {
        // Always 0 whatever mConvBean holds, so every message built here carries conv id 0.
        return 0;
    }

    @Override
    public void resendMessage(final Msg msg) {

    }

    @Override
    public void setSrcMap(Map<String, String> srcMap) {
        this.mSrcMap = srcMap;
    }

    @Override
    public Msg sendMessageSilently(int msgType, @NonNull String message, MsgAttrBean msgAttrBean) {
        Logg.d(TAG, "generateMessage, type: " + msgType + ", msg: " + message + ",msgAttrBean:" + msgAttrBean);
        Msg msg;
        // A null bean builds a message without attributes; mSrcMap is not applied here.
        if (msgAttrBean == null) {
            msg = mMsgSendWrapper.buildMsg(getConvId(), msgType, message);
        } else {
            msg = mMsgSendWrapper.buildMsg(getConvId(), msgType, message, msgAttrBean);
        }
        // Status 2 is set before the message is returned; no send is started.
        msg.setStatus(2);
        return msg;
    }

    @Override
    public Msg sendMessageSilently(int msgType, @NonNull String message,
                                   @Nullable String filePath,
                                   MsgAttrBean msgAttrBean, final CallBackListener<Msg> callBackListener) {
        // filePath and callBackListener are ignored, so the listener is never called.
        return sendMessageSilently(msgType, message, msgAttrBean);
    }

    @Override
    public void sendMessage(Msg msg) {
        // The given Msg is shown as is, with no content check and no status change.
        mChatView.addMsg(msg);
        mChatView.notifyDataSetChanged();
        mChatView.scrollToEndOfList();
    }

    @Override
    public void sendMessage(int msgType, String message, MsgAttrBean msgAttrBean) {
        // Empty content shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Msg msg;
        msg = sendMessageSilently(msgType, message, msgAttrBean);

        mChatView.addMsg(msg);
        mChatView.notifyDataSetChanged();
        mChatView.scrollToEndOfList();
    }

    @Override
    public void sendMessage(int msgType, String message, String filePath, MsgAttrBean msgAttrBean,
                            CallBackListener<Msg> callBackListener) {
        // Drops filePath and callBackListener and shows the message through the three-argument
        // form.
        sendMessage(msgType,message,msgAttrBean);
    }

    @Override
    public void sendMessageList(List<Integer> msgTypes, List<String> messages) {
        // 如果没数据，那么直接return
        if (CollectionUtil.isEmpty(messages)) {
            return;
        }
        Msg msg;
        // Messages go straight into the adapter data list, paired by index with their types, and
        // the view is refreshed once for the batch.
        List<Msg> adapterDatas = mChatView.getAdapterDatas();
        MsgAttrBean msgAttrBean = null;
        if (mSrcMap!=null){
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        for (int i = 0; i < msgTypes.size(); i++) {
            msg = sendMessageSilently(msgTypes.get(i), messages.get(i), msgAttrBean);
            adapterDatas.add(msg);
        }
        mChatView.notifyDataSetChanged();
        mChatView.scrollToEndOfList();
    }

    @Override
    public void sendImageMessage(List<ImageItem> imageItems) {
        Logg.d(TAG, "sendImageMessage: " + imageItems);
        // Each image gets its own compression subscription.
        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }
        for (ImageItem imageItem : imageItems) {
            sendImageMessageAfterCompressed(imageItem.getImagePath());
        }
    }

    @Override
    public void sendImageMessage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        sendImageMessageAfterCompressed(imagePath);
    }

    private void sendImageMessageInner(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        MsgAttrBean msgAttrBean = null;
        if (mSrcMap!=null){
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        sendMessage(-2, imagePath,msgAttrBean);
    }

    private void sendImageMessageAfterCompressed(final String imagePath) {
        final File file = new File(imagePath);
        // Missing files are skipped silently.
        if (!file.exists()) {
            return;
        }
        mCompositeSubscription.add(Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        String imageFileName = file.getName();
                        String imageFileNameWithoutExtension = null;
                        // Every image, GIFs included, is compressed; "cat.png" gives base name
                        // "cat", while "cat" or ".nomedia" (dot at index 0) keep the whole name.
                        int index = imageFileName.lastIndexOf(".");
                        if (index > 0) {
                            imageFileNameWithoutExtension = imageFileName.substring(0, index);
                        } else {
                            imageFileNameWithoutExtension = imageFileName;

                        }
                        String newImagePath = PathUtils.getChatFilePath(imageFileNameWithoutExtension);
                        String compressedImagePath = PhotoUtils.compressImage(imagePath, newImagePath, IMAGE_BOUNDARY, IMAGE_SIZE);
                        Logg.d(TAG, "sendCompressedImageMessage: orig: %s, compressed: %s", imagePath, compressedImagePath);
                        // The compressed path is emitted even if empty, and the main-thread
                        // handler then falls back to the original path.
                        subscriber.onNext(compressedImagePath);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (TextUtils.isEmpty(s)) {
                            sendImageMessageInner(imagePath);
                        } else {
                            sendImageMessageInner(s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.d(TAG, "sendCompressedImageMessage, compress fail", throwable);
                        // A failure in compression shows the original image path instead.
                        sendImageMessageInner(imagePath);
                    }
                }));
    }
}
