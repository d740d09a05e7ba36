/*
 * Small null-tolerant string helpers and a byte-to-hex encoder.
 */
package com.cydetec.common.utils.base;

public class StringUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtil() {
    }

    /**
     * Null-safe trim: null gives "".
     */
    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * True for null, "" and text made of whitespace only.
     */
    public static boolean isBlanks(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String format(String format, Object... args) {
        // Uses the default locale, so numbers may be formatted differently from device to device.
        return String.format(format, args);
    }

    /**
     * Lower-case hex, two digits a byte; null gives "".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xf removes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xf is
            // 10, giving 'a'; the low nibble is 0xb, so the pair is "ab".
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            chars[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
