/*
 * Declares a rental info fragment that adds nothing to its parent.
 */
package com.lorletec.matrixgs.inputhouse.fragment

class EntireRentalInfoFragment : RentalInfoFragment() {
}
