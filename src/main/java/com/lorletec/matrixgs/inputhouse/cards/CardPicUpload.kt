/*
 * Shows picked photos in a four-column grid, opens an image picker to add more within a limit, and
 * passes each new batch to UploadPresenter to compress and upload. Two lists back the card.
 * mSelectPhotos feeds the adapter, and mNeedSend2ServerPics is the list that deletes and drag
 * moves change. Both are handed to the presenter. onViewCreated must run before the setters that
 * touch mAdapter and before initData, and the host must forward its onActivityResult here. In
 * public-area mode a tap first asks for a picture type, whose name and key are stamped onto the
 * photos picked next.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.ke.imagepicker.ImagePicker
import com.ke.imagepicker.bean.ImageItem
import com.ke.imagepicker.ui.ImageGridActivity
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.adapter.PicUploadAdapter
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.dialog.ChooseTypeDialog
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.inputhouse.presenter.PicUploadItemTouchHelper
import com.lorletec.matrixgs.inputhouse.presenter.UploadNoteImageContract
import com.lorletec.matrixgs.inputhouse.presenter.UploadPresenter
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.PicassoImageLoader

/**
 * A card that serves as the adapter's item-click target and as the type dialog's callback; the
 * picker can be launched from either the given activity or the given fragment.
 */
open class CardPicUpload(context: Context?, val fragment: Fragment?, root: ViewGroup,val activity: Activity?=null) : BaseCard(context, root), PicUploadAdapter.OnItemClickListener, ChooseTypeDialog.OnItemClickListener {
    /**
     * Time of the last accepted tap, used to drop taps that come within 1000 ms of it.
     */
    private var mLastClickTime: Long = 0
    private lateinit var mUploadPresenter: UploadPresenter
    private var mGridView: GridView? = null
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: PicUploadAdapter
    private var mUploadTaskMap: MutableMap<RentImageItem, UploadNoteImageContract.Presenter>? = null
    private lateinit var mTitle: TextView
    private lateinit var mDescription: TextView
    private var mCardClickListener : OnPicUploadClickListener?=null
    private var mItemDeletedListener : OnItemDeletedListener?=null
    private var onChangedListener :OnChangedListener?=null
    /**
     * Stays 0 until setPictureLimitNumber is called, and openPicGallery then only shows the limit
     * toast.
     */
    private var pictureLimitNumber: Int = 0
    /**
     * Read only in onViewCreated, so setNoCompressImage has an effect only if it is called before
     * the view is created.
     */
    private var isCompressImage = true

    var isHousePublicArea=false
    private lateinit var mHouseTypeList: ArrayList<EnumBean>
    private var bucketType: String? = null
    /**
     * Name and key written onto every image of the next picker result; they are set by the type
     * dialog or by initData's title match.
     */
    private var currentPicName : String?=""
    private var currentPicKey:Long?=0

    protected override fun onBindLayoutId(): Int {
        return R.layout.card_picture_upload
    }

    override fun onItemClick(position: Int) {
        // Debounce example: taps at 5000 ms and 5800 ms differ by 800, so the second tap is
        // ignored.
        val current = System.currentTimeMillis()
        if (current - mLastClickTime > 1000) {
            mLastClickTime = current

            if (!isHousePublicArea) {
                openPicGallery()
            } else {
                val dialog = ChooseTypeDialog()
                dialog.setOnItemClickListener(this)
                val bundle = Bundle()
                bundle.putSerializable("list", mHouseTypeList)
                DialogUtil.showDialogFragment(dialog, bundle, context as FragmentActivity)
            }
            // The title is reported right away, even in the dialog branch before any picture has
            // been chosen.
            mCardClickListener?.onClick(mTitle.text.toString())
        }

    }
    override fun onClick(content: EnumBean?) {
        currentPicName = content?.attrValue
        // If content is null, both the name and the key become null and are still applied to the
        // next picks.
        currentPicKey = content?.attrKey?.toLong()
        openPicGallery()
    }

    fun setIsHousePublicArea(isShared: Boolean) {
        isHousePublicArea = isShared
        // The adapter's bedroom mode is the inverse of the public-area flag. Call this before
        // initData, because initData loads the type list only when the flag is already true.
        mAdapter.setIsBedroom(!isShared)
    }

