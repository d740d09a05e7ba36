/*
 * Pairs fixed label text with a selection flag that can change after construction.
 */
package com.lorletec.matrixgs.home.bean

data class SwitchModel(val switchText : String,var isSelected : Boolean)
