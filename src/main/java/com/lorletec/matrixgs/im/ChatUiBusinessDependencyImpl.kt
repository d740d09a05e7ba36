/*
 * Supplies the chat UI SDK with this app's own page config, navigation, message-operation and
 * statistical-analysis dependencies. Any other dependency keeps the behaviour of
 * DefaultChatUiBusinessDependency.
 */
package com.lorletec.matrixgs.im

import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency

class ChatUiBusinessDependencyImpl : DefaultChatUiBusinessDependency() {

    /**
     * Each getter builds a new instance on every call rather than caching one.
     */
    override fun getChatUiPageConfigDependency(): IChatUiPageConfigDependency {
        return RentChatUiPageConfigDependency()
    }

    override fun getChatJumpActivityDependency(): IChatJumpActivityDependency {
        return ChatJumpActivityDependencyImpl()
    }


    override fun getChatMsgOperationDependency(): DefaultChatMsgOperationDependency {
        return RentChatMsgOperationDependency()
    }

    override fun getChatStatisticalAnalysisDependency(): IChatStatisticalAnalysisDependency {
        return ChatStatisticalAnalysisDependencyImpl()
    }

}
