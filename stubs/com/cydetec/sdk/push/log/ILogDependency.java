/*
 * Stand-in for a host service (the push SDK): where the SDK writes its log.
 */
package com.cydetec.sdk.push.log;

public interface ILogDependency {
    void i(String tag, String msg);

    void e(String tag, String msg, Throwable e);
}
