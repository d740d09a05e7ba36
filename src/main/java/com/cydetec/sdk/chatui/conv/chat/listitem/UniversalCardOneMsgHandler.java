/*
 * Renders card-one messages in the chat list by delegating to UniversalCardMsgHelper. When a
 * refreshed card arrives, it writes the card into this message and into every listed message of
 * the same type with the same scheme, then redraws the list.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardOneMsgHandler extends BaseCardMsgHandler {

    public UniversalCardOneMsgHandler(@NonNull MsgHandlerParam msgHandlerParam,
                                      int msgType) {
        super(msgHandlerParam, msgType);
    }

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_one_content;
    }

    @Override
    protected void bindDetailView(@NonNull View detailView, @NonNull final Msg msg, int position) {
        // A new holder is built on every bind, so the views are looked up again each time.
        final UniversalCardMsgHelper.UniversalCardOneViewHolder universalCardOneViewHolder
                = new UniversalCardMsgHelper.UniversalCardOneViewHolder(detailView);
        UniversalCardMsgHelper.bindCardOneView(mContext,
                universalCardOneViewHolder,
                msg, new SchemeUtil.NotifyCallback() {
                    @Override
                    public void notifyUpdate(UniversalCardBean universalCardBean) {
                        if (universalCardBean == null) {
                            return;
                        }
                        if (msg == null) {
                            return;
                        }
                        // The current content is reparsed so the other fields of the message bean
                        // are kept, and only cardData is replaced.
                        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        if (universalCardMsgBean == null) {
                            return;
                        }
                        //更新数据
                        universalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                        msg.setMsgContent(JsonTools.toJson(universalCardMsgBean));

                        // Every same-type message in the adapter with an equal scheme receives the
                        // same card. For example, two rows sharing one scheme both get the
                        // refreshed data even if only one was bound. TextUtils.equals treats two
                        // null schemes as equal.
                        for (Msg oldMsg : mChatAdapter.getDatas()) {
                            if (oldMsg.getMsgType() != msg.getMsgType()) {
                                continue;
                            }
                            UniversalCardMsgBean oldUniversalCardMsgBean = JsonTools.fromJson(oldMsg.getMsgContent(), UniversalCardMsgBean.class);
                            if (oldUniversalCardMsgBean == null) {
                                continue;
                            }
                            if (!TextUtils.equals(universalCardMsgBean.scheme, oldUniversalCardMsgBean.scheme)) {
                                continue;
                            }
                            oldUniversalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                            oldMsg.setMsgContent(JsonTools.toJson(oldUniversalCardMsgBean));
                        }
                        // Redraws the whole list, so visible rows are bound again from their
                        // updated content.
                        mChatAdapter.notifyDataSetChanged();
                    }
                });
    }
}
