/*
 * Shows a title above a container that holds one nested CardInformationInput built from grouped
 * HouseInfoBean lists. Each initViewWithData call drops the previous nested card's view and builds
 * a fresh one with the listener stored at that moment. setItemClickListener must therefore come
 * before initViewWithData to reach the nested card. refreshData passes straight to the current
 * nested card.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.libuiframe.BaseCard

/**
 * 房屋布局界面 单个的 阳台，几号卧，厕所 等
 */
class CardHouseType(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    /**
     * lateinit, so initViewWithData before onViewCreated throws.
     */
    private lateinit var llContainer:LinearLayout
    private lateinit var mTitle:TextView

    /**
     * The only nested card; null until the first initViewWithData.
     */
    private var card: CardInformationInput? = null

    private var mListener: CardInformationInput.InputItemClickListener? = null

    override fun onBindLayoutId() = R.layout.card_house_type

    override fun onViewCreated(view: View) {
        llContainer = view.findViewById(R.id.ll_container)
        mTitle = view.findViewById(R.id.tv_title)
    }

    fun setItemClickListener(listener: CardInformationInput.InputItemClickListener) {
        mListener = listener
    }

    /**
     * 初始化数据  title 为标题文字说明
     *           data 为具体item列表
     */
    fun initViewWithData(title:String,data:List<List<DialogInformationInput.HouseInfoBean>>){
        mTitle.text = title

        // Removing the old view first keeps repeated calls from stacking cards in the container.
        card?.apply {
            llContainer.removeView(view)
        }

        card =  CardInformationInput(context,llContainer)
        card?.initViewWithData(data)
        // Reads mListener now; a listener set later does not reach this card.
        card?.setOnItemClickListener(mListener)
        llContainer.addView(card?.view)
    }

    /**
     * 刷新布局
     */
    fun refreshData(){
        card?.refresh()
    }
}