    fun setBucketType(bucketType: String?) {
        this.bucketType = bucketType
    }

    lateinit var mSelectPhotos: ArrayList<RentImageItem>
    lateinit var mNeedSend2ServerPics: ArrayList<RentImageItem>


    private fun openPicGallery() {
        // Remaining slots equal the limit minus the photos already shown; for example, a limit of
        // 9 with 9 selected leaves 0 and gives the toast.
        if (pictureLimitNumber - mSelectPhotos.size <= 0) {
            ToastUtil.toast(context, "图片选择数量已达到最大")
        } else {
            val imagePicker = ImagePicker.getInstance()
            imagePicker.setImageLoader(PicassoImageLoader()) //设置图片加载器
            imagePicker.setShowCamera(true) //显示拍照按钮
            // In this branch the result is always at least 1, so the zero fallback never applies
            // here.
            var count = if (pictureLimitNumber - mSelectPhotos.size >= 0) pictureLimitNumber - mSelectPhotos.size else 0
            imagePicker.setSelectLimit(count) //允许选择图片最大数
            imagePicker.setCrop(false) //不允许裁剪
            val intent = Intent(context, ImageGridActivity::class.java)
            // The result arrives at the host activity or fragment, not at the card, and nothing is
            // started if both are null.
            if(activity!=null){
                activity.startActivityForResult(intent, 100)
            }else if(fragment!=null){
                fragment.startActivityForResult(intent, 100)
            }
        }
    }

    override fun onViewCreated(view: View) {
        mRecyclerView = view.findViewById(R.id.recycle_lyt_photo)
        val layoutManager = GridLayoutManager(context, 4)

        mRecyclerView.setLayoutManager(layoutManager)
        mTitle = view.findViewById(R.id.tv_title)
        mDescription = view.findViewById(R.id.tv_description)
        mSelectPhotos = ArrayList<RentImageItem>()
        mNeedSend2ServerPics = ArrayList()
        mAdapter = PicUploadAdapter(context)
        if(!isCompressImage){
            mAdapter.setNoCompressImage()
        }

        // A delete removes the item from both lists, compares by equality, and tells the
        // deleted-item listener.
        mAdapter.setDeletePhotoListener(object : PicUploadAdapter.IDeletePhotoListener {
            override fun deletePhotos(item: RentImageItem) {
                mSelectPhotos.remove(item)
                mNeedSend2ServerPics.remove(item)
                mItemDeletedListener?.onDeleted(item)
                mAdapter.notifyDataSetChanged()
            }
        })

        mAdapter.setOnPositionChangedListener(object : PicUploadAdapter.OnPositionChangedListener {
            override fun onPositionChanged(start: Int, end: Int) {
                //超过图片数组大小的不能交换
                if (start < mNeedSend2ServerPics.size && end < mNeedSend2ServerPics.size) {
                    // The item at the larger index moves to the smaller one and the items between
                    // shift up one place. Example: start=1, end=3 moves the item at 3 to 1, and
                    // the old items 1 and 2 go to 2 and 3. For adjacent positions this is a swap.
                    val min = if (start > end) end else start
                    val max = if (start > end) start else end
                    val item = mNeedSend2ServerPics[max]

                    for (i in max downTo min + 1) {
                        mNeedSend2ServerPics[i] = mNeedSend2ServerPics[i - 1]
                    }
                    mNeedSend2ServerPics[min] = item
                }
                // The change listener fires even when the bounds check skipped the move.
                onChangedListener?.onChanged()
            }
        })

        // The adapter keeps this list instance, so later additions show after
        // notifyDataSetChanged.
        mAdapter.setDatas(mSelectPhotos)
        mRecyclerView.setAdapter(mAdapter)
        mAdapter.setOnItemClickListener(this)

        // Starts empty and is filled asynchronously by getTypeList, so a dialog opened before the
        // response arrives gets an empty list.
        mHouseTypeList = ArrayList()

        //上传图片的itemTouchHelper
        val itemTouchHelperCallback: ItemTouchHelper.Callback = PicUploadItemTouchHelper(mRecyclerView, mAdapter)

        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        // Drag starts only on a long press; setIsDrag(false) removes this listener.
        mAdapter.setOnLongClickListener(object : PicUploadAdapter.OnMyLongClickListener {
            override fun onLongClick(viewHolder: RecyclerView.ViewHolder?) {
                if (viewHolder == null) {
                    return
                }
                itemTouchHelper.startDrag(viewHolder)
            }
        })


        itemTouchHelper.attachToRecyclerView(mRecyclerView)
    }

