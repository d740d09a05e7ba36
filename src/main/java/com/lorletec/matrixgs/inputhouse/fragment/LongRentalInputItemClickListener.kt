/*
 * Handles a tap on a long-rental fee row by showing the edit dialog in rental mode, passing it
 * every row's grouped data. On confirm, the card refreshes and the rental fragment's feeItemModify
 * is called.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil

class LongRentalInputItemClickListener(private val fragment: RentalInfoFragment, private val infoView: CardInformationInput) :
        CardInformationInput.InputItemClickListener {
    override fun onClick(dataSource: List<List<DialogInformationInput.HouseInfoBean>>, bean: DialogInformationInput.HouseInfoBean) {
        val bundle = Bundle()
        bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource))
        val input = DialogInformationInput()
        // Rental mode is set before the dialog is shown, so the flag is already in place when the
        // dialog starts.
        input.setIsRental(true)
        DialogUtil.showDialogFragment(input, bundle, fragment.activity)
        input.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener {
            override fun onClick(name: String?, value: String) {
                infoView.refresh()
                fragment.feeItemModify()
            }
        })
    }
}
