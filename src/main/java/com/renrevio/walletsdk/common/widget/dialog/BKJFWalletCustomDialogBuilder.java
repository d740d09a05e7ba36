/*
 * Offers confirm and cancel names over a new BKJFWalletCommonDialogBuilder for each getInstance:
 * confirm maps to the right, positive button, cancel to the left, negative one, and the container
 * text to the message. No single-button text is ever set here, so show always lays out the
 * two-button form.
 */
package com.renrevio.walletsdk.common.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * 带确认、取消两个按钮的提示框；默认可以点返回或框外关掉，hideDefaultClose 后只能点按钮
 */
public class BKJFWalletCustomDialogBuilder {

    private final BKJFWalletCommonDialogBuilder mDialog;

    private BKJFWalletCustomDialogBuilder(Context context) {
        // Built directly rather than through the common getInstance, so it never reuses a showing
        // dialog; after its show, though, the common getInstance returns this inner builder for
        // the same Context.
        mDialog = new BKJFWalletCommonDialogBuilder(context);
    }

    public static BKJFWalletCustomDialogBuilder getInstance(Context context) {
        return new BKJFWalletCustomDialogBuilder(context);
    }

    public BKJFWalletCustomDialogBuilder withTitle(String title) {
        mDialog.withTitleText(title);
        return this;
    }

    public BKJFWalletCustomDialogBuilder withSingleContainer(String content) {
        mDialog.withContentText(content);
        return this;
    }

    public BKJFWalletCustomDialogBuilder withBtnConfirmText(String text) {
        mDialog.withRightCompileBtnText(text);
        return this;
    }

    public BKJFWalletCustomDialogBuilder withBtnCancelText(String text) {
        mDialog.withLeftCompileBtnText(text);
        return this;
    }

    public BKJFWalletCustomDialogBuilder hideDefaultClose() {
        mDialog.isCancelable(false);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setBtnConfirmClick(View.OnClickListener listener) {
        mDialog.setRightCompileBtnClick(listener);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setBtnCancelClick(View.OnClickListener listener) {
        mDialog.setLeftCompileBtnClick(listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
