/*
 * Single no-argument callback for an edit click; it passes no data.
 */
package com.lorletec.matrixgs.housestate.itf

interface OnEditClickListener {
    fun onEditClick()
}
