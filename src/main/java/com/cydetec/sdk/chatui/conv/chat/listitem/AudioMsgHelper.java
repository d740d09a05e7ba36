package com.cydetec.sdk.chatui.conv.chat.listitem;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * The chat's voice playback state: whether it plays through the earpiece and which message plays. This chat UI
 * has no voice message handler, so nothing plays and there is nothing to stop.
 */
public class AudioMsgHelper {
    public static boolean sIsEarpieceMode;
    public static Msg sCurrentPlayMsg;

    public static void stopPlay() {
        sCurrentPlayMsg = null;
    }

    /** True while a message plays that a proximity change may interrupt. */
    public static boolean canStopPlayTemporary() {
        return sCurrentPlayMsg != null;
    }
}
