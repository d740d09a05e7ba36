// Stand-in for the X5 browser core (com.tencent.smtt, a host engine): its value callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
