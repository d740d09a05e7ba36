/*
 * Supplies ViewPager pages that each show one image from a list of paths, loaded through
 * GSImageLoader into a full-size, center-cropped ImageView. With two or more paths, getCount
 * reports a very large count and instantiateItem wraps the position by the list size, so paging
 * keeps cycling through the images. Listeners must be set before pages are created, because each
 * new page copies whatever listener is stored at that moment.
 */
package com.lorletec.matrixgs.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.cydetec.sdk.analytics.utils.AnalyticsUtils
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils

class GalleryCommonAdapter(private val imagePaths: List<String>?) : PagerAdapter() {

    private var onClickListener: View.OnClickListener? = null

    private var onLongClickListener: View.OnLongClickListener? = null

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setOnLongClickListener(onLongClickListener: View.OnLongClickListener) {
        this.onLongClickListener = onLongClickListener
    }

    /**
     * A single path gives a count of 1, so that one image does not repeat.
     */
    override fun getCount(): Int {
        return if (imagePaths == null || imagePaths.isEmpty()) {
            0
        } else {
            if (imagePaths.size == 1) 1 else 1000000
        }
    }

    override fun isViewFromObject(view: View, obj: Any): kotlin.Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val imageView = ImageView(container.context)
        AnalyticsUtils.setViewId(imageView, "gs_banner");
        imageView.setId(R.id.iv_pic)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        if (onClickListener != null) {
            imageView.setOnClickListener(onClickListener)
        }

        if (onLongClickListener != null) {
            imageView.setOnLongClickListener(onLongClickListener)
        }

        // With three paths, position 7 shows index 7 % 3 = 1.
        GSImageLoader.display(UIUtils.getContext(), imagePaths?.getOrNull(position % imagePaths.size) , imageView)

        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
