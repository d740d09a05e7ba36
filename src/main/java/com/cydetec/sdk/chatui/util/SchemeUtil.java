package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.IMSchemaUtil;

/**
 * Opens the links of the chat's messages and functions: the IM's own links (cydetec://im/...) in the chat UI,
 * web pages in the host's web page, any other scheme through the host.
 */
public class SchemeUtil {
    private static final String TAG = "SchemeUtil";
    /** A card's action that fetches the card anew from the IM server: cydetec://im/card?... */
    private static final String PATH_CARD = "/card";

    public interface NotifyCallback {
        void notifyUpdate(UniversalCardBean cardBean);
    }

    public static void handUrlSchemeClick(Context context, long convId, String url) {
        if (context instanceof Activity && interceptUrlSchemeInSDK((Activity) context, convId, url)) {
            return;
        }
        if (url.startsWith("http")) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
        } else {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, url);
        }
    }

    /** A card action with a callback gets the message's card anew and hands it over; any other link opens. */
    public static void handUrlSchemeClick(Context context, Msg msg, String url, final NotifyCallback callback) {
        if (callback != null && IMSchemaUtil.isIMSchemaUri(url) && PATH_CARD.equals(Uri.parse(url).getPath())) {
            IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), url,
                    new CallBackListener<UniversalCardBean>() {
                        @Override
                        public void onResponse(UniversalCardBean cardBean) {
                            callback.notifyUpdate(cardBean);
                        }

                        @Override
                        public void onError(IMException e) {
                            Logg.e(TAG, "fetch card of " + url, e);
                        }
                    });
            return;
        }
        handUrlSchemeClick(context, msg.getConvId(), url);
    }

    /**
     * A chat link (cydetec://im/chat?conv_id=ID) opens that chat unless it is convId's, which is open; true when the
     * link was the SDK's to handle.
     */
    public static boolean interceptUrlSchemeInSDK(Activity activity, long convId, String url) {
        IMPushInfo chat = IMSchemaUtil.isIMSchemaUri(url) ? IMSchemaUtil.parserChatSchemaUri(Uri.parse(url)) : null;
        if (chat == null) {
            return false;
        }
        if (chat.conv_id != convId) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(activity,
                    ChatFragment.buildIntentExtras().convId(chat.conv_id).get());
        }
        return true;
    }
}
