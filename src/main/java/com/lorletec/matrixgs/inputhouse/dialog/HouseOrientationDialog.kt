/*
 * Lets the user pick house orientations in a full-screen dialog and returns the chosen keys on
 * confirm. onCreate copies each EnumBean from the "item_data" argument into mFaceType, and the
 * CommonConfigCardView added to the container is built on those copies, so edits stay off the
 * source items. Confirm refills the source list with the copies, passes the comma-joined keys of
 * the selected entries to OnBtnClickListener and dismisses. The back icon dismisses without
 * touching the source list. Clicks that AnalyticsEventsBridge.onViewClick answers with 1 are
 * ignored.
 */
package com.lorletec.matrixgs.inputhouse.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView

class HouseOrientationDialog: BaseDialogFragment() {
    /**
     * 朝向选项的数据
     */
    private var mFaceType: ArrayList<EnumBean>? = null
    /**
     * Holds the list read from the arguments; it is written back only when confirm is pressed.
     */
    private var mFaceSourceData: ArrayList<EnumBean>? = null
    private var mBtnClickListener: OnBtnClickListener? = null
    // 朝向选项的view
    private lateinit var   mOrientationContainer: LinearLayout
    private var mHouseOritationCardView: CommonConfigCardView? = null
    private var mBtnSure: TextView? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        loadingDialog = LoadingDialog(context)
        val args = arguments

        mFaceType = arrayListOf()
        args.run {
            // Needs an ArrayList<EnumBean> under "item_data"; without it, the non-null cast
            // throws.
            mFaceSourceData = this?.getSerializable("item_data") as ArrayList<EnumBean>
            mFaceSourceData?.forEach {
                // Each copy is a new object carrying key, value, status and clickability, so
                // status changes on mFaceType do not reach the source items before confirm.
                val face = EnumBean(it.attrKey, it.attrValue, it.status, it.isUnClickable)
                mFaceType?.add(face)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_centrailzed_house_dialog, container, false)
        initUI(view)
        addContentView()
        setListener()
        return view
    }

    fun setListener() {
        mBtnSure?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // The source list's contents are replaced by the working copies, so afterwards it
                // holds the same objects as mFaceType.
                mFaceSourceData?.clear()
                mFaceType?.forEach {
                    mFaceSourceData?.add(it)
                }
                mBtnClickListener?.onClick(getRoomFaceKeyStr())
                dismiss()
            }
        })
    }

    private fun initUI(view: View) {
        view.run {
            val ivBack = findViewById<ImageView>(R.id.iv_dismiss)
            mOrientationContainer = findViewById(R.id.ll_orientation_container)
            mBtnSure = findViewById(R.id.tv_orientation_confirm)
            //  dismiss
            ivBack.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return
                    }
                    dismiss()
                }
            })
        }
    }

    private fun addContentView() {
        addOrientationCard()
    }

    private fun addOrientationCard() {
        // The card is built and added only once per dialog instance.
        if (mHouseOritationCardView == null) {
            mHouseOritationCardView =
                CommonConfigCardView(requireContext(), mOrientationContainer as ViewGroup)
            mOrientationContainer.addView(mHouseOritationCardView?.view)
            mHouseOritationCardView?.initViewWithData(mFaceType ?: arrayListOf(), false, "")
        }
    }

    /**
     * 房源朝向
     */
    fun getRoomFaceKeyStr(): String {
        // Joins the attrKey of each selected entry in list order. Example: selected keys a and c
        // build "a,c,", and the trailing comma is dropped to give "a,c"; with nothing selected,
        // the result is an empty string.
        var faceStr = ""
        mFaceType?.forEach {
            if (it.status) {
                faceStr = faceStr + it.attrKey + ","
            }
        }
        // 结尾去除","
        if (faceStr.endsWith(",")) {
            faceStr = faceStr.removeSuffix(",")
        }
        return faceStr
    }

    fun setOnSureClickListener(listener: OnBtnClickListener) {
        mBtnClickListener = listener
    }

    interface OnBtnClickListener {
        fun onClick(face: String)
    }
}
