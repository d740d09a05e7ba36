/*
 * Produces unsent messages stamped with the sender given at construction; the shorter overload
 * passes no attributes.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.UUID;

/**
 * Builds a message of the user's own, ready to send: a fresh local id, status 1 (sending), the server's time.
 */
public class MsgSendWrapper {
    private final String mUserId;

    public MsgSendWrapper(String userId) {
        mUserId = userId;
    }

    public Msg buildMsg(long convId, int msgType, String content) {
        return buildMsg(convId, msgType, content, null);
    }

    public Msg buildMsg(long convId, int msgType, String content, MsgAttrBean msgAttrBean) {
        Msg msg = new Msg();
        // A new random UUID is made on each call, so two messages with the same content still get
        // distinct local ids. MsgDaoHelper.saveMsg uses that id to find the stored row before the
        // server has numbered the message.
        msg.setLocalMsgId(UUID.randomUUID().toString());
        msg.setConvId(convId);
        msg.setMsgType(msgType);
        msg.setMsgFrom(mUserId);
        msg.setMsgContent(content);
        msg.setSendTime(IMManager.getInstance().getLocalCalibrationTime());
        msg.setStatus(1);
        // Without attributes, msgAttr is left unset instead of holding serialized null.
        if (msgAttrBean != null) {
            msg.setMsgAttr(JsonTools.toJson(msgAttrBean));
        }
        return msg;
    }
}
