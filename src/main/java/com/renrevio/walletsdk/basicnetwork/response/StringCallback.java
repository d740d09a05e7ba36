package com.renrevio.walletsdk.basicnetwork.response;

/**
 * 回调响应体原文
 */
public abstract class StringCallback extends AbsCallback<String> {
}
