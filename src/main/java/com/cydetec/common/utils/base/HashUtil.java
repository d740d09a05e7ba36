/*
 * Computes MD5 digests of strings, returned as lower-case hex, and of files, returned as raw
 * bytes.
 */
package com.cydetec.common.utils.base;

import com.cydetec.common.utils.io.CloseableUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    private HashUtil() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null for a null input.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return StringUtil.toHexString(md5Digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of a file's bytes; null when the file cannot be read.
     */
    public static byte[] getFileMd5(String path) {
        // A new digest for each call, since a MessageDigest keeps state between updates.
        MessageDigest digest = md5Digest();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            // The file is streamed 8 KB at a time, so a large file is never loaded whole.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (IOException e) {
            // Covers a missing or unreadable file; the finally block closes the stream either way.
            return null;
        } finally {
            CloseableUtil.closeSilently(in);
        }
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception becomes an unchecked
            // one and callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
