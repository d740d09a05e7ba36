/*
 * Same flow as the long-rental listener, but bound to the short-rental card. A row tap shows the
 * rental-mode edit dialog with every row's data. Confirming refreshes that card, then calls
 * feeItemModify on the rental fragment.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil

class ShortRentalInputItemClickListener(private val fragment: RentalInfoFragment, private val shortRentView: CardInformationInput):
        CardInformationInput.InputItemClickListener {
    override fun onClick(dataSource: List<List<DialogInformationInput.HouseInfoBean>>, bean: DialogInformationInput.HouseInfoBean) {
        val bundle = Bundle()
        bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource))
        val input = DialogInformationInput()
        input.setIsRental(true)
        DialogUtil.showDialogFragment(input, bundle, fragment.activity)
        input.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener {
            // The confirmed name and value arguments are not read here; confirming only triggers
            // the redraw and the fee update.
            override fun onClick(name: String?, value: String) {
                shortRentView.refresh()
                fragment.feeItemModify()
            }
        })
    }
}
