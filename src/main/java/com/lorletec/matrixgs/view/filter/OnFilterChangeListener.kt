/*
 * Receives the label picked in the callback-status or time-range filter card.
 */
package com.lorletec.matrixgs.view.filter

interface OnFilterChangeListener {
    fun telStatusChanged(value: String)
    fun timeFilterChanged(value: String)
}
