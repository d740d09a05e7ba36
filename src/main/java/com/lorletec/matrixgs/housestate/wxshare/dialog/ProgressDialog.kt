/*
 * Builds one share card per picture passed in the arguments, fills it with the shared house
 * details, and saves a snapshot of each card once its images are in place, while a progress bar
 * and counter title track how many cards are saved. onCreate reads the arguments, and onCreateView
 * finds the views before starting the card builds, so progress and title updates have targets.
 * Each card's QR code and photo load through Glide listeners. These listeners share counters
 * across all cards and report every load outcome to the ImageSaveListener, which should be set
 * before the loads finish. Cancel sets mImageInterceptor, so callbacks still pending stop saving.
 */
package com.lorletec.matrixgs.housestate.wxshare.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.HouseShareInfo
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils

class ProgressDialog : BaseDialogFragment() {

    /**
     * Stays null until onCreateView runs, so setTitle before that only builds the text and shows
     * nothing.
     */
    var mTitle: TextView? = null

    var mProgressBar: ProgressBar? = null

    private var mBtnCancle: TextView? = null

    private var mShareInfo: HouseShareInfo? = null

    /**
     * Called after every QR code or photo load, whether it fails or succeeds, so it can fire up to
     * twice per card.
     */
    internal var mListener: ImageSaveListener? = null

    /**
     * Once true, no further cards are saved, and the flag is passed to mListener so the caller can
     * tell a cancel from a finish.
     */
    internal var mImageInterceptor: Boolean = false

    /**
     * Each item becomes one card; when it is null, no cards are built and the progress maximum is
     * 0.
     */
    private var mPicData: ArrayList<RentImageItem>? = null

    private lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.Dialog_FullScreen)
        // Missing keys leave both fields null, and every card text then shows the word null from
        // string templates.
        mShareInfo = arguments?.getSerializable("data") as HouseShareInfo?
        mPicData = arguments?.getSerializable("pic_list") as ArrayList<RentImageItem>?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, container, false)

        mView = view

        mTitle = view.findViewById(R.id.tv_title)
        mProgressBar = view.findViewById(R.id.pb_progress)
        // The maximum is the card count, so progress reaches it only if every card saves.
        if (null != mProgressBar) mProgressBar!!.max = if (null != mPicData) mPicData!!.size else 0
        mBtnCancle = view.findViewById(R.id.tv_left_btn)
        setListener()
        createImage()
        return view
    }

    private fun setListener() {
        if (null != mBtnCancle) {
            mBtnCancle!!.setOnClickListener {
                // The flag is set before dismiss, so loads that finish afterwards skip saving but
                // still report to the listener.
                mImageInterceptor = true
                dismiss()
            }
        }
    }

    fun setProgress(progresss: Int) {
        if (null != mProgressBar) {
            mProgressBar!!.progress = progresss
        }
    }

    fun setTitle(num: Int) {
        val total = mPicData?.size
        val spannableString = SpannableString("图片生成中... " + num + "/" + total)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(UIUtils.getContext(), R.color.mainColor))
        // Colours only the character at index 9, which is right after the nine-character prefix:
        // the first digit of num. For num 12, only the 1 is coloured.
        spannableString.setSpan(colorSpan, 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (null != mTitle) {
            mTitle!!.text = spannableString
        }
    }

    fun setSaveListener(listener: ImageSaveListener) {
        this.mListener = listener
    }

    private fun createImage() {
        var currentProgress = 0
        var index = 0
        var errorNum = 0
        val size = if (null != mPicData) mPicData!!.size else 0
        // currentProgress and errorNum are captured by every card's callbacks, so they count
        // across all cards, not per card.
        mPicData?.forEach { item ->
            val view = LayoutInflater.from(context).inflate(R.layout.layout_share_card, null, false)
            val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
            val ivQrcode = view.findViewById<ImageView>(R.id.iv_qrcode)
            val ivBrandIcon = view.findViewById<ImageView>(R.id.iv_brand_icon)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvPriceValue = view.findViewById<TextView>(R.id.tv_price_value)
            val tvAreaValue = view.findViewById<TextView>(R.id.tv_area_value)
            val tvPoiValue = view.findViewById<TextView>(R.id.tv_poi_value)
            val tvContact = view.findViewById<TextView>(R.id.tv_contact)

            tvTitle.text = mShareInfo?.title
            tvPriceValue.text = "${mShareInfo?.rentCash}元"
            tvAreaValue.text = "${mShareInfo?.area}㎡"
            tvPoiValue.text = mShareInfo?.bizcircleName
            tvContact.text = "联系人: ${mShareInfo?.contactsName}·${mShareInfo?.contactsMobile}"

            // a card is saved once both its QR code and its photo have loaded
            var flag = 0
            // The card is inflated with no parent and is never added to the dialog. It gets this
            // fixed 1080 by 1440 size before any image is requested.
            UIUtils.layoutView(view, 1080, 1440)
            index += 1
            GSImageLoader.display(context,
                    mShareInfo?.weChatAppletUrl,
                    ivQrcode,
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // Failures never raise flag, so a card with a failed QR code or photo
                            // is never saved. errorNum counts images, so one card can add 2.
                            errorNum += 1
                            if (null != mListener) mListener!!.onSuccess(currentProgress, errorNum, size, mImageInterceptor)
                            // Returning false lets Glide go on with its usual failure handling for
                            // the target.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            flag += 1
                            // This only fires when the photo's delayed callback has already run.
                            // Brand logo loads are not counted.
                            if (flag >= 2 && !mImageInterceptor) {
                                currentProgress += 1
                                setProgress(currentProgress)
                                setTitle(currentProgress)
                                UIUtils.saveBitmapToSdCard(UIUtils.getContext(), UIUtils.getCacheBitmapFromView(view), "${System.currentTimeMillis()}")
                            }
                            if (null != mListener) mListener!!.onSuccess(currentProgress, errorNum, size, mImageInterceptor)
                            return false
                        }
                    })
            // No listener is attached, so saving does not wait for the logo.
            GSImageLoader.display(context, "${mShareInfo?.brandLogo}.110x110.jpg", ivBrandIcon)
            GSImageLoader.display(context,
                    "https://images.example${item.picPath}.1020x700.jpg",
                    ivPic,
                    object : RequestListener<Drawable> {

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            errorNum += 1
                            if (null != mListener) mListener!!.onSuccess(currentProgress, errorNum, size, mImageInterceptor)
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Glide sets the drawable on the ImageView only after this method
                            // returns false. Waiting 300 ms puts the photo in the view before a
                            // snapshot may be taken.
                            Handler().postDelayed({
                                flag += 1
                                if (flag >= 2 && !mImageInterceptor) {
                                    currentProgress += 1
                                    setProgress(currentProgress)
                                    setTitle(currentProgress)
                                    UIUtils.saveBitmapToSdCard(UIUtils.getContext(), UIUtils.getCacheBitmapFromView(view), "${System.currentTimeMillis()}")
                                }
                                if (null != mListener) mListener!!.onSuccess(currentProgress, errorNum, size, mImageInterceptor)
                            }, 300)
                            return false
                        }
                    })
        }
    }

    /**
     * successNum is cards saved so far and errorNum is failed image loads. For 3 cards with one
     * failed QR code, the final call can report 2, 1, 3.
     */
    fun interface ImageSaveListener {
        fun onSuccess(successNum: Int, errorNum: Int, total: Int, interceptor: Boolean)
    }

}
