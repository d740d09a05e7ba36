/*
 * Wraps the activity's InputMethodManager to show the keyboard for a given view or to hide it for
 * whichever view has focus.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of one screen.
 */
public class ImeHelper {
    private final Activity mActivity;

    public ImeHelper(Activity activity) {
        mActivity = activity;
    }

    private InputMethodManager imm() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showIme(View view) {
        // Focus comes first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        imm().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideIme() {
        View focus = mActivity.getCurrentFocus();
        // With no focused view there is no window token to hide against, so nothing is done.
        if (focus != null) {
            imm().hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
