/*
 * Stage callbacks for one image load, each given the URI; BKImageLoader reports started, then
 * complete or failed, and cancelled when cleared.
 */
package com.renrevio.walletsdk.common.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.renrevio.walletsdk.common.imageloader.core.assist.FailReason;

/**
 * 图片加载过程回调，在主线程回调；不绑 view 时 view 为 null
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
