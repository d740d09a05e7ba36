package com.cydetec.sdk.im.bean.msg;

import java.util.List;

/**
 * Content of a smart assistant notice: the question's type and the answers offered.
 */
public class SmartAssistantNoticeMsgBean {
    public long msg_id;
    public String type;
    public List<AnswerInfo> answer;

    /** One answer; type -1 is a text answer whose text is payload. */
    public static class AnswerInfo {
        public int type;
        public String id;
        public String payload;
    }
}
