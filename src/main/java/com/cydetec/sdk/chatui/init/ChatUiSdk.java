/*
 * Holds the chat UI's dependencies in static fields. ChatUiInitBuilder fills them through the
 * package-private init, and the rest of the UI reads them through static getters. The title-bar
 * dependency and the push info are not covered by init and are set through their own public
 * setters. The class also passes a few calls on to the IM singleton (login-signature listener,
 * closing) and builds and sends withdraw messages.
 */
package com.cydetec.sdk.chatui.init;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.itf.LoginSignatureListener;

/**
 * The chat UI's entry: the host's dependencies (set by ChatUiInitBuilder) and the IM calls the host makes.
 */
public class ChatUiSdk {
    /**
     * Each of these fields is null until init or its setter runs, and the getters return that null
     * as it is; only getMyInfo checks for it.
     */
    private static IChatUiSdkDependency sChatUiDependency;
    private static IChatUiPageConfigDependency sChatUiPageConfigDependency;
    private static IChatJumpActivityDependency sChatJumpActivityDependency;
    private static IChatMsgOperationDependency sChatMsgOperationDependency;
    private static IChatStatisticalAnalysisDependency sChatStatisticalAnalysisDependency;
    private static IChatTitleBarSettingsDependency sChatTitleBarSettingsDependency;
    private static IMPushInfo sIMPushInfo;

    /**
     * Package-private, so only the builder in this package sets these, and each call replaces all
     * five together.
     */
    static void init(IChatUiSdkDependency chatUiDependency, IChatUiPageConfigDependency pageConfigDependency,
                     IChatJumpActivityDependency jumpActivityDependency,
                     IChatMsgOperationDependency msgOperationDependency,
                     IChatStatisticalAnalysisDependency statisticalAnalysisDependency) {
        sChatUiDependency = chatUiDependency;
        sChatUiPageConfigDependency = pageConfigDependency;
        sChatJumpActivityDependency = jumpActivityDependency;
        sChatMsgOperationDependency = msgOperationDependency;
        sChatStatisticalAnalysisDependency = statisticalAnalysisDependency;
    }

    public static IChatUiSdkDependency getChatUiDependency() {
        return sChatUiDependency;
    }

    /** Null until the chat UI is set up with the host's dependency. */
    public static MyInfoBean getMyInfo() {
        return sChatUiDependency != null ? sChatUiDependency.getMyInfo() : null;
    }

    public static IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        return sChatUiPageConfigDependency;
    }

    public static IChatJumpActivityDependency getChatJumpActivityDependency() {
        return sChatJumpActivityDependency;
    }

    public static IChatMsgOperationDependency getChatMsgOperationDependency() {
        return sChatMsgOperationDependency;
    }

    public static IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return sChatStatisticalAnalysisDependency;
    }

    /**
     * Not set by init; it stays null unless the host calls this.
     */
    public static void setChatTitleBarSettingsDependency(IChatTitleBarSettingsDependency dependency) {
        sChatTitleBarSettingsDependency = dependency;
    }

    public static IChatTitleBarSettingsDependency getChatTitleBarSettingsDependency() {
        return sChatTitleBarSettingsDependency;
    }

    /** The push the chat was opened from. */
    public static void setIMPushInfo(IMPushInfo imPushInfo) {
        // Overwrites any earlier value; nothing in this class clears it.
        sIMPushInfo = imPushInfo;
    }

    public static IMPushInfo getIMPushInfo() {
        return sIMPushInfo;
    }

    public static void registerLoginSignatureListener(LoginSignatureListener listener) {
        IM.getInstance().registerLoginSignatureListener(listener);
    }

    public static void closeIM() {
        IM.getInstance().close();
    }

    /** Takes one of the user's messages back: a withdraw message (type 802) naming it goes to the conversation. */
    public static void withdrawMsg(Msg msg) {
        WithdrawMsgBean withdraw = new WithdrawMsgBean();
        withdraw.msg_id = msg.getMsgId();
        // The withdraw is built as sent by the signed-in user, so getMyInfo must be non-null here.
        // Its content is the JSON of a bean holding only the withdrawn message's id.
        Msg withdrawMsg = new MsgSendWrapper(getMyInfo().userId).buildMsg(msg.getConvId(), 802,
                JsonTools.toJson(withdraw));
        // Sent to the conversation of the message it withdraws; no callback is passed, so the
        // outcome is not followed here.
        IM.getInstance().sendMsg(msg.getConvId(), withdrawMsg, null);
    }
}
