/*
 * Collects the host's settings through chained setters that each return the same builder, and only
 * doInit acts on them, so the setters may be called in any order. doInit applies them in one pass:
 * CommonSdk first (unless turned off), then the static holders in ChatUiSdk, then the IM core,
 * then contacts.
 */
package com.cydetec.sdk.chatui.init;

import android.content.Context;

import com.cydetec.common.utils.CommonSdk;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.im.param.IMParam;

/**
 * Sets up the chat UI, the IM SDK and the contacts for a signed-in user:
 * with(context).shouldInitCommonSdk(..).initIMSDK(..).initChatUiSdk(..).initChatUiBusinessDependency(..).doInit().
 */
public class ChatUiInitBuilder {
    private final Context mContext;
    private boolean mShouldInitCommonSdk = true;
    private IMParam mIMParam;
    private IChatUiSdkDependency mChatUiSdkDependency;
    /**
     * Starts as the stock set, so initChatUiBusinessDependency is needed only when the host brings
     * its own.
     */
    private DefaultChatUiBusinessDependency mBusinessDependency = new DefaultChatUiBusinessDependency();

    private ChatUiInitBuilder(Context context) {
        // Only the application context is kept, so a builder made from an Activity does not hold
        // on to that Activity.
        mContext = context.getApplicationContext();
    }

    public static ChatUiInitBuilder with(Context context) {
        return new ChatUiInitBuilder(context);
    }

    /** False when the host has set up CommonSdk itself. */
    public ChatUiInitBuilder shouldInitCommonSdk(boolean shouldInitCommonSdk) {
        mShouldInitCommonSdk = shouldInitCommonSdk;
        return this;
    }

    public ChatUiInitBuilder initIMSDK(IMParam imParam) {
        mIMParam = imParam;
        return this;
    }

    public ChatUiInitBuilder initChatUiSdk(IChatUiSdkDependency chatUiSdkDependency) {
        mChatUiSdkDependency = chatUiSdkDependency;
        return this;
    }

    public ChatUiInitBuilder initChatUiBusinessDependency(DefaultChatUiBusinessDependency businessDependency) {
        mBusinessDependency = businessDependency;
        return this;
    }

    public void doInit() {
        if (mShouldInitCommonSdk) {
            // CommonSdk receives a lambda over isDebug, so initChatUiSdk must have been given a
            // dependency before doInit runs.
            CommonSdk.init(mContext, () -> mChatUiSdkDependency.isDebug());
        }
        // Each getter of the business dependency is called once here, and ChatUiSdk keeps the
        // returned objects statically until init runs again.
        ChatUiSdk.init(mChatUiSdkDependency, mBusinessDependency.getChatUiPageConfigDependency(),
                mBusinessDependency.getChatJumpActivityDependency(), mBusinessDependency.getChatMsgOperationDependency(),
                mBusinessDependency.getChatStatisticalAnalysisDependency());
        IM.getInstance().init(mContext, mIMParam);
        // Reads ucid and debug from the IM param, so initIMSDK must have been called before
        // doInit.
        ContactsManager.getInstance().init(mContext, mIMParam.ucid, mIMParam.debug);
    }
}
