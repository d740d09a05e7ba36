/*
 * Scans a QR code by asking the system camera for a photo and decoding the bitmap it returns with
 * ZXing. The steps run in a fixed order: camera permission, then the capture intent, then decoding
 * in onActivityResult. A missing permission or camera app ends the activity early. A caller starts
 * it through the companion's startActivity and reads the text under RESULT in its own
 * onActivityResult.
 */
package com.lorletec.matrixgs.qrcode

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity

import com.cydetec.common.ui.utils.ToastUtil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback

/**
 * 扫一扫：用相机拍下二维码，解出的文字放在 RESULT 里交还给发起的页面；拍不到或解不出时 RESULT_CANCELED
 */
class CaptureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the permission request and camera launch are not repeated; the pending
        // camera result still arrives in onActivityResult.
        if (savedInstanceState != null) return
        PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), object : IPermissionCallback {
            override fun onPremissionResult(requestCode: Int, granted: List<String>?, denied: List<String>?, alwayDenied: List<String>?) {
                // Finishing without setResult gives the caller RESULT_CANCELED, an Activity's
                // default result.
                if (granted.isNullOrEmpty()) {
                    finish()
                    return
                }
                try {
                    startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO)
                } catch (e: ActivityNotFoundException) {
                    finish()
                }
            }
        }, REQUEST_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The capture intent is started without EXTRA_OUTPUT, so the camera returns its small
        // bitmap under the "data" extra. A cancelled shot gives no data, so photo is null.
        val photo = data?.extras?.get("data") as? Bitmap
        val text = photo?.let { decode(it) }
        if (text == null) {
            // The toast shows only when a photo came back but held no readable code; a cancelled
            // shot ends silently.
            if (photo != null) ToastUtil.toast(this, "未识别到二维码")
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT, text))
        }
        finish()
    }

    private fun decode(photo: Bitmap): String? {
        // One int per pixel in ARGB; for example, a 160 by 120 bitmap gives 19200 ints.
        val pixels = IntArray(photo.width * photo.height)
        photo.getPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
        return try {
            // RGBLuminanceSource turns the pixels into grey values and HybridBinarizer into black
            // and white. Any decode failure is caught below and becomes null.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(photo.width, photo.height, pixels)))).text
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val RESULT = "result"
        /**
         * Used both as the permission request code and as the camera's request code.
         */
        private const val REQUEST_PHOTO = 1

        @JvmStatic
        fun startActivity(activity: Activity?, requestCode: Int) {
            activity?.startActivityForResult(Intent(activity, CaptureActivity::class.java), requestCode)
        }
    }
}
