/*
 * Intro screen that pages through a list of drawable resources and then sends the user on to the
 * splash screen. Each page is a ScreenSlidePageFragment built by the inner adapter, with the image
 * resource passed in its arguments. The start button is shown only when the last page is being
 * scrolled to or shown. Tapping it opens SplashActivity, records the current app version through
 * HomeCacheHelper and finishes this activity. Back steps to the previous page and leaves the
 * screen only from the first page.
 */
package com.lorletec.matrixgs.guide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.SplashActivity
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.util.MatrixInfoUtil

class GuideActivity : BaseMatrixActivity() {
    companion object {
        const val PIC_PATH = "pic_path"
    }

    /**
     * Drawable resource ids in page order; the adapter's count and the last-page check both come
     * from this list.
     */
    private val picList = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        addPicList()
        setListener()
    }

    /**
     * With one entry, the single page is also the last page, so the start button appears as soon
     * as that page scrolls.
     */
    private fun addPicList() {
        picList.add(R.drawable.bg_intro_01)
    }

    private fun setListener() {
        val pager = findViewById<ViewPager>(R.id.view_pager)
        val pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter

        findViewById<TextView>(R.id.tv_start_app)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // If the analytics bridge returns 1, the click does nothing more.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return
                    }
                    startActivity(Intent(this@GuideActivity, SplashActivity::class.java))
                    // The version code is stored after the next screen starts, and finish removes
                    // the guide from the back stack.
                    HomeCacheHelper.setAlreadyShowGuideViewVersionCode(getAppVersionCode())
                    finish()
                }
            })

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // onPageScrolled reports the leftmost visible page, so for picList.size of 3 the
                // button shows while position is 2 and hides while page 1 is being dragged toward
                // page 2.
                if (position == picList.size - 1) {
                    findViewById<TextView>(R.id.tv_start_app).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_start_app).visibility = View.GONE
                }
            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    override fun onBackPressed() {
        // On page 0, back closes the activity; on page 2 it moves to page 1.
        if (findViewById<ViewPager>(R.id.view_pager).currentItem == 0) {
            super.onBackPressed()
        } else {
            findViewById<ViewPager>(R.id.view_pager).currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem - 1
        }
    }

    /**
     * Builds a new fragment for each position and passes the drawable id under PIC_PATH, which
     * ScreenSlidePageFragment reads back.
     */
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = picList.size
        override fun getItem(position: Int): Fragment {
            val fragment = ScreenSlidePageFragment()
            val bundle = Bundle().apply {
                putInt(PIC_PATH, picList[position])
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun getAppVersionCode(): Int {
        return MatrixInfoUtil.getAppVersionCode()
    }
}
