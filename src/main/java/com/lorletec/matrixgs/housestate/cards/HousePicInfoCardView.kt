/*
 * Shows a horizontal list of house photos, a photo count in the header and a placeholder when
 * there are no photos, and passes edit taps to a listener. onViewCreated looks up the placeholder
 * and header, wires the edit button and builds the RecyclerView with a HousePicAdapter.
 * initViewWithData then hands the list to the adapter and updates the placeholder and the count.
 * The view must be created before initViewWithData because the adapter is lateinit, and
 * setOnPicEditClickLitener must be called before any edit or placeholder tap.
 */
package com.lorletec.matrixgs.housestate.cards

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.utils.device.DensityUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.HousePicAdapter
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.ItemDecoration

class HousePicInfoCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private var mHousePicData: MutableList<RentImageItem>? = null
    private lateinit var mAdapter: HousePicAdapter
    private var mImagerPlaceHolder: ImageView? = null
    private var mTvItemNameCount: TextView? = null

    /**
     * Shared by the edit button and the empty-state placeholder; it stays unset until
     * setOnPicEditClickLitener is called, so a tap before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPicClickListener: OnEditClickListener

    override fun onBindLayoutId(): Int {
        return R.layout.house_pic_card
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View?) {
        mHousePicData = mutableListOf()

        initView()
    }

    private fun initView() {
        mImagerPlaceHolder = getView().findViewById(R.id.iv_placeholder)
        mTvItemNameCount = getView().findViewById(R.id.tv_item_name)
        //是否更改房间图片
        initEditClick()
        //在此方法设置适配器
        initRecyclerView()

    }

    /**
     * 是否更改
     */
    private fun initEditClick() {
        getView().findViewById<TextView>(R.id.tv_house_detail_edit).let {
            it.setOnClickListener {
                mPicClickListener.onEditClick()
            }
        }
    }

    private fun initRecyclerView() {
        val mRecyclerView = getView().findViewById<RecyclerView>(R.id.pic_recyclerview)
        // Item spacing is 20dp converted to pixels for this device; nested scrolling is turned off
        // so the list does not take part in nested scrolling with its parent.
        mRecyclerView?.apply {
            //设置recycleview的间距等属性
            addItemDecoration(ItemDecoration(DensityUtil.dip2px(this@HousePicInfoCardView.context,20f)))
            setNestedScrollingEnabled(false)
        }
        mAdapter = HousePicAdapter()
        var mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL //设置横向显示布局
        mRecyclerView.setLayoutManager(mLayoutManager)
        mRecyclerView.adapter = mAdapter
    }

    fun initViewWithData(list: MutableList<RentImageItem>) {
        // The adapter, the placeholder and the count all read the same list, so they stay
        // consistent after each call.
        mAdapter.refreshData(list) //列表数据加载、
        setImage(list)
        setImageCount(list)
    }

    private fun setImageCount(it: MutableList<RentImageItem>) {
        if (it.isNotEmpty()) {
            // For example, 3 images show "图片 (3)"; an empty list shows "图片 (0)" in the same
            // format.
            mTvItemNameCount?.text = "图片 (${it.size})"
        } else {
            mTvItemNameCount?.text = "图片 (0)"
        }
    }

    fun setImage(list: MutableList<RentImageItem>) {
        // An empty list makes the placeholder visible and tappable, sending the tap to the same
        // edit listener; otherwise the placeholder is hidden and takes no space.
        if (list.isEmpty()) {
            mImagerPlaceHolder?.visibility = View.VISIBLE
            mImagerPlaceHolder?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mPicClickListener.onEditClick()
                }

            })
        } else {
            mImagerPlaceHolder?.visibility = View.GONE
        }
    }

    fun setOnPicEditClickLitener(litener: OnEditClickListener) {
        mPicClickListener = litener
    }
}
