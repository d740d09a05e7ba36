package com.cydetec.sdk.chatui.util;

import com.cydetec.sdk.chatui.R;

/**
 * The chat's placeholder pictures.
 */
public class UiConstant {

    /** A house picture that is missing or still loading. */
    public static int getHouseDefaultImageLong() {
        return R.drawable.chatui_default_image;
    }

    public static int getImageDownloadFailPlaceholder() {
        return R.drawable.chatui_default_image;
    }
}
