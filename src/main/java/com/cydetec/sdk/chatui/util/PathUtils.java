package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.cydetec.common.utils.ContextHolder;

import java.io.File;

/**
 * Where the chat keeps its files.
 */
public class PathUtils {

    /** The file (in the app's chat folder) a compressed image named name is written to. */
    public static String getChatFilePath(String name) {
        String dir = checkAndMkdirs(new File(ContextHolder.appContext().getExternalFilesDir(null), "chat").getPath());
        return new File(dir, name + ".jpg").getPath();
    }

    /** The app's own pictures folder, where photos taken for the chat go. */
    public static String getPhoneExternalCamaraPhotosPath() {
        return ContextHolder.appContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    /** Makes the folder if it is missing; answers its path. */
    public static String checkAndMkdirs(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /** Tells the media store of a new photo, so galleries show it. */
    public static void scanPhotos(String filePath, Activity activity) {
        MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, null);
    }
}
