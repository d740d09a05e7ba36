package com.cydetec.common.log.internal.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The log zips waiting for upload ("push files") in files/log/push, named
 * log_&lt;isCrash 0|1&gt;_&lt;creation time in ms&gt;.zip.
 */
public class LogFileUtil {

    private static final String PREFIX = "log_";
    private static final String SUFFIX = ".zip";

    private LogFileUtil() {
    }

    public static File getPushDir(Context context) {
        return new File(context.getFilesDir(), "log" + File.separator + "push");
    }

    public static String getZipFileName(boolean isCrash, long createTime) {
        return PREFIX + (isCrash ? 1 : 0) + "_" + createTime + SUFFIX;
    }

    /**
     * The zips in the push dir; none without a context.
     */
    public static List<File> getPushFiles(Context context) {
        File[] files = context == null ? null : getPushDir(context).listFiles();
        List<File> pushFiles = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(PREFIX) && file.getName().endsWith(SUFFIX)) {
                    pushFiles.add(file);
                }
            }
        }
        return pushFiles;
    }

    /**
     * 1 for a zip of a crash's logs, else 0.
     */
    public static int getIsCrashFromZipFile(File file) {
        String[] parts = nameParts(file);
        return parts != null && "1".equals(parts[1]) ? 1 : 0;
    }

    /**
     * When the zip was made; 0 when its name does not say.
     */
    public static long getCrashTimeFromZipFile(File file) {
        String[] parts = nameParts(file);
        try {
            return parts == null ? 0 : Long.parseLong(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String[] nameParts(File file) {
        String name = file.getName();
        if (!name.startsWith(PREFIX) || !name.endsWith(SUFFIX)) {
            return null;
        }
        String[] parts = name.substring(0, name.length() - SUFFIX.length()).split("_");
        return parts.length == 3 ? parts : null;
    }
}
