/*
 * Defines the contract between the address editing screen and its presenter: the view offers
 * pickers, loading, toasts, a text input, tip dialogs and button enabling, and the presenter is
 * attached, detached and asked to fill data.
 */
package com.lorletec.matrixgs.component.editaddr

import android.os.Bundle

import com.lorletec.matrixgs.libuikit.dialog.GSDialog

interface AddrEditContract {

    interface IView {
        fun showBusinessDialog(inBundle: Bundle) //显示商圈弹窗列表
        fun showCityDialog(inBundle: Bundle)
        fun showLoadingDialog(show: Boolean)
        fun showToast(tip: String)
        fun showInputDialog()
        fun enableButton(enable: Boolean)
        fun showTip(
                title: String?,
                content: String?,
                btnLeftTitle: String?,
                leftListener: GSDialog.OnDialogBtnClick?,
                btnRightTitle: String?,
                rightListener: GSDialog.OnDialogBtnClick?
        )
    }

    interface IPresenter {
        fun attach(view: IView)
        fun detach()

        fun fillData()
    }

}
