/*
 * The builder reads this factory once during doInit. Each getter returns a new default object, and
 * a subclass overrides any getter to supply its own.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

/**
 * The chat UI's business dependencies; the host extends it to put in its own.
 */
public class DefaultChatUiBusinessDependency {

    public IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        return new DefaultChatUiPageConfigDependency();
    }

    public IChatJumpActivityDependency getChatJumpActivityDependency() {
        return new DefaultChatJumpActivityDependency();
    }

    /**
     * Returns the concrete default type rather than an interface, so an override must return
     * DefaultChatMsgOperationDependency or a subclass of it.
     */
    public DefaultChatMsgOperationDependency getChatMsgOperationDependency() {
        return new DefaultChatMsgOperationDependency();
    }

    public IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return new DefaultChatStatisticalAnalysisDependency();
    }
}
