/*
 * Shows one fee category's items in a list where each item's option can be switched, its value
 * typed in, or the item removed, and missing items can be added from a server-side config.
 * feeCategoryBean.data is the model, and feeList is a display copy built from it for the adapter.
 * Changes to the model's items go through notifyFeeSetChanged, which fires the changed listener,
 * rebuilds feeList and refreshes the adapter. initData must run after onViewCreated, because it
 * writes into the views found there.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.adapter.FeeInputOperationCallBack
import com.lorletec.matrixgs.inputhouse.adapter.OtherFeeInputAdapter
import com.lorletec.matrixgs.inputhouse.bean.FeeCategoryBean
import com.lorletec.matrixgs.inputhouse.bean.OtherFeeItemBean
import com.lorletec.matrixgs.inputhouse.bean.StandardFeeBean
import com.lorletec.matrixgs.inputhouse.bean.buildOtherFeeItemBean
import com.lorletec.matrixgs.inputhouse.bean.showChooseDialog
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OtherFeeInputCard(
        context: Context?,
        val root: ViewGroup
) : BaseCard(context,root) {

    private var tvCardTitle:TextView? =null
    private var relFeeList:RecyclerView? = null
    private var adapter:OtherFeeInputAdapter? = null
    private var feeCategoryBean:FeeCategoryBean? = null
    private var llAddOtherFee:LinearLayout? = null
    private var tvAddFeeItem:TextView? = null
    private var changedListener:(()->Unit)? = null
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val feeList = ArrayList<OtherFeeItemBean>()
    /**
     * Adapter positions are used directly as indexes into feeCategoryBean.data, which works
     * because feeList is built from data in the same order.
     */
    private val changeCallback = object: FeeInputOperationCallBack{
        override fun changeFeeType(position: Int) {
            val  itemStringList = ArrayList<String>()
            var bean = feeCategoryBean?.data?.getOrNull(position)
            bean?.data?.forEach {
                itemStringList.add(it?.optionName?:"")
            }
            context?.let {
                // The chosen option is the one whose defaultValue is "1". Every option is cleared
                // first, so only one stays marked: with options A, B, C, choosing index 1 leaves
                // "", "1", "".
                showChooseDialog(it,itemStringList){ selectIndex ->
                    bean?.data?.forEach {
                        it?.defaultValue = ""
                    }
                    bean?.data?.getOrNull(selectIndex)?.defaultValue = "1"
                    notifyFeeSetChanged()
                }
            }
        }

        override fun deleteThisFee(position: Int) {
            // A position at or past the end of data is ignored.
            if(null != feeCategoryBean?.data && feeCategoryBean?.data!!.size > position){
                feeCategoryBean?.data?.removeAt(position)
                notifyFeeSetChanged()
            }
        }

        override fun inputFeeChanged(position: Int,content:String) {
            // The text goes into the first child of the option marked "1". If no option is marked,
            // nothing is stored, but the listener still fires.
            feeCategoryBean?.data?.getOrNull(position)?.let {
                it.data?.forEach {
                    if(it?.defaultValue == "1"){
                        //输入框的值是这个内容
                        it?.data?.getOrNull(0)?.defaultValue = content
                    }
                }
            }

            // This path does not rebuild feeList or refresh the adapter, so the list is not
            // redrawn on each keystroke.
            if(null!=changedListener){
                changedListener!!.invoke()
            }
        }

        //延迟后滚动到列表最后一项
        override fun etForce(position: Int) {
            // Waits 200 ms on a worker thread, then scrolls to the last item through mHandler,
            // because RecyclerView may only be touched on the main thread.
            object: Thread(){
                override fun run() {
                    sleep(200)
                    mHandler.post {
                        relFeeList?.scrollToPosition(feeList.size -1)
                    }
                }
            }.start()
        }
    }
    /**
     * Handler() binds to the Looper of the thread that constructs the card.
     */
    val mHandler = Handler()

    override fun onViewCreated(view: View?) {
        tvCardTitle = view?.findViewById(R.id.tv_card_title)
        relFeeList = view?.findViewById(R.id.recyc_fee_input)
        llAddOtherFee = view?.findViewById(R.id.ll_add_other_fee)
        tvAddFeeItem = view?.findViewById(R.id.tv_add_fee_item)
    }

    fun initData(feeCategoryBean: FeeCategoryBean?,isShowRemoveFeeButton:Boolean,isShowAddFeeButton:Boolean){
        this.feeCategoryBean = feeCategoryBean
        tvCardTitle?.text = feeCategoryBean?.upLevelName
        feeList.clear()
        feeCategoryBean?.data?.forEach {
            feeList.add(it.buildOtherFeeItemBean())
        }
        // Each call makes a new adapter over the same feeList.
        adapter = OtherFeeInputAdapter(context,feeList,isShowRemoveFeeButton)
        adapter?.setOperationCallBack(changeCallback)
        relFeeList?.adapter = adapter
        relFeeList?.layoutManager = LinearLayoutManager(context)
        llAddOtherFee?.visibility = if(isShowAddFeeButton) View.VISIBLE else View.GONE
        llAddOtherFee?.setOnClickListener {
            // The cache stays null until the first successful fetch; later clicks reuse it without
            // a network call.
            if(addFeeItemCache!=null){
                showAddFeeDialog()
            }else{
                ApiService.createService(InputHouseApiService::class.java)
                        .getBusinessConfig("HOUSE_RENT")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object: CallbackWrapper<BaseDataResponse<ArrayList<FeeCategoryBean>>>() {
                            override fun onSuccess(result: BaseDataResponse<ArrayList<FeeCategoryBean>>) {
                                // Only categories whose upLevelType equals this card's are used.
                                // If none match, no dialog appears and the cache stays null.
                                result.data.forEach {
                                    if(it.upLevelType == feeCategoryBean?.upLevelType){
                                        addFeeItemCache = it.data
                                        showAddFeeDialog()
                                    }
                                }
                            }

                        })
            }
        }
    }

    private var addFeeItemCache:ArrayList<StandardFeeBean>? = null

    private fun showAddFeeDialog(){
        val listStrings = ArrayList<String>()
        val waitToAddFeeList = ArrayList<StandardFeeBean>()
        addFeeItemCache?.forEach {
            //集合中是否已经包含了这一项
            var isContains = false
            // Items are compared by categoryName, so any config item whose name is already in data
            // is left out of the dialog.
            for(index in 0 until (feeCategoryBean?.data?.size?:0)){
                if(it?.categoryName == feeCategoryBean?.data?.getOrNull(index)?.categoryName){
                    isContains = true
                    break
                }
            }
            if(!isContains){
                listStrings.add(it?.categoryName?:"")
                waitToAddFeeList.add(it)
            }
        }
        //如果显示的费用已经包含了所有附加费用，那么提示将附加费用都添加完了
        if(waitToAddFeeList.isEmpty()){
            ToastUtil.toast(context,"费用项已经添加完了")
            return
        }

        showChooseDialog(context,listStrings){
            // The dialog index maps into waitToAddFeeList because listStrings was filled in the
            // same order.
            feeCategoryBean?.data?.add(waitToAddFeeList[it])
            notifyFeeSetChanged()
        }
    }

    private fun notifyFeeSetChanged(){
        // The listener runs before feeList is rebuilt, so at that moment it sees the updated model
        // but the old display list.
        if(null!=changedListener){
            changedListener!!.invoke()
        }
        feeList.clear()
        feeCategoryBean?.data?.forEach {
            feeList.add(it.buildOtherFeeItemBean())
        }
        adapter?.notifyDataSetChanged()
    }

    fun setAddItemText(text:String){
        tvAddFeeItem?.text = text
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_fee_input
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setChangedListener(method:()->Unit){
        changedListener = method
    }
}
