package com.cydetec.common.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert dialog builder of the chat screens; its subtitle is the dialog's title line.
 */
public class MyAlertDialog extends AlertDialog.Builder {

    public MyAlertDialog(Context context) {
        super(context);
    }

    public MyAlertDialog setSubTitle(int titleId) {
        setTitle(titleId);
        return this;
    }
}
