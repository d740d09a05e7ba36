/*
 * Plain mutable fields with no validation; unset fields stay null.
 */
package com.renrevio.walletsdk.common.wxshare;

/**
 * h5 分享参数
 */
public class BKJFWalletShareContent {
    public String thumburl;
    public String linkurl;
    public String title;
    public String description;
}
