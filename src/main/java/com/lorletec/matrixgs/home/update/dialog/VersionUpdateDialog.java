/*
 * Builds a title-less dialog with a title, a content text and two text-view buttons. It is 80% of
 * the screen width wide and 1.2 times that width tall. The nested Builder collects strings,
 * listeners and flags. Its create() then applies them in order: cancelability, then texts, then
 * either a single right button or both buttons. The resource-id overloads resolve strings at once
 * through the builder's context.
 */
package com.lorletec.matrixgs.home.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorletec.matrixgs.R;

public class VersionUpdateDialog extends Dialog {

    private final static String LOG_TAG = VersionUpdateDialog.class.getSimpleName();
    private Context mContext;
    private TextView mTitle,mContent;
    private TextView mLeftBtn,mRightBtn;
    private View mView;

    public VersionUpdateDialog(Context context) {
        this(context,0);
    }
    public VersionUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This must run before setContentView, because feature requests are rejected once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_update,null);
        setContentView(mView);

        mTitle = (TextView) mView.findViewById(R.id.ver_update_title);
        mContent = (TextView) mView.findViewById(R.id.ver_update_content);
        mLeftBtn = (TextView) mView.findViewById(R.id.ver_update_left_btn);
        mRightBtn = (TextView) mView.findViewById(R.id.ver_update_right_btn);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // Height follows from width: on a 1080-pixel display the width is 864 and the height is
        // 1036, since 1036.8 is truncated.
        p.height = (int) (p.width * 1.2);
        window.setAttributes(p);
    }

    /**
     * A String argument resolves to this overload rather than Dialog's setTitle(CharSequence), so
     * it writes the layout's title view; the window title bar is disabled anyway.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * A click only runs the given listener, so the listener must dismiss the dialog if closing is
     * wanted; a later call replaces the earlier listener.
     */
    public void setLeftBtn(String text, View.OnClickListener listener) {
        mLeftBtn.setText(text);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setRightBtn(String text, View.OnClickListener listener) {
        mRightBtn.setText(text);
        mRightBtn.setOnClickListener(listener);
    }

    /**
     * Only the left button is hidden and the right button stays as the single action; setLeftBtn
     * does not make the left button visible again.
     */
    public void setSingleBtn() {
        mLeftBtn.setVisibility(View.GONE);
    }

    public void setSingleBtn(String text, View.OnClickListener listener) {
        mLeftBtn.setVisibility(View.GONE);
        setRightBtn(text,listener);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle,mContent;
        private String mRightText,mLeftText;
        private View.OnClickListener mLeftBtnListener,mRightBtnListener;
        /**
         * Defaults are two buttons and cancelable.
         */
        private boolean mIsSingleBtn,mIsCancelable;

        public Builder (Context context) {
            mContext = context;
            mIsSingleBtn = false;
            mIsCancelable = true;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int res) {
            // The string is resolved at call time, so mContext must already be usable here.
            mTitle = mContext.getResources().getString(res);
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setContent(int res) {
            mContent = mContext.getResources().getString(res);
            return this;
        }

        public Builder setLeftBtn (String text,View.OnClickListener listener) {
            mLeftText = text;
            mLeftBtnListener = listener;
            return this;
        }

        public Builder setLeftBtn (int res,View.OnClickListener listener) {
            mLeftText = mContext.getResources().getString(res);
            mLeftBtnListener = listener;
            return this;
        }

        public Builder setRightBtn (String text,View.OnClickListener listener) {
            mRightText = text;
            mRightBtnListener = listener;
            return this;
        }

        public Builder setRightBtn (int res,View.OnClickListener listener) {
            mRightText = mContext.getResources().getString(res);
            mRightBtnListener = listener;
            return this;
        }

        /**
         * Switches to single-button mode and stores the text and listener as the right button;
         * create ignores any left-button settings in this mode.
         */
        public Builder setSingleBtn (String text, View.OnClickListener listener) {
            mIsSingleBtn = true;
            return setRightBtn(text,listener);
        }

        public Builder setSingleBtn (int res, View.OnClickListener listener) {
            mIsSingleBtn = true;
            return setRightBtn(mContext.getResources().getString(res),listener);
        }

        public Builder setCancelable(boolean isCancelable) {
            mIsCancelable = isCancelable;
            return this;
        }

        /**
         * Passing false after a text overload brings back two buttons, and the right-button text
         * and listener are kept.
         */
        public Builder setSingleBtn(boolean isSingleBtn) {
            mIsSingleBtn = isSingleBtn;
            return this;
        }

        public VersionUpdateDialog create () {
            VersionUpdateDialog dialog = new VersionUpdateDialog(mContext);
            // One flag governs both the back key and touches outside the dialog.
            dialog.setCancelable(mIsCancelable);
            dialog.setCanceledOnTouchOutside(mIsCancelable);

            // Unset texts are null, and TextView shows null as empty text.
            dialog.setTitle(mTitle);
            dialog.setContent(mContent);
            if(mIsSingleBtn) {
                // Example: setSingleBtn("OK", l) leads here and hides the left view; the right
                // button shows "OK" and runs l.
                dialog.setSingleBtn(mRightText,mRightBtnListener);
            } else {
                dialog.setLeftBtn(mLeftText, mLeftBtnListener);
                dialog.setRightBtn(mRightText, mRightBtnListener);
            }
            return dialog;
        }

        public VersionUpdateDialog show () {
            VersionUpdateDialog dialog = create();
            // Dialog.show must run on the UI thread, like any other window operation.
            dialog.show();
            return dialog;
        }

    }
}
