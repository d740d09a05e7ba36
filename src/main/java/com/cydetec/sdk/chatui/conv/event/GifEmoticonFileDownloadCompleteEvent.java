/*
 * An immutable event. It names the emoticon by bag id and emoticon id and says whether its gif
 * downloaded. toString lists all three fields.
 */
package com.cydetec.sdk.chatui.conv.event;

/**
 * FileDownloadService finished downloading an emoticon's gif (succeed false: it failed).
 */
public class GifEmoticonFileDownloadCompleteEvent {
    public final boolean succeed;
    public final int bagId;
    public final int emoticonId;

    public GifEmoticonFileDownloadCompleteEvent(boolean succeed, int bagId, int emoticonId) {
        this.succeed = succeed;
        this.bagId = bagId;
        this.emoticonId = emoticonId;
    }

    @Override
    public String toString() {
        return "GifEmoticonFileDownloadCompleteEvent{succeed=" + succeed + ", bagId=" + bagId + ", emoticonId="
                + emoticonId + "}";
    }
}
