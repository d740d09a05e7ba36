/*
 * Deletes the file or empty directory at each given path, in list order.
 */
package com.renrevio.walletsdk.basicnetwork.utils;

import java.io.File;
import java.util.List;

public class FileUtils {

    public static void deleteFiles(List<String> paths) {
        for (String path : paths) {
            new File(path).delete();
        }
    }
}
