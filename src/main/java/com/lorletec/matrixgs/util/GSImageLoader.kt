/*
 * Wraps Glide calls that load a string URL, a resource id or a Uri into an ImageView. Each display
 * method does nothing when the context or the view is null. Square loads share one set of
 * placeholder and error options, and round loads add a CircleCrop transform. The listener variants
 * also skip a FragmentActivity that is already destroyed.
 */
package com.lorletec.matrixgs.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.lorletec.matrixgs.R

object GSImageLoader {

    /**
     * 图片加载配置
     */
    private val mRequestOptions = RequestOptions()
            .placeholder(R.drawable.icon_image_default)
            .error(R.drawable.icon_image_default)

    /**
     * 使用glide
     */
    fun display(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(mRequestOptions).into(imageView)
    }


    fun display(context: Context?, url: String?, imageView: ImageView?, listener: RequestListener<Drawable>) {
        if (context == null || imageView == null) return
        // This avoids starting a load tied to a destroyed activity, which Glide refuses.
        if (context is FragmentActivity && context.isDestroyed) return
        // If the first load fails, a second request for the same URL runs as the error fallback.
        // The default error icon is still set through the shared options.
        Glide
                .with(context)
                .load(url)
                .error(Glide.with(context).load(url))
                .listener(listener)
                .apply(mRequestOptions)
                .into(imageView)
    }

    /**
     * Fresh options are built on each call so that CircleCrop is added without changing the shared
     * options.
     */
    fun displayRound(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url)
                .apply(RequestOptions()
                        .placeholder(R.drawable.icon_image_default)
                        .error(R.drawable.icon_image_default)
                        .transform(CircleCrop()))
                .into(imageView)
    }

    fun displayRoundWithListener(context: Context?,
                                 url: String?,
                                 imageView: ImageView?,
                                 listener: RequestListener<Drawable>) {
        if (context == null || imageView == null) return
        if (context is FragmentActivity && context.isDestroyed) return
        Glide.with(context).load(url)
                .apply(RequestOptions()
                        .placeholder(R.drawable.icon_image_default)
                        .error(R.drawable.icon_image_default)
                        .transform(CircleCrop()))
                .listener(listener)
                .into(imageView)
    }

    fun clear(context: Context?, imageView: ImageView?) {
        if (context ==null) return
        if (imageView == null) return
        // Cancels any pending load for the view and releases the resource it holds.
        Glide.with(context).clear(imageView)
    }

    fun display(context: Context?, url: Int?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(mRequestOptions).into(imageView)
    }

    fun display(context: Context?, url: Uri?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(mRequestOptions).into(imageView)
    }
}
