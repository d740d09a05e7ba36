package com.cydetec.common.ui.view.photoview;

import android.view.View;

/**
 * Holds the tap listener of the image pages.
 */
public class PhotoViewAttacher {

    public interface OnViewTapListener {
        /**
         * @param x where the tap was, in the view
         * @param y where the tap was, in the view
         */
        void onViewTap(View view, float x, float y);
    }
}
