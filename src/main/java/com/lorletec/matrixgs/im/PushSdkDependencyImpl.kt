/*
 * Implements the push SDK's callbacks: it picks notification tags, decides whether a notification
 * is suppressed, chooses what a click opens, and builds the system notice channels for a push
 * type. For a NewPushBean whose action URL is a chat scheme, IMSchemaUtil parses it into an
 * IMPushInfo. That IMPushInfo supplies the conversation id used as the tag and compared with
 * ChatActivity.sCurrentConvId to hide the notification, and it opens ChatActivity on click. Other
 * action URLs go through SchemeRouteUtil. PushBean callbacks use the title as the tag and never
 * intercept, and a click acts only when the type is "im" and the data parses as JSON.
 */
package com.lorletec.matrixgs.im

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri

import com.cydetec.common.utils.base.StringUtil
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.ChatFragment
import com.cydetec.sdk.chatui.init.ChatUiSdk
import com.cydetec.sdk.im.bean.IMPushInfo
import com.cydetec.sdk.im.util.IMSchemaUtil
import com.cydetec.sdk.push.bean.NewPushBean
import com.cydetec.sdk.push.bean.NoticeChannel
import com.cydetec.sdk.push.bean.PushBean
import com.cydetec.sdk.push.itf.IPushSdkDependency
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.BusinessEvent
import com.lorletec.matrixgs.route.SchemeRouteUtil

import org.greenrobot.eventbus.EventBus

public class PushSdkDependencyImpl
(private val mContext: Context) : IPushSdkDependency {

    override fun onReceivePassThroughPush(newPushBean: NewPushBean) {

    }

    override fun getNotificationTag(newPushBean: NewPushBean): String {
        // The title is the default tag. A parsed chat push switches to its conversation id, so
        // every push of one conversation gets the same tag.
        var tag = newPushBean.title
        if (IMSchemaUtil.isIMSchemaUri(newPushBean.actionUrl)) {
            val imPushInfo = IMSchemaUtil.parserChatSchemaUri(Uri.parse(newPushBean.actionUrl))
            if (imPushInfo != null) {
                // Concatenating with "" turns conv_id into a String whatever its type.
                tag = "" + imPushInfo.conv_id
            }
        }
        return tag
    }

    override fun getNotificationTag(pushBean: PushBean): String {
        return pushBean.title
    }

    // These are statisKey values that mark business pushes in onInterceptNotification. Matching is
    // exact and case-sensitive.
    private val sGSPushList: MutableList<String> = mutableListOf("call", "sign", "lease")

    override fun onInterceptNotification(pushBean: NewPushBean): Boolean {
        // A business push is posted as a BusinessEvent and recorded by DigUploadHelper, then shown
        // like any other notification. The chat check below never runs for it.
        if (sGSPushList.contains(pushBean.statisKey)) {
            // 业务类推送：转发事件并打点，不拦截通知
            EventBus.getDefault().post(BusinessEvent(pushBean.actionUrl, pushBean.statisKey))
            DigUploadHelper.saveOnlySourceEvt("13432", pushBean.statisKey)
            return false
        }
        //聊天过滤
        if (IMSchemaUtil.isIMSchemaUri(pushBean.actionUrl)) {
            val imPushInfo = IMSchemaUtil.parserChatSchemaUri(Uri.parse(pushBean.actionUrl))
            // The notification is suppressed only when the push's conversation equals the one
            // ChatActivity records as current. An unparsable URL or another conversation falls
            // through to false.
            if (imPushInfo != null && imPushInfo.conv_id == ChatActivity.sCurrentConvId) {
                // 当前会话
                return true
            }
        }

        return false
    }

    override fun onInterceptNotification(pushBean: PushBean): Boolean {
        return false
    }

    override fun onPushNotificationClicked(newPushBean: NewPushBean) {
        // A blank action URL leaves nothing to open, so the click is ignored.
        if (StringUtil.isBlanks(newPushBean.actionUrl)) {
            return
        }
        if (IMSchemaUtil.isIMSchemaUri(newPushBean.actionUrl)) {
            // If a chat URL fails to parse, the click does nothing.
            val imPushInfo = IMSchemaUtil.parserChatSchemaUri(Uri.parse(newPushBean.actionUrl)) ?: return
            chatNotificationClicked(mContext, imPushInfo)
        } else {
            // mContext is no Activity: the routed screen starts in a new task, as a chat push's does.
            SchemeRouteUtil.open(object : ContextWrapper(mContext) {
                // addFlags changes the same Intent and returns it, so the router's extras are
                // passed on unchanged.
                override fun startActivity(intent: Intent) = super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }, newPushBean.actionUrl)
        }
    }

    override fun onPushNotificationClicked(pushBean: PushBean) {
        if ("im" == pushBean.type) {
            // A PushBean carries the chat info as JSON in data. A failed parse gives null, and the
            // click is then dropped.
            val imPushInfo = JsonTools.fromJson(pushBean.data, IMPushInfo::class.java)
            if (imPushInfo == null) {
                return
            } else {
                chatNotificationClicked(mContext, imPushInfo)
            }
        }
    }

    private fun chatNotificationClicked(context: Context, imPushInfo: IMPushInfo) {
        // The push info is handed to ChatUiSdk before ChatActivity is started.
        ChatUiSdk.setIMPushInfo(imPushInfo)
        val bundle = ChatFragment.buildIntentExtras()
                .convId(imPushInfo.conv_id)
                .get()
        val intent = Intent(context, ChatActivity::class.java)
        // mContext need not be an Activity, and starting an activity from a non-Activity context
        // on Android requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }


    // The sound switch returns true for every push, including null.
    override fun getSoundSwitch(pushBean: NewPushBean?): Boolean {
        return true
    }

    override fun getVibrationSwitch(pushBean: NewPushBean?): Boolean {
        return true
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<String>?) {

    }


    // Each row is read as id, name and description, in that order, by the loop in
    // buildSystemNoticeChannel.
    private val HUAWEI_CHANNELS = arrayOf(
            arrayOf("通用消息提醒", "通用消息提醒", "通用消息提醒"),
            arrayOf("客户消息提醒", "客户消息提醒", "客户消息提醒"),
            arrayOf("强提醒消息提醒", "强提醒消息提醒", "强提醒消息提醒"),
            arrayOf("公众号消息提醒", "公众号消息提醒", "公众号消息提醒"),
            arrayOf("VR消息提醒", "VR消息提醒", "VR消息提醒"),
            arrayOf("语音通话提醒", "语音通话提醒", "语音通话提醒")
    )

    private val OPPO_CHANNELS = arrayOf(
            arrayOf("客户消息提醒", "客户消息提醒", "客户消息提醒")
    )

    // A null or unrecognised push type returns an empty list, never null. Each recognised type
    // gets one NoticeChannel per row, with -1 as the fourth argument.
    override fun buildSystemNoticeChannel(pushType: String?): MutableList<NoticeChannel> {
        val channelList = ArrayList<NoticeChannel>()
        var channels: Array<Array<String>>? = null
        when (pushType) {
            "huawei_v3" -> channels = HUAWEI_CHANNELS
            "oppo_v2" -> channels = OPPO_CHANNELS
            else -> {
            }
        }
        if (channels != null) {
            // Destructuring takes the first three elements of each row, so a row shorter than
            // three would throw.
            for ((id, name, description) in channels) {
                channelList.add(NoticeChannel(id, name, description, -1))
            }
        }
        return channelList
    }
}
