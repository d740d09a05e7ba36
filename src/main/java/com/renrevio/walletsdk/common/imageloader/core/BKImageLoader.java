/*
 * Loads an image URI into a Bitmap with Glide, through the wallet config's application context.
 * Each Glide target event goes to an ImageLoadingListener with a null view. BKJFWalletManager.init
 * must have run first.
 */
package com.renrevio.walletsdk.common.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.imageloader.core.assist.FailReason;
import com.renrevio.walletsdk.common.imageloader.core.listener.ImageLoadingListener;

/**
 * 钱包的图片加载 (Glide)
 */
public class BKImageLoader {

    private static final BKImageLoader INSTANCE = new BKImageLoader();

    public static BKImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 把图片加载成 Bitmap 交给 listener
     */
    public void loadImage(final String uri, final ImageLoadingListener listener) {
        // Using the application context ties the load to the application's lifecycle rather than
        // to a page.
        Glide.with(BKJFWalletManager.getInstance().getWalletConfig().getContext())
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        listener.onLoadingStarted(uri, null);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onLoadingComplete(uri, null, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // FailReason carries no detail; Glide's error drawable is dropped.
                        listener.onLoadingFailed(uri, null, new FailReason());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Glide also calls this when it clears the target, which can come after a
                        // successful load.
                        listener.onLoadingCancelled(uri, null);
                    }
                });
    }
}
