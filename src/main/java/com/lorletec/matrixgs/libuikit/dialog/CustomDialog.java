/*
 * Builder collects the texts, listeners and optional view, and create() turns them into a new
 * CustomDialog, which the caller still has to show. The constructor is protected, so outside code
 * makes dialogs through Builder.
 */
package com.lorletec.matrixgs.libuikit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's message dialog: a title, a message or a view of its own, and one or two buttons
 * (the right one alone when there is one). A button closes the dialog after its listener ran.
 */
public class CustomDialog extends AlertDialog {

    protected CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder for chaining; each create() call makes a fresh dialog from the
     * current values.
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private View mContentView;
        private String mLeftText;
        private String mRightText;
        private DialogInterface.OnClickListener mLeftListener;
        private DialogInterface.OnClickListener mRightListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setLeftBtnText(String text, DialogInterface.OnClickListener listener) {
            mLeftText = text;
            mLeftListener = listener;
            return this;
        }

        public Builder setRightBtnText(String text, DialogInterface.OnClickListener listener) {
            mRightText = text;
            mRightListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext);
            // Title and message are set even when null, and the message stays when a content view
            // is added as well.
            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            if (mContentView != null) {
                dialog.setView(mContentView);
            }
            // A button exists only if its text was set; a null listener still leaves the button
            // closing the dialog.
            if (mRightText != null) {
                // The right button is the positive one and the left the negative, so their order
                // follows AlertDialog's layout.
                dialog.setButton(BUTTON_POSITIVE, mRightText, mRightListener);
            }
            if (mLeftText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mLeftText, mLeftListener);
            }
            return dialog;
        }
    }
}
