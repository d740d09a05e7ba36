/*
 * Adapts the image picker's ImageLoader to GSImageLoader by loading local paths as file Uris. The
 * requested width and height are ignored, and clearing the memory cache does nothing.
 */
package com.lorletec.matrixgs.util

import android.app.Activity
import android.net.Uri
import android.widget.ImageView

import com.ke.imagepicker.loader.ImageLoader

import java.io.File

class PicassoImageLoader : ImageLoader {

    override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        GSImageLoader.display(activity, Uri.fromFile(File(path)),  imageView)
    }

    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        GSImageLoader.display(activity, Uri.fromFile(File(path)),  imageView)
    }

    override fun clearMemoryCache() {}
}
