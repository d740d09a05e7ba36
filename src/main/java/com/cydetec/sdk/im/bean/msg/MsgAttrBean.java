package com.cydetec.sdk.im.bean.msg;

import java.util.Map;

/**
 * A message's attributes; biz_src tells where the chat was opened from.
 */
public class MsgAttrBean {
    public Map<String, String> biz_src;

    public MsgAttrBean(Map<String, String> bizSrc) {
        biz_src = bizSrc;
    }
}
