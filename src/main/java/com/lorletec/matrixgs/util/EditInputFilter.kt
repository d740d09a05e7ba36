/*
 * An InputFilter for decimal number fields. It turns a leading point into "0.", caps the resulting
 * value at maxValue, and limits the digits after the point to pointLength. Returning null keeps
 * the typed text. Returning the replaced slice of dest leaves the field unchanged.
 */
package com.lorletec.matrixgs.util

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class EditInputFilter(private var maxValue: Double = DEFAULT_MAX_VALUE, private var pointLength: Int = DEFAULT_POINT_LENGTH) :
        InputFilter {

    private var p = Pattern.compile("[0-9]*")

    override fun filter(src: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val sourceText = dest.toString()
        println(sourceText)

        //验证删除等按键
        if ("" == src.toString()) {
            // Empty input is a deletion, which is always allowed.
            return null
        }
        if (sourceText == "" && src == ".") {
            return "0."
        }

        val m = p.matcher(src)
        if (sourceText.contains(".")) {
            if (!m.matches()) {
                return null
            }
        } else {
            if (!m.matches() && src != ".") {
                return null
            }
        }
        if (src.toString() != "") {
            // src replaces the selected range of the text. For example, 99999 plus 9
            // gives 999999.0, which is accepted; one more digit exceeds the max.
            val d = (sourceText.substring(0, dstart) + src.toString() + sourceText.substring(dend)).toDoubleOrNull() ?: 0.0
            if (d > maxValue) {
                return dest.subSequence(dstart, dend)
            } else if (d == maxValue && src.toString() == ".") {
                return dest.subSequence(dstart, dend)
            }
        }
        // This checks where the edit happens, not how much is added. In "1.23" the point is at
        // index 1, and typing at the end gives dend 4. Since 4 − 1 = 3 is greater than 2, the
        // input is refused.
        if (sourceText.contains(".") && dend - sourceText.indexOf(".") > pointLength) {
            return dest.subSequence(dstart, dend)
        }
        return null
    }

    companion object {
        private const val DEFAULT_MAX_VALUE: Double = 999999.0
        private const val DEFAULT_POINT_LENGTH: Int = 2
    }
}
