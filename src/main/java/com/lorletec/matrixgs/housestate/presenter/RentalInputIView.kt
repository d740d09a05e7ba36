/*
 * View callbacks reporting room-name validation results and resetting an input field.
 */
package com.lorletec.matrixgs.housestate.presenter

interface RentalInputIView {
    fun validRoomName(isCopyRoom: Boolean, type: Int)
    fun validRoomNameFailure(isCopyRoom: Boolean, type: Int)
    fun resetEdittextValue()
}
