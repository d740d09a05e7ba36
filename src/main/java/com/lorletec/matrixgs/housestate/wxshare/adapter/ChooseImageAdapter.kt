/*
 * Binds house pictures into grid cells with a checkbox and caps the selection at nine. Every bind
 * recounts the selected items across the whole list, and that count decides whether unselected
 * cells get the grey cover and what a click may do. Each click flips isSelected on the shared item
 * and calls notifyDataSetChanged, so every cell is rebound and the count captured by each click
 * handler stays current.
 */
package com.lorletec.matrixgs.housestate.wxshare.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils

class ChooseImageAdapter(private val mPicList: List<RentImageItem>) :
    RecyclerView.Adapter<ChooseImageAdapter.ChooseViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseViewHolder {

        return ChooseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_image, parent, false))
    }


    override fun getItemCount(): Int = mPicList.size


    override fun onBindViewHolder(holder: ChooseViewHolder, position: Int) {

        val itemValue = mPicList[position]
        // Thumbnail edge in pixels: a third of the screen width minus 20, so 340 on a 1080-pixel
        // screen, the same value the ViewHolder uses as the cell height.
        val i: Int = DeviceUtil.getScreenWidth(UIUtils.getContext()) / 3 - 20
        var selectedCount = 0
        for (it in mPicList) {
            if (it.isSelected) {
                selectedCount++
            }
        }
        // Below nine selections no cell is covered; at nine or more only the unselected cells are
        // covered, marking them as unavailable.
        if (selectedCount < 9) {
            holder.cover.visibility = View.GONE
        } else {
            if (itemValue.isSelected) {
                holder.cover.visibility = View.GONE
            } else {
                holder.cover.visibility = View.VISIBLE
            }
        }
        // Appends a size suffix to the picture path, for example ".340x340.jpg" for a 340-pixel
        // cell.
        GSImageLoader.display(
            UIUtils.getContext(), "https://image-cdn.example"
            + itemValue.picPath + ".${i}x$i.jpg", holder.image
        )
        holder.checkBox.isChecked = itemValue.isSelected
        holder.llContainer.setOnClickListener {
            // With eight selected, clicking an unselected item makes it the ninth, and the rebind
            // then covers all the rest.
            if (selectedCount < 9) {
                itemValue.isSelected = !itemValue.isSelected
            } else if (selectedCount == 9) {
                if (itemValue.isSelected) {
                    itemValue.isSelected = !itemValue.isSelected
                } else {
                    ToastUtil.toast(UIUtils.getContext(), "您最多只能选择9张图")
                }
            }
            // Rebinds every cell because one click can change the cover on all the others.
            notifyDataSetChanged()
        }
    }

    /**
     * Sets each cell's height to a third of the screen width minus 20, matching the thumbnail size
     * requested in onBindViewHolder.
     */
    inner class ChooseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView

        init {
            itemView.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(
                    itemView.context
                ) / 3 - 20
            )
            image = itemView.findViewById(R.id.iv_image)
        }

        val checkBox: CheckBox = itemView.findViewById(R.id.cb_check)
        val cover: View = itemView.findViewById(R.id.gray_cover)
        val llContainer: LinearLayout = itemView.findViewById(R.id.ll_container)

    }

}
