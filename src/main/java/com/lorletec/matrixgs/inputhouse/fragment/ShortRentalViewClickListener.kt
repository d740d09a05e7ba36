/*
 * Opens the rental information-input dialog for the short-rental card. The dialog is given the
 * card's full HouseInfoBean table as an InfoList under "data". Its confirm callback refreshes that
 * card and makes the fragment recompute fee items.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle

import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil

class ShortRentalViewClickListener(
    private val fragment: CentralizedaRentalInfoFragment,
    private val shortRentView: CardInformationInput
) : CardInformationInput.InputItemClickListener {
    override fun onClick(
        dataSource: List<List<DialogInformationInput.HouseInfoBean>>,
        bean: DialogInformationInput.HouseInfoBean
    ) {
        val bundle = Bundle()
        bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource))
        val input = DialogInformationInput()
        input.setIsRental(true)
        DialogUtil.showDialogFragment(input, bundle, fragment.activity)
        // The name and value from the dialog are not read here; the card and fees are simply
        // updated after any confirm.
        input.setOnConfirmClickListener( object : DialogInformationInput.OnConfirmClickListener {
            override fun onClick(name: String?, value: String) {
                shortRentView.refresh()
                fragment.feeItemModify()
            }
        })
    }
}
