/*
 * A full-screen dialog fragment that hosts a CardAddAdditionalFees card for choosing extra fees.
 * onCreate copies any FeeInfo list passed under BUNDLE_KEY into selectedData. Once the view
 * exists, the card receives that list as its preselection. When the card completes, its EnumBean
 * list goes to the listener set with setOnCompleteListener and the dialog closes. A background tap
 * dismisses and also clears the list held on AdditionalFeesNavigationAdapter.data, while the
 * card's cancel only dismisses.
 */
package com.lorletec.matrixgs.mine.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.model.FeeInfo
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.mine.adapter.AdditionalFeesNavigationAdapter
import com.lorletec.matrixgs.mine.cards.CardAddAdditionalFees

class AdditionalFeesDialog : BaseDialogFragment() {

    /**
     * Stays null until setOnCompleteListener is called; completing then only dismisses.
     */
    private var onCompleteListener: OnCompleteListener? = null

    private lateinit var rootView:View
    private lateinit var llBackground : LinearLayout
    private lateinit var llContainer : LinearLayout
    private var addAdditionalFeesCard : CardAddAdditionalFees?= null

    companion object{
        const val BUNDLE_KEY = "additional_fees_data"
    }
    private val selectedData = mutableListOf<FeeInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style has to be set here, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        if (arguments?.getSerializable(BUNDLE_KEY) != null) {
            // The argument must be a list of FeeInfo; another serializable type throws
            // ClassCastException here.
            selectedData.addAll(arguments?.getSerializable(BUNDLE_KEY) as MutableList<FeeInfo>)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_additional_fees,container,false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired once, after onCreateView has set rootView (onStart runs again on every return).
        initView()
    }

    private fun initView() {
        llBackground = rootView.findViewById(R.id.ll_background)
        llBackground.setOnClickListener {
            dismiss()
            AdditionalFeesNavigationAdapter.data?.clear()
        }
        llContainer = rootView.findViewById(R.id.ll_additional_fees_dialog)
        // The card is built against the container, but its view is added explicitly on the next
        // line.
        addAdditionalFeesCard = CardAddAdditionalFees(context, llContainer)
        llContainer.addView(addAdditionalFeesCard?.view)
        addAdditionalFeesCard?.setSelectedFeesData(selectedData)
        addAdditionalFeesCard?.setOnCancelClickListener(object :CardAddAdditionalFees.OnCancelClickListener{
            override fun onClick(view: View?) {
                super.onClick(view)
                dismiss()
            }
        })
        addAdditionalFeesCard?.setOnCompleteListener(object :CardAddAdditionalFees.OnCompleteListener{
            // The card's mutable list is handed on as a read-only List before dismissing.
            override fun onComplete(selectedData: MutableList<EnumBean>) {
                onCompleteListener?.onComplete(selectedData)
                dismiss()
            }
        })

    }

    interface OnCompleteListener {
        fun onComplete(selectedData: List<EnumBean>)
    }
    /**
     * Must be set before the user completes the card, or the selection is dropped.
     */
    fun setOnCompleteListener(onCompleteListener: OnCompleteListener) {
        this.onCompleteListener = onCompleteListener
    }
}
