/*
 * Carries one string reply across the bridge, in either direction.
 */
package com.renrevio.walletsdk.common.jsbridge.bridge;

/**
 * 把结果回给js
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
