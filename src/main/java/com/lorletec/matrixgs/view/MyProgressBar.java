package com.lorletec.matrixgs.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A spinner that is put away with dismiss() once the work it stands for is done.
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        super(context);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
