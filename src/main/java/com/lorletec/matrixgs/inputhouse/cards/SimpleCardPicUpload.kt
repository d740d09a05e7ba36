/*
 * Keeps all of CardPicUpload's behaviour and only swaps in the simple picture-upload layout for
 * the card to inflate.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lorletec.matrixgs.R

class SimpleCardPicUpload (context: Context?, fragment: Fragment?, root: ViewGroup, activity: Activity? = null) :
    CardPicUpload(context, fragment, root, activity) {

    override fun onBindLayoutId(): Int {
        return    R.layout.card_picture_upload_simple
    }
}
