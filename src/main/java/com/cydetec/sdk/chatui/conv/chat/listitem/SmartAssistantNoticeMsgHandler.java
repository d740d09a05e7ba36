/*
 * Renders a smart-assistant notice chat item by parsing the message content as JSON into a notice
 * bean and handing its answer entries to a list adapter. The handler supplies its own layout and a
 * view holder that finds the list view. bindView casts the base holder to that holder type, so it
 * relies on initPromptViewHolder having created it.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.view.fulllist.FullListView;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;

import java.util.ArrayList;
import java.util.List;

public class SmartAssistantNoticeMsgHandler extends BasePromptMsgHandler {

    public SmartAssistantNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public BasePromptMsgHandler.BasePromptViewHolder initPromptViewHolder(View itemView) {
        return new SmartAssistantNoticeViewHolder(itemView);
    }

    @Override
    public int layoutResId() {
        return R.layout.chatui_chat_item_smart_assistant_notice;
    }

    @Override
    public void bindView() {
        final SmartAssistantNoticeMsgBean bean = JsonTools.fromJson(mMsg.getMsgContent(), SmartAssistantNoticeMsgBean.class);
        // Content that fails to parse returns before any adapter is set, so the list keeps
        // whatever an earlier bind left on this view.
        if (bean == null) {
            return;
        }
        SmartAssistantNoticeViewHolder mViewHolder = (SmartAssistantNoticeViewHolder) this.mViewHolder;
        // A fresh adapter is built on every bind and carries the message id and type along with
        // the answers.
        SmartAssistantNoticeListAdapter adapter = new SmartAssistantNoticeListAdapter(mContext, bean.msg_id, bean.type);
        mViewHolder.mSmartAssistantNoticeListView.setAdapter(adapter);
        List<SmartAssistantNoticeMsgBean.AnswerInfo> list = new ArrayList<>();
        // Copying into a new list means a null or empty answer collection reaches setData as an
        // empty list rather than null.
        if (CollectionUtil.isNotEmpty(bean.answer)) {
            list.addAll(bean.answer);
        }
        adapter.setData(list);
    }

    public static class SmartAssistantNoticeViewHolder extends BasePromptViewHolder {

        public final FullListView mSmartAssistantNoticeListView;

        public SmartAssistantNoticeViewHolder(@NonNull View itemView) {
            mSmartAssistantNoticeListView = ViewHelper.findView(itemView, R.id.lv_smart_assistant);
        }

    }

}
