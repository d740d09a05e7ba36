package com.cydetec.common.utils.java;

/**
 * requireNonNull as java.util.Objects has it, for code that runs below API 19.
 */
public class Objects {

    private Objects() {
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
