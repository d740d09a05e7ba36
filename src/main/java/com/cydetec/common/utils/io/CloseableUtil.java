/*
 * Closes a stream or other Closeable and swallows any IOException, so it can sit in a finally
 * block without hiding the first error.
 */
package com.cydetec.common.utils.io;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtil {

    private CloseableUtil() {
    }

    /**
     * Closes and ignores a failure; null is allowed.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
