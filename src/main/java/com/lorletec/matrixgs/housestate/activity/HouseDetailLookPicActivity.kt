/*
 * Shows a swipeable full-screen gallery of RentImageItem pictures passed in the "imageList" intent
 * extra. initGuideView inflates one page per item and starts loading its viewPicPath. initView
 * then gives those pages to PicViewPagerAdapter and keeps a position counter and the picture-type
 * label in step with the selected page. The order in onCreate matters: the adapter and the first
 * counter both read listPicView, so the pages must exist before initView runs.
 */
package com.lorletec.matrixgs.housestate.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.PicViewPagerAdapter
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.util.GSImageLoader

/**
 * 房源状态操作-大图浏览
 */
class HouseDetailLookPicActivity : BaseMatrixActivity() {

    private lateinit var imageList :ArrayList<RentImageItem>
    private val listPicView = ArrayList<View>()
    private lateinit var mPicViewPagerAdapter : PicViewPagerAdapter
    private lateinit var mLookPicViewPager: ViewPager
    private lateinit var mTvCount: TextView
    private lateinit var mPicName: TextView
    private var selectedPosition : Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_look_pic)
        // The caller must store an ArrayList under "imageList"; the cast throws if the extra is
        // missing or has another type.
        imageList = intent.getSerializableExtra("imageList") as ArrayList<RentImageItem>
        initGuideView()
        initView()
    }

    private fun initView() {
        mLookPicViewPager = findViewById(R.id.look_pic_viewpager)
        mPicViewPagerAdapter = PicViewPagerAdapter(listPicView)
        mLookPicViewPager.setAdapter(mPicViewPagerAdapter)
        mTvCount = findViewById(R.id.tv_count)
        mPicName = findViewById(R.id.tv_pic_name)
        // ViewPager does not call onPageSelected for the first page, so the first page's text is
        // set here. listPicView has one view per image, so 3 images give "1/3"; an empty list
        // gives "1/0" and a null label.
        mTvCount.text = "1" + "/" + listPicView.size
        mPicName.text = imageList.getOrNull(0)?.picTypeStr
        mLookPicViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                selectedPosition = position
                // Position is zero-based, so selecting index 2 of 5 images shows "3/5".
                mTvCount.text = (position + 1).toString()+"/"+imageList.size
                mPicName.text = imageList.get(position).picTypeStr
            }

        })

        initTitleBar()

    }

    private fun initTitleBar() {
        initTitleBarStatusBlack()
        findViewById<RelativeLayout>(R.id.title_bar).apply {
            // Pads the title bar down by the base class's mStatusHeight so that its content sits
            // below the status bar.
            setPadding(0, super.mStatusHeight, 0 ,0)
        }
        val backBtn = findViewById<LinearLayout>(R.id.llTitleLeft)
        findViewById<TextView>(R.id.title).apply {
            text = resources.getString(R.string.house_state_detail_title)
        }
        backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * 初始化引导页
     */
    private fun initGuideView() {
        imageList?.forEach {
            // Inflating with a null parent leaves the page without parent layout params; the
            // ViewPager attaches it later through the adapter.
            val pageView = LayoutInflater.from(this).inflate(R.layout.item_house_detail_pic,null)
            val imageView = pageView.findViewById<ImageView>(R.id.imageview)
            GSImageLoader.display(this,it.viewPicPath,imageView)
            listPicView.add(pageView)
        }
    }

    /**
     * 页面销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clearing the list drops the inflated pages that the adapter still refers to.
        listPicView.clear()
    }
}
