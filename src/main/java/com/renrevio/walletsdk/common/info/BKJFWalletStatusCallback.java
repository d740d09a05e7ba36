package com.renrevio.walletsdk.common.info;

/**
 * token 状态回调
 */
public abstract class BKJFWalletStatusCallback {
    /**
     * 服务端回 token 失效时调用
     */
    protected abstract void isTokenFailure();
}
