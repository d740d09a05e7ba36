/*
 * Binds house photo items through BaseRVAdapter, with every row built from the item_house_pic
 * layout. An item that carries duplicate rent unit codes hides its type title. It shows a problem
 * marker instead, and a tap on the photo opens RepetitionPicDialog with the problem description
 * and codes. Other items show their picture type string and have no photo click handler. When
 * picPath is non-empty, the photo is loaded as a thumbnail URL built from a fixed host. When
 * mValueList is empty, only the upload placeholder drawable is set.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.dialog.RepetitionPicDialog
import com.lorletec.matrixgs.housestate.model.PicProblemInfo
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.util.GSImageLoader

class HousePicAdapter : BaseRVAdapter<RentImageItem>() {
    override fun createViewHolder(context: Context, parent:ViewGroup): BaseViewHolder<*> {
        return ViewHolder(context, parent, R.layout.item_house_pic)
    }

    /**
     * Declared inner, so it can read members of the enclosing adapter instance.
     */
    inner class ViewHolder(
        context: Context,
        root: ViewGroup,
        layoutRes: Int
    ) : BaseViewHolder<RentImageItem>(context, root, layoutRes) {
        private val mHousePic = itemView.findViewById(R.id.iv_house_pic) as ImageView
        private val mPicTitle = itemView.findViewById(R.id.tv_pic_title) as TextView
        private val mProblemHosuePic: TextView = itemView.findViewById(R.id.tv_problem_house_pic)

        override fun bindData(
            itemValue: RentImageItem?,
            position: Int,
            total: Int,
            listener: OnRVItemClickListener<RentImageItem>?,
            longClickListener: OnRVItemLongClickListener<RentImageItem>?
        ) {
            // In the empty branch, only the placeholder image is set. The visibilities and click
            // handler are left as they were.
            if (!mValueList.isEmpty()) {
                val unitCodesList = itemValue?.picProblemInfo?.duplicateRentUnitCodes
                // Only a null code list counts as no problem. A non-null but empty list still
                // shows the problem marker.
                if (unitCodesList != null) {
                    mPicTitle.visibility = View.GONE
                    mProblemHosuePic.visibility = View.VISIBLE

                    // 有问题的图片点击后弹出重复图片说明
                    mHousePic.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                                return
                            val repetitionPicDialog = RepetitionPicDialog()
                            val bundle = Bundle()
                            bundle.putSerializable(
                                "repetition_pic",
                                PicProblemInfo(itemValue?.picProblemInfo?.problemDesc,
                                    itemValue?.picProblemInfo?.duplicateRentUnitCodes
                                )
                            )
                            repetitionPicDialog.arguments = bundle
                            // The holder's context must be a FragmentActivity, otherwise this cast
                            // throws.
                            DialogUtil.showDialogFragment(repetitionPicDialog, bundle, context as FragmentActivity)
                        }
                    })
                }else {
                    // The handler is removed so that a recycled holder does not keep the dialog
                    // click from an earlier problem item.
                    mHousePic.setOnClickListener(null)
                    mPicTitle.visibility = View.VISIBLE
                    mProblemHosuePic.visibility = View.GONE
                    mPicTitle.setText(itemValue?.picTypeStr)
                }
                if(itemValue?.picPath != null && !itemValue.picPath.isNullOrEmpty()) {
                    GSImageLoader.display(context,
                            "https://photos.static.example" + itemValue.picPath + ".156x156.jpg", mHousePic)
                }
            } else {
                mHousePic.setImageResource(R.drawable.wdkfbz_bj_upload)
            }
        }
    }
}
