/*
 * Actions that the wallet web page can ask its presenter to perform.
 */
package com.renrevio.walletsdk.presenter;

import com.renrevio.walletsdk.common.info.BKJFWalletWpBean;

public interface IBKWalletWebViewPresenter {
    /**
     * Fetches the scheme that the page uses to jump to the app's payment screens.
     */
    void getWalletSchemeUrl();
    void openFileReader(String filePath);

    /**
     * 下载文件
     */
    void downloadWalletFile(String downloadUrl);

    /**
     * @param wpBean 微信支付的此bean
     * @param extData 要回调给截流H5的 没有的话传null
     */
    void startWXPay(BKJFWalletWpBean wpBean, String extData);
}
