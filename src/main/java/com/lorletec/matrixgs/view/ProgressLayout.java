/*
 * A full-page message view that stays GONE until one of the two show calls puts a centred text in
 * place and makes it visible.
 */
package com.lorletec.matrixgs.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorletec.matrixgs.R;

/**
 * The state shown in place of a page that did not load: hidden until showFailed() or showNetError().
 */
public class ProgressLayout extends FrameLayout {

    private final TextView mMessage;

    public ProgressLayout(Context context) {
        super(context);
        mMessage = new TextView(context);
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void showFailed() {
        show(R.string.progress_load_failed);
    }

    public void showNetError() {
        show(R.string.progress_net_error);
    }

    /**
     * message is a string resource id. Nothing in this class sets the view back to GONE, so it
     * stays visible until the caller hides it.
     */
    private void show(int message) {
        mMessage.setText(message);
        setVisibility(View.VISIBLE);
    }
}
