/*
 * Single guide page that inflates an image layout and loads the drawable passed under
 * GuideActivity.PIC_PATH.
 */
package com.lorletec.matrixgs.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cydetec.common.utils.device.DeviceUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils

class ScreenSlidePageFragment : BaseMatrixFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If no arguments are set, the first intro drawable is used; when arguments exist but lack
        // the key, getInt returns 0.
        val picRes = arguments?.getInt(GuideActivity.PIC_PATH) ?: R.drawable.bg_intro_01
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_guide, container, false)
        val ivGuide = view.findViewById<ImageView>(R.id.iv_guide)
        DeviceUtil.getScreenWidth(UIUtils.getContext())
        DeviceUtil.getScreenHeight(UIUtils.getContext())
        // GSImageLoader displays the resource id in the inflated ImageView, using the fragment's
        // context.
        GSImageLoader.display(context, picRes, ivGuide)
        return view
    }
}
