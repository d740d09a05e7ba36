/*
 * Builds a title-less, non-cancelable dialog holding only a progress spinner.
 */
package com.cydetec.common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the screen that blocks touches until dismiss().
 */
public class ModalLoadingView extends Dialog {

    public ModalLoadingView(Context context) {
        super(context);
        // Window features must be requested before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Neither the back key nor a tap outside closes it; only code can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
