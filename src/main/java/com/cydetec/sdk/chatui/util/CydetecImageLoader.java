/*
 * Two thin wrappers over Glide, each with a placeholder and an error drawable. One loads a URL
 * cropped to fill the view; the other loads a local file scaled to fit inside it.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads the chat's pictures (through Glide) with a placeholder while loading and an image on failure.
 */
public class CydetecImageLoader {

    public static void loadCenterCrop(Context context, String url, int placeholderResId, int errorResId,
                                      ImageView imageView) {
        // The image is cropped to fill the whole view and may be cut at the edges.
        Glide.with(context).load(url).placeholder(placeholderResId).error(errorResId).centerCrop().into(imageView);
    }

    public static void loadCenterInside(Context context, File file, int placeholderResId, int errorResId,
                                        ImageView imageView) {
        // The image is scaled down to fit fully inside the view and is never enlarged.
        Glide.with(context).load(file).placeholder(placeholderResId).error(errorResId).centerInside().into(imageView);
    }
}
