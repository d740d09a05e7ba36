/*
 * Variant of the edit presenter that swaps in HouseAddrEntireModel, giving a three-row city,
 * community and building form, while keeping all click, save and event handling from
 * HouseAddrEditPresenter.
 */
package com.lorletec.matrixgs.component.editaddr

import androidx.fragment.app.Fragment

import com.lorletec.matrixgs.inputhouse.model.AddressInputOperationItem

class HouseAddrEntireEditPresenter : HouseAddrEditPresenter {
    constructor(fragment: Fragment?) : super(fragment) {}

    /**
     * Called from the parent's init block, before this class's own initializers run.
     */
    override fun createModel() {
        model = HouseAddrEntireModel()
    }

    override fun getOperationList(): List<AddressInputOperationItem> {
        return model!!.itemList
    }

    override fun fillData() {
        model?.fillData()
    }
}