    /**
     * Cached photos go into both lists so they are shown and also counted for reordering and
     * deletion.
     */
    fun setCachePhotos(cache: ArrayList<RentImageItem>) {
        mSelectPhotos.addAll(cache)
        mNeedSend2ServerPics.addAll(cache)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 初始化presenter
     *
     * @param activity 宿主activity
     * @param title    卡片名称
     * @param description    name示例
     */
    fun initData(activity: Activity?, title: String, description: String = "" ) {
        // The presenter gets the same list instances that this card changes. onActivityResult
        // depends on it, so initData must run before any picker result comes back.
        mUploadPresenter = UploadPresenter(activity, mNeedSend2ServerPics, mUploadTaskMap, mSelectPhotos, mRecyclerView)
        mTitle.text = title
        mDescription.setText(description)
        if (!TextUtils.isEmpty(description)) {
            mDescription.setSelected(true)
        }
        if(isHousePublicArea){
            getTypeList()
        }

        // Known titles set a default picture key; any other title keeps the key it had before,
        // which is 0 at first.
        when (title) {
            "业主房本" -> currentPicKey = 1
            "卧室照片" -> currentPicKey = 202000000100
            "承租合同" -> currentPicKey = 2
        }

    }

    private fun getTypeList() {
        // Only entries whose typeCode is 1003 are kept, and their descTypeEntityList items are
        // appended; nothing is done on failure.
        CommonApiUtil.getDescTypeList("1003", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {

            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                for (item in result.data) {
                    if (item.typeCode == 1003) {
                        mHouseTypeList.addAll(item.descTypeEntityList)
                    }
                }
            }
        })
    }

    fun setIsDrag(isDrag: Boolean) {
        // Passing true restores nothing; drag can only be turned off.
        if ((!isDrag)) {
            mAdapter.removeOnLongClickListener()
        }
    }

    fun setCardClickListener(listener : OnPicUploadClickListener){
        mCardClickListener=listener
    }

    fun setItemDeletedListener(listener : OnItemDeletedListener){
        mItemDeletedListener=listener
    }

    fun setOnChangedListener(onChangedListener: OnChangedListener){
        this.onChangedListener=onChangedListener
    }

    fun setNoCompressImage(){
        isCompressImage=false
    }

    interface OnPicUploadClickListener {
        fun onClick(type:String)
    }

    interface OnItemDeletedListener{
        fun onDeleted(item:RentImageItem)
    }

    interface OnChangedListener{
        fun onChanged()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with another result code are ignored without notice; a 1004 result with no data
        // or another request code gives the toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as List<ImageItem>
                val choicedPics = ArrayList<RentImageItem>()
                for (item in images) {
                    val rentImageItem = RentImageItem()
                    // The image path is also used as the image id.
                    rentImageItem.setImagePath(item.path)
                    rentImageItem.setSelected(true)
                    rentImageItem.setImageId(item.path)
                    rentImageItem.setDate(item.addTime)
                    rentImageItem.setPicName(currentPicName)
                    rentImageItem.setPicKey(currentPicKey)
                    choicedPics.add(rentImageItem)
                }

                // Only mSelectPhotos is extended here, and the presenter receives just the new
                // picks with the bucket type.
                mSelectPhotos.addAll(choicedPics)
                //压缩并上传服务器
                mUploadPresenter.compressAndSendImages(choicedPics,bucketType)
                mAdapter.notifyDataSetChanged()
            } else {
                ToastUtil.toast(context, "没有数据")
            }
        }
    }
    fun setPictureLimitNumber(pictureLimitNumber: Int) {
        this.pictureLimitNumber = pictureLimitNumber
        // The limit is kept in the card for openPicGallery and in the adapter, so this also needs
        // onViewCreated to have run.
        mAdapter.setPictureLimitNumber(pictureLimitNumber)
    }
}
