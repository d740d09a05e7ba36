package com.cydetec.flutter.im.presenter;

/**
 * The page a presenter answers to.
 */
public interface Iview {
}
