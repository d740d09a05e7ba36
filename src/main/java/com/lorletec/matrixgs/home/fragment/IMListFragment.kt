/*
 * Hosts a conversation list fragment inside a child container, with its title bar stretched by
 * mStatusHeight to sit below the status bar. When the fragment is hidden, ChatStatics.sConvId is
 * reset to 0.
 */
package com.lorletec.matrixgs.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cydetec.common.utils.device.DensityUtil
import com.cydetec.sdk.chatui.conv.convlist.ConversationListFragment
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment

class IMListFragment: BaseMatrixFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view: View = inflater.inflate(R.layout.fragment_main_im_list, container, false)
        var tvImList = view.findViewById<TextView>(R.id.tvImList)
        // The title bar is 47dp plus mStatusHeight tall, and its top padding is equal to
        // mStatusHeight, so the text stays in the 47dp band.
        tvImList.layoutParams.height =  DensityUtil.dip2px(context, 47f) + mStatusHeight
        tvImList.setPadding(0, mStatusHeight, 0, 0)
        replace()
        return view
    }

    private fun replace() {
        val fragment = ConversationListFragment()
        // Uses replace on the child manager, so re-running onCreateView swaps the list instead of
        // stacking a second one.
        childFragmentManager.beginTransaction()
                .replace(R.id.simple_fragment, fragment)
                .commitAllowingStateLoss()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            ChatStatics.sConvId = 0
        }
    }

}
