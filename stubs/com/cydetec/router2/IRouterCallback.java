/*
 * Replacement for outside code: the callback of the com.cydetec.router2 router (no published copy is used).
 * A method route hands its answer back through it.
 */
package com.cydetec.router2;

public interface IRouterCallback {
    void callback(String result);
}
