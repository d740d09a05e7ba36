package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.text.TextUtils;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Picks the handler of each message: a view type per kind of row, and a new handler for each row made.
 * Notices as the IM server sends them: 800 system notice, 600 notice by role, 999 smart assistant; the local
 * "read up to here" marker (101) and withdraw messages (802) show as empty notices. A message of a kind with no
 * handler of its own shows its content as text.
 */
public class MsgHandlerManager {
    private static final int TYPE_RIGHT_TEXT = 1;
    private static final int TYPE_LEFT_TEXT = 2;
    private static final int TYPE_RIGHT_IMAGE = 3;
    private static final int TYPE_LEFT_IMAGE = 4;
    private static final int TYPE_RIGHT_GIF = 5;
    private static final int TYPE_RIGHT_HOUSE = 6;
    private static final int TYPE_SYSTEM_NOTICE = 7;
    private static final int TYPE_ROLE_NOTICE = 8;
    private static final int TYPE_SMART_ASSISTANT = 9;
    private static final int TYPE_RIGHT_CARD_LOAD = 10;
    private static final int TYPE_LEFT_CARD_LOAD = 11;
    private static final int TYPE_RIGHT_CARD_ONE = 12;
    private static final int TYPE_LEFT_CARD_ONE = 13;

    private final MsgHandlerParam mParam;

    public MsgHandlerManager(MsgHandlerParam param) {
        mParam = param;
    }

    /** Whether a card's view type is that of the user's own card. */
    static boolean isMyViewType(int cardViewType) {
        return cardViewType == TYPE_RIGHT_CARD_LOAD || cardViewType == TYPE_RIGHT_CARD_ONE;
    }

    public int getItemViewType(Msg msg) {
        boolean isMe = TextUtils.equals(msg.getMsgFrom(), mParam.mChatContext.getMyUserId());
        switch (msg.getMsgType()) {
            case -2:
                return isMe ? TYPE_RIGHT_IMAGE : TYPE_LEFT_IMAGE;
            case 109:
                return isMe ? TYPE_RIGHT_GIF : TYPE_LEFT_TEXT;
            case 1:
            case 2:
            case 3:
                return isMe ? TYPE_RIGHT_HOUSE : TYPE_LEFT_TEXT;
            case 101:
            case 800:
            case 802:
                return TYPE_SYSTEM_NOTICE;
            case 600:
                return TYPE_ROLE_NOTICE;
            case 999:
                return TYPE_SMART_ASSISTANT;
            case 330:
                UniversalCardMsgBean card = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (card == null || TextUtils.isEmpty(card.cardData)) {
                    return isMe ? TYPE_RIGHT_CARD_LOAD : TYPE_LEFT_CARD_LOAD;
                }
                return isMe ? TYPE_RIGHT_CARD_ONE : TYPE_LEFT_CARD_ONE;
            default:
                return isMe ? TYPE_RIGHT_TEXT : TYPE_LEFT_TEXT;
        }
    }

    public MsgItemHandler obtain(int viewType) {
        switch (viewType) {
            case TYPE_RIGHT_IMAGE:
                return new RightImageMsgHandler(mParam);
            case TYPE_LEFT_IMAGE:
                return new LeftImageMsgHandler(mParam);
            case TYPE_RIGHT_GIF:
                return new RightGifEmoticonMsgHandler(mParam);
            case TYPE_RIGHT_HOUSE:
                return new RightSecondHandHouseMsgHandler(mParam);
            case TYPE_SYSTEM_NOTICE:
                return new SystemNoticeMsgHandler(mParam);
            case TYPE_ROLE_NOTICE:
                return new RoleSystemNoticeMsgHandler(mParam);
            case TYPE_SMART_ASSISTANT:
                return new SmartAssistantNoticeMsgHandler(mParam);
            case TYPE_RIGHT_CARD_LOAD:
            case TYPE_LEFT_CARD_LOAD:
                return new UniversalCardLoadMsgHandler(mParam, viewType);
            case TYPE_RIGHT_CARD_ONE:
            case TYPE_LEFT_CARD_ONE:
                return new UniversalCardOneMsgHandler(mParam, viewType);
            case TYPE_LEFT_TEXT:
                return new LeftTextMsgHandler(mParam);
            default:
                return new RightTextMsgHandler(mParam);
        }
    }
}
