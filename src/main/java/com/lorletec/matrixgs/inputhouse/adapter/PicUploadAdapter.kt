/*
 * Shows a row of photo tiles for a listing step. Each tile is built from `datas` and shows either
 * a local file or a remote image, a name or problem label, and upload progress. When `mType` is 0,
 * a trailing add-photo tile is also shown. Clicks, long clicks, deletes and reorders go out to
 * listeners set by the caller, and `onItemMove` rearranges `datas` in place. `setDatas`,
 * `setCurrentType` and `setIsBedroom` refresh the list at once. `setNoCompressImage` and
 * `setPictureLimitNumber` refresh nothing, so they only show on the next bind.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.util.GSImageLoader

import java.io.File

/**
 * 发布流程-图片上传适配器
 */
class PicUploadAdapter(private val context: Context) : RecyclerView.Adapter<PicUploadAdapter.ItemHolder>() {
    private var onPositionChangedListener: OnPositionChangedListener? = null
    private var datas: ArrayList<RentImageItem> = ArrayList()
    /**
     * 0 means editable: an extra add tile is appended and delete icons show; any other value shows
     * only the photos, with no delete icon.
     */
    private var mType: Int = 0
    //  是否对图片进行压缩(默认压缩图片)
    private var isCompressImage = true
    private var onItemClickListener: PicUploadAdapter.OnItemClickListener? = null
    //具体的长按事件交给外面去处理，保证adapter的复用性
    private var onLongClickListener: PicUploadAdapter.OnMyLongClickListener? = null
    private var deletePhotoListener: PicUploadAdapter.IDeletePhotoListener? = null
    //    实勘图片拍照并上传照片数量的限制，如果没有设置默认不限制
    private var pictureLimitNumber: Int = 0
    private var isBedroom: Boolean = false

