/*
 * Handles the chat SDK's navigation requests. Opening a chat starts ChatActivity with the given
 * extras, and web and scheme URLs go through SchemeRouteUtil. Function-bar items are dispatched by
 * funcType and then by itemId. The house-card item may show a first-use prompt before leading to
 * either city selection or the brand page. The report item reads user and conversation ids from
 * its URL and opens a Flutter report page. Cached values in HomeCacheHelper decide the first-use
 * prompt, whether a city must be picked and the brand URL.
 */
package com.lorletec.matrixgs.im

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ke.flutter.view.FlutterContainerActivity
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency
import com.cydetec.sdk.im.bean.ConvBean
import com.tencent.mars.comm.PlatformComm
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.activity.SelectCityActivity
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.route.SchemeRouteUtil

class ChatJumpActivityDependencyImpl : DefaultChatJumpActivityDependency() {
    /**
     * @des 跳转到聊天页面
     * @param [activityContext] 跳转上下文
     * @param extras  传给聊天页面的参数
     */
    override fun jumpToChatActivity(activityContext: Context, extras: Bundle?) {
        val intent = Intent(activityContext, ChatActivity::class.java)
        intent.putExtras(extras)
        activityContext.startActivity(intent)
    }

    /**
     * @des 跳转到公共web页面
     * @param [activityContext] 跳转上下文
     * @param name  名称
     * @param url  打开的url
     */
    override fun jumpToCommonWebActivity(activityContext: Context, name: String?, url: String) {
        // Runs the default handling first, then also hands the same URL to SchemeRouteUtil.
        super.jumpToCommonWebActivity(activityContext, name, url)
        SchemeRouteUtil.open(activityContext, url)
    }

    /**
     * @des 跳转到通用的IM跳转页面
     * @param [activityContext] 跳转上下文
     * @param url  打开的url
     * @return true 代表 已经消费，不需要其他业务拦截的业务方自己跳转去处理
     * false 代表 没有消费，表示未自己跳转，业务方可自己跳转
     */
    override fun jumpToSchemeActivity(activityContext: Context, url: String?): Boolean {
        // The Boolean from SchemeRouteUtil.open is returned unchanged, so it alone decides whether
        // the SDK treats the URL as consumed.
        return SchemeRouteUtil.open(activityContext, url)
    }


    /**
     * @des 特殊 类型的功能按钮点击事件
     * @param [activityContext] 跳转上下文
     * @param convBean  功能所属的会话
     * @param item  功能对应的item
     */
    override fun jumpToChatFunctionItemActivity(activityContext: Context, convBean: ConvBean?, item: ChatFunctionItem) {
        // A funcType other than 11, 3 or 9 is ignored, as is an item of type 11 with an unknown
        // itemId.
        when (item.funcType) {
            11 -> {//自定义跳转
                when (item.itemId) {
                    "guangshaHouseMenu"//发送房源卡片
                    -> sendHouseCard(activityContext)
                    "guangshajubao"//会话举报
                    -> openImReportPage(activityContext, item.url)
                    else -> {
                    }
                }
            }
            3 -> {//功能暂未开放
                ToastUtil.toast(activityContext, "功能暂未开放")
            }
            9 -> {//跳转H5页面
                SchemeRouteUtil.open(activityContext, item.url)
            }
        }
    }

    /**
     * 举报页面
     * 从url中读取peer_ucid、ucid、conv_id参数，打开flutter举报页
     */
    private fun openImReportPage(activityContext: Context, url: String) {
        try {
            // A missing query parameter comes back as null and is stored in the intent as a null
            // extra. Any exception from parsing the URL or starting the activity is caught and
            // only printed, so the user sees nothing.
            val uri = Uri.parse(url)
            val toUcid = uri.getQueryParameter("peer_ucid")
            val fromUcid = uri.getQueryParameter("ucid")
            val convId = uri.getQueryParameter("conv_id")
            // Without a last selection or its businessCode, the user is asked to pick a city first.
            val businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode
            if (businessCode == null) {
                ToastUtil.toast(activityContext, "请先选择城市")
                return
            }
            // The Flutter container receives the extras toUcId, fromUcId, convId and businessCode,
            // together with the flutter_url route.
            val intent = Intent()
            intent.putExtra("toUcId", toUcid)
            intent.putExtra("fromUcId", fromUcid)
            intent.putExtra("convId", convId)
            intent.putExtra("businessCode", businessCode)
            intent.setClass(activityContext, FlutterContainerActivity::class.java)
            intent.putExtra("flutter_url", "guangsha://im_report")
            activityContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @des 发送房源卡片，首次使用时先弹窗提示
     */
    private fun sendHouseCard(activityContext: Context?) {
        // On first use, the prompt's confirm button continues to gotoBrandDetail. Otherwise the
        // method goes there directly without a dialog.
        if (HomeCacheHelper.isFirstSendHouseCard()) {
            // These strings come from PlatformComm.context rather than activityContext, so they
            // are null when that context is null.
            val title = PlatformComm.context?.getString(R.string.app_dialog_title)
            val msg = PlatformComm.context?.getString(R.string.first_use_send_house_card)
            val okText = PlatformComm.context?.getString(R.string.i_know)
            // If the analytics bridge returns 1, the click is consumed there, and neither the
            // navigation nor the dismiss happens.
            val dialog = DialogUtil.createDialog2ButtonMsg(activityContext, title, msg, okText, DialogInterface.OnClickListener { dialog, which -> if (AnalyticsEventsBridge.onDialogButtonClick(dialog, which) == 1) return@OnClickListener
                gotoBrandDetail(activityContext)
                dialog.dismiss()
            }, "", null)
            dialog.show()
        } else {
            gotoBrandDetail(activityContext)
        }
    }

    private fun gotoBrandDetail(activityContext: Context?) {
        //选取多城市要先切城市
        if (HomeCacheHelper.isAllCitySelect()) {
            val intent = Intent(activityContext, SelectCityActivity::class.java)
            intent.putExtra(SelectCityActivity.FROM_BRAND_KEY, SelectCityActivity.FROM_BRAND_CHOOSE)
            activityContext?.startActivity(intent)
        } else {
            SchemeRouteUtil.open(activityContext, HomeCacheHelper.getBrandUrl())
        }
    }
}
