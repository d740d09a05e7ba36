package com.renrevio.walletsdk.common.info;

/**
 * h5 设置导航栏 {isShow, navBgColor, navBarItemColor, navBarItemTitleColor}
 */
public class BKJFNavBarInfo {
    public boolean isShow;
    public String navBgColor;
    public String navBarItemColor;
    public String navBarItemTitleColor;
}
