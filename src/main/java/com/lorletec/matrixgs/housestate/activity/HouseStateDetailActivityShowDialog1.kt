/*
 * Dialog button callback that only dismisses the dialog it receives, whichever button type fired.
 */
package com.lorletec.matrixgs.housestate.activity

import androidx.fragment.app.DialogFragment

import com.lorletec.matrixgs.libuikit.dialog.GSDialog

class HouseStateDetailActivityShowDialog1 internal constructor() : GSDialog.OnDialogBtnClick {

    override fun onClick(dialogType: Int, dialog: DialogFragment) {
        dialog.dismiss()
    }
}
