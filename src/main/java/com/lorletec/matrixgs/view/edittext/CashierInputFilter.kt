package com.lorletec.matrixgs.view.edittext

import com.lorletec.matrixgs.util.EditInputFilter

/**
 * The amount filter of the fee inputs is the app's EditInputFilter (numbers, at most two decimals).
 */
typealias CashierInputFilter = EditInputFilter
