package com.cydetec.sdk.chatui.util;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import java.util.Locale;

/**
 * Reads a message's JSON content as the bean of its type; null when there is no message or the content is no
 * such JSON.
 */
public class MsgContentUtils {

    public static <T> T fromJson(Msg msg, Class<T> clazz) {
        return msg == null ? null : JsonTools.fromJson(msg.getMsgContent(), clazz);
    }

    public static GifEmoticonMsgBean getGifEmoticonMsgBean(Msg msg) {
        return fromJson(msg, GifEmoticonMsgBean.class);
    }

    public static WithdrawMsgBean getWithdrawMsgBean(Msg msg) {
        return fromJson(msg, WithdrawMsgBean.class);
    }

    public static SecondHandHouseCardBean getSecondHandHouseCardBean(Msg msg) {
        return fromJson(msg, SecondHandHouseCardBean.class);
    }

    public static ImageSetMsgBean getImageSetBean(Msg msg) {
        return fromJson(msg, ImageSetMsgBean.class);
    }

    /** An image message's uploaded copy; null while its content is still the local file's path. */
    public static UserSendImageBean getImageBean(Msg msg) {
        try {
            return fromJson(msg, UserSendImageBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String formatGifEmoticonBean(GifEmoticonMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    public static String getDebugString(Msg msg) {
        if (msg == null) {
            return "null";
        }
        return String.format(Locale.US, "msg{id: %d, localId: %s, conv: %d, type: %d, from: %s, status: %d, content: %s}",
                msg.getMsgId(), msg.getLocalMsgId(), msg.getConvId(), msg.getMsgType(), msg.getMsgFrom(),
                msg.getStatus(), msg.getMsgContent());
    }
}
