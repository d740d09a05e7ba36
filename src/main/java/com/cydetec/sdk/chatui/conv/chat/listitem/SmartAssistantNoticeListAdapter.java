/*
 * Builds the rows of a smart assistant notice list from its answer entries. Only entries whose
 * type is -1 get a row: a text view showing the trimmed payload. Any other type yields null.
 * Clicking a row reports the position, answer id, payload, message id and question type to the
 * statistics dependency. It then posts a SmartAssistantNoticeItemClickEvent with the answer on the
 * default EventBus.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.view.fulllist.FullListAdapter;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;

import org.greenrobot.eventbus.EventBus;

public class SmartAssistantNoticeListAdapter extends FullListAdapter<SmartAssistantNoticeMsgBean.AnswerInfo> {
    /**
     * The message id and question type are kept only to be sent with each click report.
     */
    private final long mMsgId;
    private final String mQuestionType;

    public SmartAssistantNoticeListAdapter(Context context, long msgId, String questionType) {
        super(context);
        mMsgId = msgId;
        mQuestionType = questionType;
    }

    @Override
    public View getView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        if (answerInfo.type != -1) {
            return null;
        }
        return initTextMsgNoticeView(parent, position, answerInfo);
    }

    private View initTextMsgNoticeView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        View view = mInflate.inflate(R.layout.chatui_chat_item_smart_assistant_notice_text, parent, false);
        TextView contentTV = ViewHelper.findView(view, R.id.tv_smart_assistant_content);
        // The displayed payload is trimmed, but the click report below sends the untrimmed value.
        contentTV.setText(StringUtil.trim(answerInfo.payload));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the analytics bridge ends the click here, so neither the
                // report nor the event is sent.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(position, answerInfo.id,
                        answerInfo.payload, mMsgId, mQuestionType);
                EventBus.getDefault().post(new SmartAssistantNoticeItemClickEvent(answerInfo));
            }
        });
        return view;
    }

}
