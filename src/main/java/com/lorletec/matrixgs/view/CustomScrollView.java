/*
 * A ScrollView that forwards every scroll position change to one optional listener.
 */
package com.lorletec.matrixgs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener where it scrolled to.
 */
public class CustomScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * At most one listener is held; setCallbacks(null) stops the reports.
     */
    private Callbacks mCallbacks;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super, with the new x, new y, old x and old y in pixels.
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
