/*
 * Shows a full-screen dialog with the reasons a picture was flagged and the duplicate rent unit
 * codes. It reads a PicProblemInfo from the arguments, splits its description into at most two
 * reason lines, and lists duplicateRentUnitCodes in a vertical RecyclerView. Whenever its view is
 * torn down, it posts a CloseEvent.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.RepetitionPicIdAdapter
import com.lorletec.matrixgs.housestate.model.CloseEvent
import com.lorletec.matrixgs.housestate.model.PicProblemInfo
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment

import org.greenrobot.eventbus.EventBus

class RepetitionPicDialog : BaseDialogFragment() {
    private var mPicProblemInfo: PicProblemInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_repetition_pic, container, false)
        // Reads the info before initUI runs, because every binding in initUI and
        // initHouseIdRecyclerView reads mPicProblemInfo. A missing argument leaves it null.
        mPicProblemInfo = arguments?.getSerializable(BUNDLE_KEY_REPETITION_PIC) as PicProblemInfo?
        initUI(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posts on every view teardown, whether it came from the confirm button or any other
        // dismissal.
        EventBus.getDefault().post(CloseEvent(""))
    }

    private fun initUI(rootView: View) {
        // Example: "A;B" gives two lines. "A;" gives ["A", ""] and hides the second view. "A"
        // gives getOrNull(1) == null, so the view stays visible with null text.
        val reasonList = mPicProblemInfo?.problemDesc?.split(";")
        rootView.findViewById<TextView>(R.id.tv_frist_reason).text = reasonList?.getOrNull(0)
        val secondTv = rootView.findViewById<TextView>(R.id.tv_second_reason)
        // hidden only when a second reason exists but is empty
        if (reasonList?.getOrNull(1)?.isEmpty() == true) {
            secondTv.visibility = View.GONE
        } else {
            secondTv.visibility = View.VISIBLE
            secondTv.text = reasonList?.getOrNull(1)
        }
        rootView.findViewById<TextView>(R.id.tv_repetition_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the analytics bridge returns 1, the click does nothing further and the
                // dialog stays open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                dismiss()
            }
        })

        initHouseIdRecyclerView(rootView)
    }

    private fun initHouseIdRecyclerView(rootView: View) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.house_id_recyclerview)
        val adapter = RepetitionPicIdAdapter()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Passes null when no info was supplied in the arguments.
        adapter.refreshData(mPicProblemInfo?.duplicateRentUnitCodes)
    }

    companion object {
        const val BUNDLE_KEY_REPETITION_PIC = "repetition_pic"
    }
}
