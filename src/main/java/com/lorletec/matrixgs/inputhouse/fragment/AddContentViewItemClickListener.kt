/*
 * Handles taps on the rental-service card: each tap flips the item's selection, and selecting the
 * 其他 entry opens a non-cancelable edit dialog prefilled from the service view. Both dialog
 * callbacks rewrite the item, refresh the card's adapter, dismiss the dialog and call
 * feeItemModify on the fragment.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentTransaction

import com.lorletec.matrixgs.inputhouse.cards.CardRentalServiceView
import com.lorletec.matrixgs.inputhouse.dialog.RentalServiceEditDialog
import com.lorletec.matrixgs.inputhouse.model.EnumBean

class AddContentViewItemClickListener(
    private val fragment: CentralizedaRentalInfoFragment
) : CardRentalServiceView.OnRVItemClickLisener {
    override fun onItemClick(itemValue: EnumBean, view: View, position: Int) {
        // The toggle comes before the check, so the dialog opens only when this tap turns the
        // entry on; turning it off just refreshes below.
        itemValue.status = !itemValue.status
        // Selecting the "其他" entry asks for custom text in a dialog
        if (itemValue.attrValue?.contains("其他", false) == true && itemValue.status) {
            val dialog = RentalServiceEditDialog()
            var fragmentTransaction: FragmentTransaction? = null
            // If the fragment has no activity, manager and transaction stay null, so no dialog
            // appears but the item stays selected.
            val manager = fragment.activity?.run {
                supportFragmentManager?.also {
                    fragmentTransaction = it.beginTransaction()
                }
            }
            dialog.isCancelable = false
            val bundle = Bundle().also {
                    it.putString("content", fragment.mServiceView.getOtherContent())
            }
            dialog.arguments = bundle
            dialog.setOnDialogCancelButtonClickLitener(object : RentalServiceEditDialog.OnDialogCancelButtonClickLitener{
                override fun onCancelBtnClick(textContent: String) {
                    // Text longer than three characters keeps the item selected; shorter text
                    // resets it to plain 其他, unselected.
                    if (textContent.length > 3) {
                        itemValue.status = true
                    } else {
                        itemValue.attrValue = "其他"
                        itemValue.status = false
                    }
                    fragment.mServiceView.mAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                    fragment.feeItemModify()
                }
            })
            dialog.setOnDialogConfirmButtonClickLitener(object : RentalServiceEditDialog.OnDialogConfirmButtonClickLitener{
                override fun onConfirmBtnClick(textContent: String) {
                    if (textContent.isEmpty()) {
                        itemValue.attrValue = "其他";
                        itemValue.status = false;
                    } else {
                        // A nonempty entry such as abc gives the label 其他:abc, and the item stays
                        // selected.
                        itemValue.attrValue = "其他:" + textContent;
                    }
                    fragment.mServiceView.mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    fragment.feeItemModify();
                }
            })
            manager?.run {
                fragmentTransaction?.add(dialog, "")
            }
            fragmentTransaction?.commitAllowingStateLoss()
        }
        // This runs at once, not after the dialog closes, so fees reflect the toggle now and again
        // from each callback.
        fragment.mServiceView.mAdapter.notifyDataSetChanged()
        fragment.feeItemModify()
    }
}
