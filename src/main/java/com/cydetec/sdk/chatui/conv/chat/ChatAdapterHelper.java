/*
 * Builds the image gallery for a chat. getAllChatImages walks the loaded messages in order, turns
 * each single-image message and each image-set message into ChatImageBrowseBean entries, and
 * records where the clicked message's first image lands. The two private lookups parse a message's
 * content and return null for unusable messages, which are logged and skipped. Sets with several
 * pictures share an album number and get per-picture positions, while one-picture sets are
 * flattened into plain entries. In debug builds the result is logged, and a check throws if more
 * than one message matched the clicked one.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ChatAdapterHelper {
    private static final String TAG = "ChatAdapterHelper";

    @SuppressLint("SwitchIntDef")
    @NonNull
    static Pair<List<ChatImageBrowseBean>, Integer> getAllChatImages(@NonNull Context context, @NonNull List<Msg> msgs, Msg msg, String userId) {
        List<ChatImageBrowseBean> imgList = new ArrayList<>();

        final List<Msg> sameMsgList = new ArrayList<>();
        // Starts at -1 so that the first multi-picture set becomes album 0; one-picture sets never
        // advance it.
        int albumNum = -1;
        int inAllPos = 0;
        // Stays 0 when no message matches, so the gallery then opens on the first image.
        int initialIndex = 0;
        for (Msg omsg : msgs) {
            int msgType = omsg.getMsgType();
            switch (msgType) {
                // 单张图片消息
                case -2: {
                    final ChatImageBrowseBean chatImageBrowseBean = getBrowseBeanForImageMsg(context, msg, omsg);
                    if (chatImageBrowseBean == null) {
                        // A continue inside the switch skips straight to the next message, so an
                        // unusable message takes no index.
                        continue;
                    }

                    //记录初始点
                    if (MsgUtils.isSameMessage(userId, omsg, msg)) {
                        // Taken before the bean is added, so it is the position this message's
                        // image will occupy; if several messages match, the last one wins.
                        initialIndex = imgList.size();
                        sameMsgList.add(omsg);
                    }

                    chatImageBrowseBean.mInAllIndex = inAllPos++;
                    imgList.add(chatImageBrowseBean);

                    break;
                }
                // 图片组消息
                case 211: {
                    final ImageSetMsgBean imgSet = getImageSetMsgBean(context, omsg, msg);
                    if (imgSet == null) {
                        continue;
                    }

                    //记录初始点
                    if (MsgUtils.isSameMessage(userId, omsg, msg)) {
                        // For a set, this points at its first picture.
                        initialIndex = imgList.size();
                        sameMsgList.add(omsg);
                    }

                    //如果图片组只有一张，则作为单独的图片
                    if (imgSet.images.length == 1) {
                        ChatImageBrowseBean chatImageBean = new ChatImageBrowseBean();
                        chatImageBean.origImgUrl = imgSet.images[0];
                        chatImageBean.mInAllIndex = inAllPos++;
                        chatImageBean.mAlbumNum = -1;
                        chatImageBean.mIsInImageSet = true;

                        imgList.add(chatImageBean);
                    } else {
                        albumNum++;

                        int albumIndex = 0;
                        for (String pic : imgSet.images) {
                            ChatImageBrowseBean chatImageBean = new ChatImageBrowseBean();
                            chatImageBean.origImgUrl = pic;
                            chatImageBean.mInAllIndex = inAllPos++;
                            chatImageBean.mAlbumNum = albumNum;
                            chatImageBean.mAlbumIndex = albumIndex++;
                            chatImageBean.mCurrentAlbumCount = imgSet.images.length;
                            chatImageBean.mIsInImageSet = true;

                            imgList.add(chatImageBean);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            if (!imgList.isEmpty()) {
                // initialIndex is within range here: it was set to a list size that then grew by
                // at least one entry, or it was left at 0 on a non-empty list.
                ChatImageBrowseBean debugObj = imgList.get(initialIndex);
                Logg.i(TAG, "initial pic: thumb: %s, orig: %s, localPath: %s", debugObj.thumbImgUrl, debugObj.origImgUrl, debugObj.localFilePath);
            }

            debugCompareMsgFunction(context, sameMsgList);
        }

        return Pair.create(imgList, initialIndex);
    }

    @Nullable
    private static ChatImageBrowseBean getBrowseBeanForImageMsg(@NonNull Context context, Msg msg, Msg omsg) {
        UserSendImageBean uploadImageObj = MsgContentUtils.getImageBean(omsg);
        final String filePath = omsg.getFilePath();
        // A message is usable if it has either parsed upload info or a local file path; with only
        // the path, both URLs stay null.
        if (uploadImageObj == null && TextUtils.isEmpty(filePath)) {
            final String errMsg = String.format(Locale.US, "invalid image msg: convId: %d," +
                            " msgId: %d, status: %d, from: %s, content: %s",
                    omsg.getConvId(), omsg.getMsgId(), omsg.getStatus(), omsg.getMsgFrom(), omsg.getMsgContent());
            Logg.e(TAG, errMsg);

            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                ToastUtil.toast(context, errMsg);
            }

            return null;
        }

        ChatImageBrowseBean chatImageBrowseBean = new ChatImageBrowseBean();
        if (uploadImageObj != null) {
            chatImageBrowseBean.origImgUrl = uploadImageObj.original;
            chatImageBrowseBean.thumbImgUrl = uploadImageObj.thumbnail;
        }

        chatImageBrowseBean.localFilePath = filePath;

        return chatImageBrowseBean;
    }

    private static ImageSetMsgBean getImageSetMsgBean(Context context, Msg omsg, Msg msg) {
        ImageSetMsgBean imageSetMsgBean = MsgContentUtils.getImageSetBean(omsg);

        // A null or empty images array is rejected here, which lets the caller read images[0]
        // without further checks.
        if (imageSetMsgBean == null || imageSetMsgBean.images == null || imageSetMsgBean.images.length == 0) {
            final String errMsg = String.format(Locale.ROOT, "invalid image set: convId: %d," +
                            " msgId: %d, status: %d, from: %s, content: %s",
                    omsg.getConvId(), omsg.getMsgId(), omsg.getStatus(), omsg.getMsgFrom(), omsg.getMsgContent());
            Logg.e(TAG, errMsg);
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                ToastUtil.toast(context, errMsg);
            }

            return null;
        }

        return imageSetMsgBean;
    }

    private static void debugCompareMsgFunction(@NonNull Context context, List<Msg> sameMsgList) {
        final int sameMsgSize = sameMsgList.size();
        // Zero or one match is expected. More means the same-message test matched several
        // messages, so the gallery could open at the wrong image.
        if (sameMsgSize > 1) {
            String debugStr = "判断消息是否相同出现bug，相同消息数：" + sameMsgSize;
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                ToastUtil.toast(context, debugStr);
            }
            Logg.w(TAG, debugStr);
            for (Msg k : sameMsgList) {
                Logg.w(TAG, "convId: %s, msgId: %d, localMsgId: %d, msgType: %d, sendTime: %d, from: %s, content: %s",
                        k.getConvId(), k.getMsgId(), k.getLocalMsgId(), k.getMsgType(), k.getSendTime(), k.getMsgFrom(), k.getMsgContent());
            }
            // Thrown in every such case; the caller runs this check only in debug builds.
            throw new RuntimeException(debugStr);
        }
    }
}
