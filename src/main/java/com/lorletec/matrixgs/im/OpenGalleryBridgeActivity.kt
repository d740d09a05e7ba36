/*
 * Works as a bridge activity. It reads maxSelectCount from its intent, configures the ImagePicker
 * instance and launches ImageGridActivity. It then passes the picker's result back to its own
 * caller and finishes.
 */
package com.lorletec.matrixgs.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ke.imagepicker.ImagePicker
import com.ke.imagepicker.ui.ImageGridActivity
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.util.PicassoImageLoader

class OpenGalleryBridgeActivity : BaseMatrixActivity() {
    private var maxSelectCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxSelectCount = intent.getIntExtra("maxSelectCount", 0)
        openGallery()
    }

    private fun openGallery() {
        // A missing or zero maxSelectCount finishes at once without setting a result, so the
        // caller gets RESULT_CANCELED.
        if (maxSelectCount == 0) {
            finish()
            return
        }
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = PicassoImageLoader()
        imagePicker.setShowCamera(true)
        imagePicker.selectLimit = maxSelectCount
        imagePicker.isCrop = false
        // onActivityResult never checks request code 100; any result closes the bridge.
        startActivityForResult(Intent(this, ImageGridActivity::class.java), 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 is passed on as RESULT_OK with the picker's data. Any other code,
        // including a back press, becomes RESULT_CANCELED with the same data.
        if (resultCode == 1004) {
            setResult(Activity.RESULT_OK, data)
        } else {
            setResult(Activity.RESULT_CANCELED, data)
        }
        finish()
    }

}
