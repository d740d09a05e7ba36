/*
 * Shows a full-screen list of offline reasons fetched from HouseApiService.getDescType with the
 * fixed value 1050, and lets the user pick one and submit it. onCreateView builds the views and
 * adapter before starting the request. The response callback appends into the list the adapter
 * shares and then notifies it. A tap on an item stores that item as offlineReason. Submit forwards
 * it to the listener set through setOnConfirmClickListener only when its isSelected flag is true;
 * otherwise it shows a toast. The back icon dismisses, but submit does not dismiss.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.HouseOfflineReasonAdapter
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HouseOfflineReasonDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * The same list instance is handed to the adapter, so appending here plus notifyDataSetChanged
     * updates the RecyclerView.
     */
    private var dataOfOfflineReasonInfo: ArrayList<OfflineReasonInfo> = ArrayList()
    /**
     * The last item reported by the adapter's listener, null until the first tap.
     */
    private var offlineReason: OfflineReasonInfo?=null

    private lateinit var adapter: HouseOfflineReasonAdapter
    private lateinit var loadingDialog:LoadingDialog
    private lateinit var ivBack: ImageView
    private lateinit var tvSubmit: TextView
    private lateinit var rvOfflineReason: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_offline_reason, container, false)
        // initView must run first: the request's callback uses the lateinit adapter, and
        // loadingDialog is passed to CallbackWrapper at subscribe time.
        initView(view)
        getOfflineReason()
        return view
    }
    private fun initView(rootView: View){
        loadingDialog = LoadingDialog(context)
        adapter = HouseOfflineReasonAdapter(dataOfOfflineReasonInfo)
        adapter.setOnItemSelectedListener(object : HouseOfflineReasonAdapter.OnItemSelectedListener{
            override fun onItemSelected(view: View?,position: Int) {
                // The position indexes dataOfOfflineReasonInfo directly, relying on the adapter's
                // rows matching this list.
                offlineReason = dataOfOfflineReasonInfo[position]
            }
        })
        rvOfflineReason = rootView.findViewById(R.id.rv_list)
        rvOfflineReason.layoutManager =LinearLayoutManager(context)
        rvOfflineReason.adapter = adapter

        ivBack = rootView.findViewById(R.id.iv_back)
        ivBack.setOnClickListener(this)

        tvSubmit = rootView.findViewById(R.id.tv_submit)
        tvSubmit.setOnClickListener(this)
    }

    private fun getOfflineReason(){
        // The network call runs on the io scheduler and results arrive on the main thread, so the
        // adapter update happens on the UI thread.
        ApiService.createService(HouseApiService::class.java)
            .getDescType(1050)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<List<OfflineReasonInfo>>>(loadingDialog){
                override fun onSuccess(result: BaseDataResponse<List<OfflineReasonInfo>>) {
                    // Appends without clearing, so each call adds its items to any already listed.
                    dataOfOfflineReasonInfo.addAll(result.data)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private var onConfirmClickListener:OnConfirmClickListener?= null
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back -> dismiss()
            R.id.tv_submit -> {
                // A null offlineReason makes this null rather than true, so submitting before any
                // tap shows the toast.
                if (offlineReason?.isSelected == true){//下线原因
                    // The !! cannot fail after the check above. With no listener set, nothing
                    // happens and the dialog stays open.
                    onConfirmClickListener?.onClick(offlineReason!!)
                }else{
                    ToastUtil.toast(context, UIUtils.getString(R.string.select_offline_reason))
                }
            }

        }
    }

    /**
     * Must be set before the user submits; otherwise a valid choice is dropped.
     */
    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener
    }

    /**
     * Receives the chosen reason. The dialog stays open after this is called, so closing it is
     * left to the implementer.
     */
    interface OnConfirmClickListener {
        fun onClick(offlineReason: OfflineReasonInfo?)
    }
}
