/*
 * Tests whether a string holds only the digits 0–9. An empty string passes and null fails.
 */
package com.lorletec.matrixgs.util

import java.util.regex.Pattern

object NumberUtil {


    fun isNumeric(str: String?): Boolean {
        if (str == null) return false
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return isNum.matches()
    }
}
