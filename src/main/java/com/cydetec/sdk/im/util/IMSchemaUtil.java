package com.cydetec.sdk.im.util;

import android.net.Uri;

import com.cydetec.sdk.im.bean.IMPushInfo;

/**
 * Reads the chat links the IM server puts into its pushes: cydetec://im/chat?conv_id=ID.
 */
public class IMSchemaUtil {
    private static final String SCHEME = "cydetec";
    private static final String HOST = "im";
    private static final String PATH_CHAT = "/chat";

    public static boolean isIMSchemaUri(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return SCHEME.equals(uri.getScheme()) && HOST.equals(uri.getHost());
    }

    /** Null when the link is no chat link or carries no conversation id. */
    public static IMPushInfo parserChatSchemaUri(Uri uri) {
        if (uri == null || !PATH_CHAT.equals(uri.getPath())) {
            return null;
        }
        try {
            IMPushInfo info = new IMPushInfo();
            info.conv_id = Long.parseLong(uri.getQueryParameter("conv_id"));
            return info;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
