/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. The answer
 * of one post.
 */
package com.cydetec.common.dig;

public interface DigCallBack {

    void success();

    void error(Throwable throwable);
}
