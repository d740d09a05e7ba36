/*
 * Shows a house share record's pictures in a three-column grid so the user can pick some, then
 * hands the picks to ImageSavePresenter to build the share image. onCreate reads the
 * HouseShareInfo extra, creates the presenter and fills mShareCardList, and only then does
 * initViews give that same list to ChooseImageAdapter. The adapter flips isSelected directly on
 * those items, so the activity checks and passes on exactly what the user toggled. Confirming
 * requires at least one selected item, and the presenter's button callback closes the screen.
 */
package com.lorletec.matrixgs.housestate.wxshare

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.HouseShareInfo
import com.lorletec.matrixgs.housestate.wxshare.adapter.ChooseImageAdapter
import com.lorletec.matrixgs.housestate.wxshare.presenter.ImageSavePresenter
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity

class ChooseImageActivity : BaseMatrixActivity() {

    /**
     * Shared with the adapter by reference; selection is kept only in each item's isSelected flag,
     * with no separate list of picks.
     */
    private val mShareCardList: ArrayList<RentImageItem> = ArrayList() // 卡片的集合

    private var mShareInfo: HouseShareInfo? = null // 房源信息

    private var mPresenter: ImageSavePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_image)
        // Null when the extra is absent, in which case the list stays empty and confirming only
        // shows the toast.
        mShareInfo = intent.getSerializableExtra("share_data") as HouseShareInfo?
        mPresenter = ImageSavePresenter(this)
        // Fills the list before the adapter is attached, because nothing notifies the adapter of
        // items added later.
        setPicInfo()
        initTitleBar()
        initViews()
        setListener()


    }

    private fun initTitleBar() {
        initTitleBarStatusBlack()
        findViewById<RelativeLayout>(R.id.title_container).setPadding(0, mStatusHeight, 0, 0)
        findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE
        findViewById<TextView>(R.id.tv_middle).text = getString(R.string.choose_image)
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.cancel)
    }

    private fun initViews() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_list).adapter = ChooseImageAdapter(mShareCardList)
    }

    private fun setListener() {
        findViewById<LinearLayout>(R.id.ll_draft).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            if (checkImageSource()) {
                // 开始生成图片，分享
                mPresenter?.run {
                    // Passes the whole list, unselected items included, together with mShareInfo,
                    // which may be null.
                    createImage(mShareCardList, mShareInfo)
                }

            } else {
                ToastUtil.toast(this@ChooseImageActivity, getString(R.string.u_need_select_1_pic))
            }
        }
        // Closes the activity when the presenter reports its button click.
        mPresenter?.run {
            setOnBtnClickListener(View.OnClickListener {
                finish()
            })
        }
    }

    /**
     * Returns true at the first selected item and false for an empty list.
     */
    private fun checkImageSource(): Boolean {
        for (it in mShareCardList) {
            if (it.isSelected) {
                return true
            }

        }
        return false
    }

    /**
     * Room pictures are added before public pictures, so the grid shows them in that order; a null
     * list of either kind is skipped.
     */
    private fun setPicInfo() {
        mShareInfo?.run {
            picInfoList?.run {
                for (it in this) {
                    mShareCardList.add(it)
                }
            }
            publicPicList?.run {
                for (it in this) {
                    mShareCardList.add(it)
                }
            }
        }
    }
}
