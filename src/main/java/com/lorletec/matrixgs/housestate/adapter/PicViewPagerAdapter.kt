/*
 * Pages through a fixed list of prepared views in a ViewPager, adding a page's view to the pager
 * when it is needed and removing it again when the pager drops that page.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class PicViewPagerAdapter(val mViewsList: ArrayList<View>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return mViewsList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        Log.i("ViewPaperAdapter", position.toString())
        (container as ViewPager).addView(mViewsList.get(position))
        // The view itself is returned as the page key that isViewFromObject compares against.
        return mViewsList.get(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(mViewsList.get(position))
    }


}
