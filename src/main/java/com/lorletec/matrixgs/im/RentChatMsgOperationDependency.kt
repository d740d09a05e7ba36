/*
 * Handles clicks on chat card messages and turns off the forward menu. A second-hand house card
 * click runs the default handling first, then opens the card's schemeUrl. A universal card is
 * parsed in two stages, message content then cardData, and routes to its native or web scheme.
 */
package com.lorletec.matrixgs.im

import android.content.Context
import android.text.TextUtils

import com.cydetec.common.utils.json.JsonTools
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency
import com.cydetec.sdk.im.bean.ConvBean
import com.cydetec.sdk.im.bean.UniversalCardBean
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean
import com.cydetec.sdk.im.db.table.Msg
import com.lorletec.matrixgs.route.SchemeRouteUtil

/**
 * 聊天页面消息操作依赖类
 */


class RentChatMsgOperationDependency : DefaultChatMsgOperationDependency() {

    override fun onSecondHandHouseCardMsgClicked(activityContext: Context, convBean: ConvBean, msg: Msg) {
        super.onSecondHandHouseCardMsgClicked(activityContext, convBean, msg)
        // The content is parsed after the default handling. A failed parse or an empty schemeUrl
        // leaves only the default behaviour.
        val bean = JsonTools.fromJson<SecondHandHouseCardBean>(msg.msgContent, SecondHandHouseCardBean::class.java)
        if (bean != null && !TextUtils.isEmpty(bean.schemeUrl)) {
            SchemeRouteUtil.open(activityContext, bean.schemeUrl)
        }
    }

    override fun onUniversalCardMsgClicked(activityContext: Context, convBean: ConvBean, msg: Msg) {
        jumpToHouseDetail(msg, activityContext)
    }

    private fun jumpToHouseDetail(msg: Msg?, activityContext: Context) {
        // If either parse stage returns null, the click is ignored without feedback.
        val cardMsgBean = JsonTools.fromJson<UniversalCardMsgBean>(msg?.msgContent, UniversalCardMsgBean::class.java)
        if (cardMsgBean == null) {
            return
        }
        val cardBean = JsonTools.fromJson<UniversalCardBean>(cardMsgBean.cardData, UniversalCardBean::class.java)
        if (cardBean == null) {
            return
        }
        // nativeScheme is used only when it starts with "guangsha". In every other case webScheme
        // is passed on, even if it is null or empty.
        if (cardBean.nativeScheme != null && cardBean.nativeScheme.startsWith("guangsha")) {
            SchemeRouteUtil.open(activityContext, cardBean.nativeScheme)
        } else {
            SchemeRouteUtil.open(activityContext, cardBean.webScheme)
        }
    }


    /**
     * Returns false for every message, null included.
     */
    override fun switchTranspondMenu(msg: Msg?): Boolean {
        return false
    }
}
