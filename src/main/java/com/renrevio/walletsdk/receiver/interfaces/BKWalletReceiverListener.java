/*
 * Callbacks that BKWalletReceiver uses for old and new WeChat Pay results and for the end of
 * scheme syncing.
 */
package com.renrevio.walletsdk.receiver.interfaces;

public interface BKWalletReceiverListener {
    void wxPayOldReceiverResult(int paramInt);
    void schemeSynFinish();
    void wxPayReceiverResult(int paramInt);
}
