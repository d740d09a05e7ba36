/*
 * Shows a full-screen error layout as a dialog and closes it when its single button is tapped.
 */
package com.lorletec.matrixgs.home.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.lorletec.matrixgs.R

class UcidErrorDialog: DialogFragment() {
    private lateinit var mBtDismiss: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style is set in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.dialog_show_ucid_error, container, false)
        mBtDismiss = rootView.findViewById(R.id.bt_dialog_dismiss)
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // without throwing.
        mBtDismiss.setOnClickListener { dismissAllowingStateLoss() }
        return rootView
    }
}
