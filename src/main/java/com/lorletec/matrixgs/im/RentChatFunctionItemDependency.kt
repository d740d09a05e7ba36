/*
 * Handles taps on chat function items by their numeric funcType. Type 11 leads to the brand page,
 * type 3 shows a toast, and any other type does nothing. For type 11, a first-time check in
 * HomeCacheHelper decides whether a notice dialog comes before navigation, and both paths end in
 * gotoBrandDetail. That helper picks the target from the cached city choice: with the all-city
 * choice it opens the city picker, and otherwise it passes the cached brand URL to the scheme
 * router. Results delivered to the chat activity are accepted and not acted on.
 */
package com.lorletec.matrixgs.im

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem
import com.cydetec.sdk.chatui.init.dependency.IChatFunctionItemDependency
import com.cydetec.sdk.im.bean.ConvBean
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.activity.SelectCityActivity
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.route.SchemeRouteUtil

/**
 * 自定义扩展的聊天功能项依赖实现
 */
class RentChatFunctionItemDependency : IChatFunctionItemDependency {
    /**
     * 聊天功能项点击事件回调，在这里做切入处理
     */
    override fun onChatFunctionItemClicked(
            activityContext: Activity,
            convBean: ConvBean?,
            item: ChatFunctionItem
    ) {
        when (item.funcType) {
            11 -> if (HomeCacheHelper.isFirstSendHouseCard()) {
                DialogUtil.createDialog2ButtonMsg(
                        activityContext, activityContext.getString(R.string.app_dialog_title),
                        activityContext.getString(R.string.first_use_send_house_card),
                        activityContext.getString(R.string.i_know),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(
                                    dialogInterface: DialogInterface,
                                    i: Int
                            ) {
                                // If the analytics bridge returns 1, the dialog stays open and no
                                // navigation happens.
                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                                    return
                                }
                                // Navigation starts before dismiss, so the dialog closes while the
                                // next screen opens.
                                gotoBrandDetail(activityContext)
                                dialogInterface.dismiss()
                            }
                        },
                        "",
                        null
                ).show()
            } else {
                gotoBrandDetail(activityContext)
            }
            // The toast text says that the feature is not yet open.
            3 -> ToastUtil.toast(activityContext, "功能暂未开放")
            else -> {}
        }
    }

    /**
     * 聊天Activity的[Activity.onActivityResult]回调，在这里做切入处理
     */
    override fun onChatActivityResult(
            activityContext: Context?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
    }

    private fun gotoBrandDetail(activityContext: Activity) {
        if (HomeCacheHelper.isAllCitySelect()) {
            val intent: Intent = Intent(activityContext, SelectCityActivity::class.java)
            // The launch is tagged with FROM_BRAND_CHOOSE under FROM_BRAND_KEY, so
            // SelectCityActivity can tell this entry apart from others.
            intent.putExtra(SelectCityActivity.FROM_BRAND_KEY, SelectCityActivity.FROM_BRAND_CHOOSE)
            activityContext.startActivity(intent)
        } else {
            // The cached brand URL goes to the scheme router, which decides which screen to open.
            SchemeRouteUtil.open(activityContext, HomeCacheHelper.getBrandUrl())
        }
    }
}
