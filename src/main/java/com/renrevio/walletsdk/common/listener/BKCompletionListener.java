package com.renrevio.walletsdk.common.listener;

/**
 * 钱包结束回调，resultData 为 {"code":..., "data":...}
 */
public interface BKCompletionListener {
    void walletCompletionCallBack(String resultData);
}
