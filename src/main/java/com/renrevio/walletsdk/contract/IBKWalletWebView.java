package com.renrevio.walletsdk.contract;

import com.renrevio.walletsdk.common.jsbridge.bridge.CallBackFunction;

/**
 * @use webView contract manager
 */
public interface IBKWalletWebView extends IBKWalletBaseView {
    /**
     * action：pop
     */
    void actionPop();

    /**
     * action: launch cashier
     * @param orderId order id
     * @param callBackFunction js callBack
     */
    void actionLaunchCashierbyOrderId(String orderId, CallBackFunction callBackFunction);

    /**
     * action: token expire
     */
    void actionTokenExpire();

    /**
     * action: cashier pay result
     * @param payResult payResult
     */
    void actionCashierPayResult(String payResult);

    /**
     * action: wallet scheme
     * @param scheme wallet scheme
     * @param callBackFunction js callBack
     */
    void actionWalletScheme(String scheme, CallBackFunction callBackFunction);

    /**
     * action: 定位
     * @param callBackFunction js callBack
     */
    void actionWalletLocation(CallBackFunction callBackFunction);

    /**
     * action: 定位授权状态
     * @param callBackFunction js callBack
     */
    void actionWalletAuthorizationStatus(CallBackFunction callBackFunction);

    /**
     * action:wallet share
     * @param shareData share data
     */
    void actionWalletShare(String shareData);

    /**
     * action: 立即执行一个微信支付
     * @param payData wxpay data
     */
    void actionCashierWXPay(String payData);

    /**
     * action: 钱包实名认证的结果
     * @param result 结果
     */
    void actionWalletRealnameResult(String result);

    /**
     * action: 设置状态栏
     * @param statusBarData 状态栏数据
     */
    void actionSetStatusBar(String statusBarData);

    /**
     * action: 设置导航栏
     * @param navBarData 导航栏数据
     */
    void actionSetNavBar(String navBarData);

    /**
     * action: 设备信息
     * @param callBackFunction js callBack
     */
    void actionWalletDeviceInfo(CallBackFunction callBackFunction);

    /**
     * action: 钱包信息
     * @param callBackFunction js callBack
     */
    void actionWalletInfo(CallBackFunction callBackFunction);

    /**
     * action:  钱包位置信息
     * @param callBackFunction js callBack
     */
    void actionWalletLocationInfo(CallBackFunction callBackFunction);

    /**
     * 解析scheme失败
     */
    void parseSchemeFailed();

    /**
     * action:  openPdf
     * @param filePath pdfFile url
     */
    void openPDF(String filePath);

    /**
     * 显示加载动画
     */
    void showLoadingView();

    /**
     * 隐藏加载动画
     */
    void dismissLoadingView();

    /**
     * 功能失败
     * @param callBackFunction js callback
     */
    void functionFailed(CallBackFunction callBackFunction);

    /**
     * 设置标题文字
     * @param titleText 标题文字
     */
    void setTitleText(String titleText);

    /**
     * 显示网络错误
     */
    void showNetWorkErrorView();

    /**
     * 显示进度条
     * @param show 是否显示
     * @param progress 进度
     */
    void showTitleProgressBar(boolean show, int progress);

    /**
     * 显示关闭按钮
     * @param show 是否显示
     */
    void showTitleClose(boolean show);

    /**
     * 改变地址状态栏
     * @param urlScheme 地址scheme
     */
    void getSchemeUrl(String urlScheme);

    /**
     * 显示token失效
     */
    void showTokenInvalid();

    /**
     * 获取Url中的token
     * @param url h5 url
     */
    void loadUrl(String url);

    /**
     * 变更h5首页标识
     */
    void getH5Page();

    /**
     * 发送任务完成码
     * @param origin 来源
     * @param result 结果
     */
    void sendCompletionResult(String origin, String result);

}
