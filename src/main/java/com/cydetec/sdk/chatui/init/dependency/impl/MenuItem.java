package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.DialogInterface;
import android.support.annotation.StringRes;

/**
 * One entry of a long-press menu: its text and what a tap on it does.
 */
public class MenuItem {
    @StringRes
    public int menu;
    public DialogInterface.OnClickListener onClickListener;
}
