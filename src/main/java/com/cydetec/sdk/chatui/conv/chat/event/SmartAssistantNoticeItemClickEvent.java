package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;

/**
 * An answer of a smart assistant notice was tapped.
 */
public class SmartAssistantNoticeItemClickEvent {
    public final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo;

    public SmartAssistantNoticeItemClickEvent(SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        this.answerInfo = answerInfo;
    }
}
