/*
 * Fails fast with a bare NullPointerException on null and otherwise returns its argument
 * unchanged.
 */
package com.cydetec.common.utils.java;

/**
 * requireNonNull as java.util.Objects has it.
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