    fun setIsBedroom(isBedroom: Boolean) {
        this.isBedroom = isBedroom
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): PicUploadAdapter.ItemHolder {
        //在此处加载整个的Item的布局文件
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_note_photo, parent, false)
        return ItemHolder(rootView)
    }

    override fun getItemCount(): Int {
        // For example, 3 photos with type 0 give 4 items, and index 3 is the add tile; with any
        // other type the count is 3.
        return if (mType == 0) datas.size + 1 else datas.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // This position exists only when `mType` is 0, because otherwise the item count equals
        // `datas.size`.
        if (position == datas.size) {//判断是否是最后一张图片，(照相)
            // For example, with a limit of 9 and 9 photos the add tile is still counted but is
            // made GONE.
            if (datas.isNotEmpty() && datas.size == pictureLimitNumber) {
                holder.mFlcontainer.visibility = View.GONE
            } else {
                holder.mFlcontainer.visibility = View.VISIBLE
                holder.iv_delete.visibility = View.GONE
                holder.mImageView.setImageResource(R.drawable.wdkfbz_bj_upload)
                holder.progressbar.visibility = View.GONE
                holder.view_progress.visibility = View.GONE
                holder.tvPicName.visibility = View.GONE
            }
        } else {
            holder.mFlcontainer.visibility = View.VISIBLE
            val rentImageItem = datas[position]
            if (TextUtils.isEmpty(rentImageItem.picName)) {//判断是否有图片的名字
                holder.tvPicName.visibility = View.GONE
            } else {
                // A non-null `duplicateRentUnitCodes` replaces the normal name with the problem
                // label.
                if (rentImageItem.picProblemInfo != null && rentImageItem.picProblemInfo.duplicateRentUnitCodes != null) {//有问题图片标签的地方显示问题标签
                    holder.tvPicName.visibility = View.GONE
                    holder.mTvProblemPicName.visibility = View.VISIBLE
                } else {
                    holder.mTvProblemPicName.visibility = View.GONE
                    holder.tvPicName.visibility = View.VISIBLE
                    // A non-empty `picTypeStr` wins over `picName`.
                    if (TextUtils.isEmpty(rentImageItem.picTypeStr)) {
                        holder.tvPicName.text = rentImageItem.picName
                    } else {
                        holder.tvPicName.text = rentImageItem.picTypeStr
                    }
                }
            }
            holder.progressbar.visibility = View.VISIBLE
            // A progress of -1 marks a failed upload: the bar is filled and the overlay text
            // prompts a re-upload.
            if (rentImageItem.progress == -1) {
                holder.view_progress.visibility = View.VISIBLE
                holder.progressbar.progress = 100
                holder.view_progress.setText(R.string.reupload_note_msg)
            } else {
                holder.view_progress.visibility = View.GONE
                // Once `upLoadId` is set, the bar drops to 0, so only items that are still
                // uploading show progress.
                if (TextUtils.isEmpty(rentImageItem.upLoadId)) {
                    holder.progressbar.progress = rentImageItem.progress
                } else {
                    holder.progressbar.progress = 0
                }
            }
            holder.iv_delete.visibility = if (mType == 0) View.VISIBLE else View.GONE
            val imagePath = rentImageItem.imagePath
            // A local file that exists is preferred. Otherwise the remote `viewPicPath` is used,
            // with ".156x156.jpg" appended unless compression was turned off, and the bar is
            // cleared.
            if (imagePath != null && File(imagePath).exists()) {
                GSImageLoader.display(context, Uri.fromFile(File(imagePath)), holder.mImageView)
            } else {
                GSImageLoader.display(context, rentImageItem.viewPicPath + if (isCompressImage) ".156x156.jpg" else "",
                        holder.mImageView)
                holder.progressbar.progress = 0
            }
        }

        // The position is read at click time rather than captured at bind time, so moves are
        // respected. The `pos < datas.size` check keeps the add tile from being passed to the
        // delete listener.
        holder.iv_delete.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION && pos < datas.size) {
                deletePhotoListener?.deletePhotos(datas[pos])
            }
        }

        // A click on the add tile reports `datas.size`, so the listener has to tell it apart from
        // a photo.
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClick(pos)
            }
        }

        // Returning true consumes the long press, so no normal click follows it.
        holder.mFlcontainer.setOnLongClickListener {
            onLongClickListener?.onLongClick(holder)
            true
        }

        // This runs after the name logic, so on bedroom listings the first photo shows the cover
        // label in place of its name or type.
        if (isBedroom) {
            //卧室房源添加封面标签
            if (position == 0 && !datas.isEmpty()) {

                holder.tvPicName.text = "封面"
                holder.tvPicName.visibility = View.VISIBLE

            }
        }
    }

    /**
     * 不对图片进行压缩
     */
    fun setNoCompressImage() {
        this.isCompressImage = false
    }

    /**
     * 设置删除图片时回调监听
     */
    fun setDeletePhotoListener(deletePhotoListener: IDeletePhotoListener) {
        this.deletePhotoListener = deletePhotoListener
    }

    fun setCurrentType(type: Int) {
        this.mType = type
        notifyDataSetChanged()
    }

    /**
     * 设置图片数据源
     */
    fun setDatas(datas: ArrayList<RentImageItem>) {
        // The caller's list is kept as is, not copied, so later reorders in `onItemMove` change
        // that same list.
        this.datas = datas
        notifyDataSetChanged()
    }

    fun setOnLongClickListener(longClickListener: PicUploadAdapter.OnMyLongClickListener) {
        this.onLongClickListener = longClickListener
    }

    fun removeOnLongClickListener() {
        this.onLongClickListener = null
    }

    /**
     * 设置交换位置的监听
     */
    fun setOnPositionChangedListener(onPositionChangedListener: PicUploadAdapter.OnPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener
    }

    /**
     * 设置图片数量的限制
     *
     * @param pictureLimitNumber 图片的限制数量
     */
    fun setPictureLimitNumber(pictureLimitNumber: Int) {
        this.pictureLimitNumber = pictureLimitNumber
    }

    /**
     * Returns the same value as `getItemCount`.
     */
    fun getCount(): Int {
        return if (mType == 0) datas.size + 1 else datas.size
    }

    fun setOnItemClickListener(onItemClickListener: PicUploadAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Zeroes the side margins only on the last item, and only if its layout params carry margins.
     */
    fun lastDividerFullWidth(position: Int, v: View) {
        if (position == getCount() - 1) {
            (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.leftMargin = 0
                it.rightMargin = 0
            }
        }
    }

    /** item缩放  */
    fun onItemScale(viewHolder: RecyclerView.ViewHolder, scale: Float) {
        viewHolder.itemView.scaleX = scale
        viewHolder.itemView.scaleY = scale
    }

    /** item移动  */
    fun onItemMove(positionA: Int, positionB: Int) {
        // Both positions must be photo indices, so moves onto the add tile are ignored. The item
        // at the larger index is lifted, the items between shift up by one, and it is placed at
        // the smaller index. For example, A B C D with (1,3) becomes A D B C; for neighbours this
        // is a plain swap.
        if (positionA < datas.size && positionB < datas.size) {
            val max = if (positionA > positionB) positionA else positionB
            val min = if (positionA < positionB) positionA else positionB
            val temp = datas[max]
            var i = max
            while (i >= min + 1) {
                datas[i] = datas[i - 1]
                i--
            }
            datas[min] = temp
            // The listener sees `datas` already reordered, before the view is told about the move.
            onPositionChangedListener?.onPositionChanged(positionA, positionB)
            notifyItemMoved(positionA, positionB)
        }
    }

    /**
     * Each field casts a view found in `item_note_photo` by id.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mImageView = itemView.findViewById<View>(R.id.item_note_image) as ImageView
        var iv_delete = itemView.findViewById<View>(R.id.iv_delete) as ImageView
        var view_progress = itemView.findViewById<View>(R.id.view_progress) as TextView
        var progressbar = itemView.findViewById<View>(R.id.progressbar) as ProgressBar
        var tvPicName = itemView.findViewById<View>(R.id.tv_pic_name) as TextView
        var mTvProblemPicName = itemView.findViewById<View>(R.id.tv_problem_pic_name) as TextView
        var mFlcontainer = itemView.findViewById<View>(R.id.fl_container) as FrameLayout

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnMyLongClickListener {
        fun onLongClick(viewHolder: RecyclerView.ViewHolder?)
    }

    interface OnPositionChangedListener {
        fun onPositionChanged(positionA: Int, positionB: Int)
    }

    interface IDeletePhotoListener {
        /**
         * 删除图片后回调的方法
         *
         * @param rentImageItem 每条item数据
         */
        fun deletePhotos(rentImageItem: RentImageItem)
    }
}
