/*
 * Handles a tap on an info-input card row by opening an edit dialog filled with the card's full
 * grouped data. Once the user confirms, the card redraws and the owning fragment is told its
 * values changed.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil

class AddViewsInfoItemClickListener(private val fragment: OtherInfoFragment, private val cardInfo: CardInformationInput) :
        CardInformationInput.InputItemClickListener {
    override fun onClick(dataSource: List<List<DialogInformationInput.HouseInfoBean>>, bean: DialogInformationInput.HouseInfoBean) {
        //弹出编辑弹出框
        val bundle = Bundle()
        // The nested list is wrapped in InfoList so it can be stored as a single serializable
        // value under the "data" key.
        bundle.putSerializable("data",
                DialogInformationInput.InfoList(dataSource))
        val input = DialogInformationInput()
        input.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener {
            override fun onClick(name: String?, value: String) {
                cardInfo.refresh()
                fragment.valueChanged()
            }
        })
        DialogUtil.showDialogFragment(input, bundle, fragment.activity)

    }
}
