/*
 * Adapts Android's TextWatcher so a listener gets only text changes, each with the watched
 * EditText and the full new text as a String. The before and after callbacks do nothing.
 */
package com.lorletec.matrixgs.view.edittext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class TextWatcherAdapter(
    private val view: EditText,
    private val listener: TextWatcherListener
) : TextWatcher {


    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        listener.onTextChanged(view, s.toString())
    }

    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {}

    interface TextWatcherListener {
        fun onTextChanged(view: EditText, text: String)
    }

}
