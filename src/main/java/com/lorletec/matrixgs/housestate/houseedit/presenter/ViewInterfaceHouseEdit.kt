/*
 * Two no-argument callbacks a view implements: enum data loaded, edit succeeded.
 */
package com.lorletec.matrixgs.housestate.houseedit.presenter

interface ViewInterfaceHouseEdit {
    fun getEnumDataSuccess()
    fun editSuccess()
}
