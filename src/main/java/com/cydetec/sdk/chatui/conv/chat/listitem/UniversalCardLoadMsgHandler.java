/*
 * Binds the loading view of a universal card message into a layout of its own. When card data
 * arrives through the notify callback, the handler writes it back into the stored message content
 * and refreshes that list row.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardLoadMsgHandler extends BaseCardMsgHandler {

    public UniversalCardLoadMsgHandler(@NonNull MsgHandlerParam param, int msgViewType) {
        super(param, msgViewType);
    }

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_load_content;
    }

    @Override
    protected void bindDetailView(@NonNull View itemView, @NonNull Msg msg, int position) {
        UniversalCardMsgHelper.UniversalCardLoadViewHolder holder = new UniversalCardMsgHelper.UniversalCardLoadViewHolder(itemView);
        UniversalCardMsgHelper.bindCardLoadView(mContext, holder, msg, new SchemeUtil.NotifyCallback() {
            @Override
            public void notifyUpdate(UniversalCardBean cardBean) {
                // A missing card, a missing message or content that does not parse each end the
                // callback without touching the message or the row.
                if (cardBean == null) {
                    return;
                }
                if (msg == null) {
                    return;
                }
                UniversalCardMsgBean msgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (msgBean == null) {
                    return;
                }
                // The card is serialised to a JSON string inside cardData, so the message content
                // becomes JSON that holds nested JSON text.
                msgBean.cardData = JsonTools.toJson(cardBean);
                // 更新消息内容，使其消息内容保持最新
                msg.setMsgContent(JsonTools.toJson(msgBean));
                // The position captured when this row was bound is the row asked to redraw with
                // the updated content.
                mChatAdapter.notifyItemChanged(position);
            }
        });
    }

}
