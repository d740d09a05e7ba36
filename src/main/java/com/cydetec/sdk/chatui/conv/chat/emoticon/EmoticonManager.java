package com.cydetec.sdk.chatui.conv.chat.emoticon;

import com.cydetec.common.utils.ContextHolder;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gif emoticons on the device: the sticker panel's (none here) and those downloaded for messages, kept as
 * emoticon/&lt;bag id&gt;/&lt;emoticon id&gt;.gif in the app's files.
 */
public class EmoticonManager {
    private static final EmoticonManager sInstance = new EmoticonManager();

    public static EmoticonManager getInstance() {
        return sInstance;
    }

    public List<GifEmoticonManageBean> getStickerList() {
        return new ArrayList<>();
    }

    public File getExternalGifEmoticonFilePath(int bagId, int emoticonId) {
        File dir = new File(ContextHolder.appContext().getExternalFilesDir(null), "emoticon/" + bagId);
        return new File(dir, emoticonId + ".gif");
    }
}
