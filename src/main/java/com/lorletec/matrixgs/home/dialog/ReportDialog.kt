/*
 * Shows a report form as a dialog: a two-column grid of selectable EnumBean options plus a text
 * box, and sends the chosen keys and text to the server. onCreate reads the ids and option list
 * from the arguments before onCreateView builds the views, so the list is ready when the adapter
 * is filled. The items' status flags are the shared state: taps toggle them, typed text ticks or
 * unticks the "其他" item, and getLabelString joins the ticked keys. A successful submit posts a
 * ReportEvent, shows the success layout and closes after two seconds.
 */
package com.lorletec.matrixgs.home.dialog

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.device.DensityUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.adapter.ReportAdapter
import com.lorletec.matrixgs.home.bean.ReportEvent
import com.lorletec.matrixgs.home.net.HomeApiService
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuiframe.rv.ItemDecoration
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class ReportDialog : BaseDialogFragment() {

    /**
     * Both ids start at 0L but become null when arguments is null, because of the safe call in
     * getBundleData; commitToServer maps null back to 0L.
     */
    private var mCustomerBusinessId: Long? = 0L
    private var mButlerId: Long? = 0L
    private var reportList = arrayListOf<EnumBean>()
    private lateinit var mAdapter: ReportAdapter
    lateinit var mStartLayout: LinearLayout
    lateinit var mSuccessLayout: RelativeLayout
    private lateinit var mCount: TextView
    private lateinit var mEditText: EditText
    private lateinit var mSubCommit: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is in onCreate and not
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_AdjustResize)
        // Reading the arguments here ensures reportList is set before initRecyclerView hands it to
        // the adapter.
        getBundleData()
    }

    //获取传过来的值
    private fun getBundleData() {
        // Bundle.getLong returns 0 when the key is absent.
        mCustomerBusinessId = arguments?.getLong("customerBusinessId")
        mButlerId = arguments?.getLong("butlerId")
        reportList = arguments?.getSerializable("reportList") as ArrayList<EnumBean>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_report, container, false)
        initUI(view)
        return view
    }

    private fun initUI(view: View) {
        val dismissView = view.findViewById<ImageView>(R.id.iv_dismiss)
        val rootLayout = view.findViewById<RelativeLayout>(R.id.rl_rootview)
        mStartLayout = view.findViewById(R.id.ll_start_layout)
        mSuccessLayout = view.findViewById(R.id.rl_success_layout)
        mEditText = view.findViewById(R.id.et_content)
        mCount = view.findViewById(R.id.tv_count)
        // The counter shows the current length over 50, e.g. "0/50" for an empty box; setListener
        // keeps it updated.
        mCount.text =  "${mEditText.text.toString().length}/50"
        mSubCommit = view.findViewById(R.id.tv_commit)
        dismissView.setOnClickListener {
            dismiss()
        }
        // A tap on the backdrop closes the dialog.
        rootLayout.setOnClickListener {
            dismiss()
        }
        // Consumes clicks so they do not reach the root layout and dismiss the dialog
        mStartLayout.setOnClickListener {

        }
        setListener()
        initRecyclerView(view)
        // This only attaches the click listener; the request is sent when the commit view is
        // tapped.
        commitToServer()

    }


    private fun setListener(){
        mEditText.addTextChangedListener(object : TextWatcher {
            //正在输入时改变的内容
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing "abc" shows "3/50".
                mCount.text =  "${mEditText.text.toString().length}/50"
                // Non-empty text ticks every item whose attrValue contains "其他", and empty text
                // unticks it, so that option follows the text box.
                if(mEditText.text.toString().isNotEmpty()){
                    for(item in mAdapter.getReportDataList()){
                        if(item.attrValue != null && item.attrValue!!.contains("其他")){
                            item.status = true
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }else{
                    for(item in mAdapter.getReportDataList()){
                        if(item.attrValue != null && item.attrValue!!.contains("其他")){
                            item.status = false
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
    }

    private fun commitToServer(){
        mSubCommit.setOnClickListener {
            // checkValue runs first, so with nothing ticked only the "select something" toast
            // appears.
            if(checkValue() && checkOtherValue()){
                updateSubmitReportNetRequest(mCustomerBusinessId?:0L,getLabelString(),mEditText.text.toString(),mButlerId?:0L)
            }
        }
    }

    private fun initRecyclerView(view: View) {
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.report_recyclerview)
        mAdapter = ReportAdapter()
        mRecyclerView?.layoutManager = GridLayoutManager(context, 2)
        mRecyclerView?.addItemDecoration(ItemDecoration(DensityUtil.dip2px(context, 15f)))
        mRecyclerView?.adapter = mAdapter

        mAdapter.refreshData(reportList)
        mAdapter.setOnRVItemClickListener(object : OnRVItemClickListener<EnumBean>{
            override fun onItemClick(data: EnumBean, view: View, position: Int) {
                // After the toggle, clearEditText wipes the text if "其他" is now unticked; that
                // setText fires onTextChanged, which keeps "其他" unticked.
                data.status = !data.status
                clearEditText()
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Builds the label from ticked items in list order: ticked keys A and C give "A,C", none gives
     * "".
     */
    private fun getLabelString(): String {
        var labelStr = ""
        for(item in mAdapter.getReportDataList()){
            if(item.status){
                labelStr += "${item.attrKey},"
            }
        }
        // Drops the trailing comma left by the loop.
        val selectStr = labelStr.removeSuffix(",")
        return selectStr
    }

    /**
     * Clearing the text also runs the TextWatcher, which updates the counter and the "其他" flags.
     */
    fun clearEditText(){
        for(item in mAdapter.getReportDataList()){
            if(item.attrValue != null && item.attrValue!!.contains("其他") && !item.status){
                mEditText.setText("")
            }
        }
    }

    /**
     * The request runs on the IO scheduler and its result is delivered on the main thread, where
     * the views are changed.
     */
    private fun updateSubmitReportNetRequest(customerBusinessId: Long, label: String, reportMessage: String, butlerId: Long){
        ApiService.createService(HomeApiService::class.java)
            .updateSubmitReportInfo(customerBusinessId, label,reportMessage, butlerId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>(null) {
                override fun onSuccess(result: BaseDataResponse<Any>) {
                    // Subscribers are told a report was sent; the event carries an empty string.
                    EventBus.getDefault().post(ReportEvent(""))
                    mStartLayout.visibility = View.GONE
                    mSuccessLayout.visibility = View.VISIBLE
                    // The success layout stays visible for 2000 ms, then dismissAllowingStateLoss
                    // closes the dialog without throwing if the state was already saved.
                    Handler().postDelayed({
                        dismissAllowingStateLoss()
                    },2000)
                }
            })
    }

    private fun checkValue(): Boolean {
        // An empty label means no item is ticked.
        if(getLabelString().isEmpty()){
            ToastUtil.toast(context,getString(R.string.report_content))
            return false
        }
        return true
    }

    /**
     * Returns false at the first ticked "其他" item if the text box is empty, because the text is
     * required for that option.
     */
    private fun checkOtherValue(): Boolean {
        for(item in mAdapter.getReportDataList()){
            if(item.attrValue != null && item.attrValue!!.contains("其他") && item.status){
                if(mEditText.text.toString().isEmpty()){
                    ToastUtil.toast(context,"请输入内容")
                    return false
                }
            }
        }
        return true
    }

}
