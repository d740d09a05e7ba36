/*
 * Hooks into the chat UI's title bar. Entering a common conversation stores its convId in
 * ChatStatics.sConvId, and quitting resets that value to 0, so other code can read which
 * conversation is open. Both right-button setups only hide the buttons.
 */
package com.lorletec.matrixgs.im

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency
import com.cydetec.sdk.im.bean.ConvBean
import com.lorletec.matrixgs.home.fragment.ChatStatics

/**
* @des 修改会话标题栏
*/

class ChatIChatTitleBarSettingsDependency : IChatTitleBarSettingsDependency {

    override fun onCommonConversationQuit(activityContext: Context, convBean: ConvBean) {
        // Reset to 0 on quit, no matter which conversation is being left.
        ChatStatics.sConvId =0
    }

    override fun onCommonConversationEnter(activityContext: Context, convBean: ConvBean, extrasInfo: ChatIntentExtrasInfo) {
        ChatStatics.sConvId=convBean.convId
    }

    override fun setupCommonConvTitleAndRightButtons(activityContext: Context?, convBean: ConvBean?, extrasInfo: ChatIntentExtrasInfo?, titleText: TextView?, rightButton1: ImageButton?, rightButton2: ImageButton?) {
        // Only the visibility changes here. The title text stays as the SDK set it.
        rightButton1?.visibility=View.GONE
        rightButton2?.visibility=View.GONE
    }

    override fun setupAccounConvtRightButton(activityContext: Context?, convBean: ConvBean?, extrasInfo: ChatIntentExtrasInfo?, rightButton: ImageButton?) {
        rightButton?.visibility=View.GONE
    }
}
