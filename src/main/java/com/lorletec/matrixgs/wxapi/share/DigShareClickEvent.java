/*
 * Serializable holder for the dig id of a share action and of each share target. It is filled by
 * chained setters that each return the same instance, for example new
 * DigShareClickEvent().toShare(a).toWechat(b); any target that is never set stays null.
 */
package com.lorletec.matrixgs.wxapi.share;

import java.io.Serializable;

public class DigShareClickEvent implements Serializable {
    public String mShareDigId; // 触发分享的dig_id
    public String mToWechatDigId; // 分享到微信
    public String mToWechatCircleDigId;
    public String mToImChatDigId;
    public String mToSmsDigId;

    public DigShareClickEvent toShare(String digId){
        mShareDigId = digId;
        return this;
    }

    public DigShareClickEvent toWechat(String digId){
        mToWechatDigId = digId;
        return this;
    }

    public DigShareClickEvent toWechatCircle(String digId){
        mToWechatCircleDigId = digId;
        return this;
    }

    public DigShareClickEvent toImChat(String digId){
        mToImChatDigId = digId;
        return this;
    }

    public DigShareClickEvent toSms(String digId){
        mToSmsDigId = digId;
        return this;
    }



}
