package com.cydetec.common.utils.io;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes a file, or a directory with everything in it. A file that is not there is no error;
     * one that stays throws.
     */
    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    forceDelete(child);
                }
            }
        }
        if (!file.delete() && file.exists()) {
            throw new IOException("Unable to delete " + file);
        }
    }
}
