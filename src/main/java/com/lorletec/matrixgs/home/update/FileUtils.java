/*
 * Copies a stream into a file at the given path in 4096-byte chunks and logs when the copy starts
 * and finishes.
 */
package com.lorletec.matrixgs.home.update;

import com.cydetec.common.utils.base.LogUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    public static void saveFile(String path, InputStream inputStream) {
        try (FileOutputStream outStream = new FileOutputStream(path)) {
            byte[] buffer = new byte[4096];
            int c;
            LogUtil.i("FileUtils", "downloadApp saveFile start: ");
            // The loop stops when read returns -1 at the end of the stream. Any exception is
            // printed and swallowed, so the caller gets no signal and may be left with a partial
            // file.
            while ((c = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, c);
            }
            LogUtil.i("FileUtils", "downloadApp saveFile finish: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
