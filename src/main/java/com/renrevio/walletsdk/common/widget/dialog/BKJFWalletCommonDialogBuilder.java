/*
 * Chained setters collect title, content, button texts, colours and listeners, and show turns them
 * into a platform AlertDialog. Each show builds a new dialog, closes the one this builder showed
 * before, and records the builder in the static sShowing so getInstance can hand it back for the
 * same Context. A dismiss listener clears that record again, and a cancel by the back key or an
 * outside touch reaches both cancel callbacks.
 */
package com.renrevio.walletsdk.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * 钱包的提示框：标题、内容，一个按钮或左右两个按钮。
 * 设了点击的按钮由调用方 dismiss；没设的按钮点了就关。
 */
public class BKJFWalletCommonDialogBuilder {

    /**
     * 正在显示的提示框，getInstance 用同一个 context 取到它以便关掉
     */
    private static BKJFWalletCommonDialogBuilder sShowing;

    /**
     * getInstance compares this by identity, so only the very same Context object, not an equal
     * one, reuses a showing builder.
     */
    private final Context mContext;
    private String mTitle;
    private String mContent;
    private boolean mCancelable = true;
    private String mSingleText;
    private String mLeftText;
    private String mRightText;
    private int mLeftColorRes;
    private int mRightColorRes;
    private View.OnClickListener mSingleClick;
    private View.OnClickListener mLeftClick;
    private View.OnClickListener mRightClick;
    private DialogInterface.OnCancelListener mCancelListener;
    private CancelClick mCancelClick;
    /**
     * The dialog from the latest show; kept after dismissal so the dismiss listener can compare
     * against it, and null until the first show.
     */
    private AlertDialog mDialog;

    BKJFWalletCommonDialogBuilder(Context context) {
        mContext = context;
    }

    /**
     * @return 该 context 正在显示的提示框，没有时新建一个
     */
    public static BKJFWalletCommonDialogBuilder getInstance(Context context) {
        // Settings persist between shows, so a reused builder keeps every earlier value unless it
        // is set again. show records any builder, so one made by BKJFWalletCustomDialogBuilder is
        // also returned here for its Context.
        if (sShowing != null && sShowing.mContext == context) {
            return sShowing;
        }
        return new BKJFWalletCommonDialogBuilder(context);
    }

    public BKJFWalletCommonDialogBuilder withTitleText(String title) {
        mTitle = title;
        return this;
    }

    public BKJFWalletCommonDialogBuilder withContentText(String content) {
        mContent = content;
        return this;
    }

    public BKJFWalletCommonDialogBuilder isCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public BKJFWalletCommonDialogBuilder withSingleCompileBtnText(String text) {
        mSingleText = text;
        return this;
    }

    public BKJFWalletCommonDialogBuilder setSingleCompileBtnClick(View.OnClickListener listener) {
        mSingleClick = listener;
        return this;
    }

    public BKJFWalletCommonDialogBuilder withLeftCompileBtnText(String text) {
        mLeftText = text;
        return this;
    }

    public BKJFWalletCommonDialogBuilder withRightCompileBtnText(String text) {
        mRightText = text;
        return this;
    }

    public BKJFWalletCommonDialogBuilder setLeftCompileBtnTextColor(int colorRes) {
        mLeftColorRes = colorRes;
        return this;
    }

    public BKJFWalletCommonDialogBuilder setRightCompileBtnTextColor(int colorRes) {
        mRightColorRes = colorRes;
        return this;
    }

    public BKJFWalletCommonDialogBuilder setLeftCompileBtnClick(View.OnClickListener listener) {
        mLeftClick = listener;
        return this;
    }

    public BKJFWalletCommonDialogBuilder setRightCompileBtnClick(View.OnClickListener listener) {
        mRightClick = listener;
        return this;
    }

    public BKJFWalletCommonDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * 点返回或框外关掉时回调
     */
    public BKJFWalletCommonDialogBuilder setCancelClick(CancelClick cancelClick) {
        mCancelClick = cancelClick;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mContent)
                .setCancelable(mCancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs only on a cancel, not when a button closes the dialog; the plain
                        // listener runs before cancelClick.
                        if (mCancelListener != null) {
                            mCancelListener.onCancel(dialog);
                        }
                        if (mCancelClick != null) {
                            mCancelClick.cancelDialog();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Both checks matter: the mDialog test stops the dismissal of a dialog
                        // this builder has already replaced from clearing the record, and the
                        // sShowing test stops it from clearing another builder shown since.
                        if (sShowing == BKJFWalletCommonDialogBuilder.this && mDialog == dialog) {
                            sShowing = null;
                        }
                    }
                });
        // A non-null single text wins, so the left and right texts, colours and listeners are
        // ignored even if set.
        if (mSingleText != null) {
            // A null listener leaves AlertDialog's own handler, which closes the dialog;
            // setUpButton replaces it after show when the caller gave a listener.
            builder.setPositiveButton(mSingleText, null);
        } else {
            builder.setNegativeButton(mLeftText, null).setPositiveButton(mRightText, null);
        }
        // Closes the dialog from an earlier show of this builder, so each builder keeps at most
        // one on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(mCancelable);
        mDialog.show();
        sShowing = this;
        // The buttons exist only once the dialog has been shown, so getButton has to come after
        // show.
        if (mSingleText != null) {
            setUpButton(mDialog.getButton(DialogInterface.BUTTON_POSITIVE), mSingleClick, 0);
        } else {
            setUpButton(mDialog.getButton(DialogInterface.BUTTON_NEGATIVE), mLeftClick, mLeftColorRes);
            setUpButton(mDialog.getButton(DialogInterface.BUTTON_POSITIVE), mRightClick, mRightColorRes);
        }
    }

    private void setUpButton(Button button, View.OnClickListener listener, int colorRes) {
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        // 0 is the unset value of the colour fields, and the single button is always passed 0, so
        // it keeps the default colour.
        if (colorRes != 0) {
            button.setTextColor(mContext.getResources().getColor(colorRes));
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface CancelClick {
        void cancelDialog();
    }
}
