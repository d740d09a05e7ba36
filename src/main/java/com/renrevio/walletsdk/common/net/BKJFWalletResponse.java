/*
 * Wallet reply envelope; BKJFWalletRequest treats code "200" as success.
 */
package com.renrevio.walletsdk.common.net;

/**
 * 钱包接口的返回 {"code":"200","message":"","traceId":"","data":{...}}
 */
public class BKJFWalletResponse<T> {
    public String code;
    public String message;
    public String traceId;
    public T data;
}
