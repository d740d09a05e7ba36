/*
 * Builds a share card that shows a rental listing's text, up to six house photos, a brand icon, a
 * coupon line and a QR code, and reports to a listener once all of them are ready or when a load
 * fails. setShareInfo either renders at once or waits until onSizeChanged has measured the card,
 * because the photo sizes come from the card's width. refreshUi resets all shared state and then
 * runs a fixed sequence: text, URL collection, coupon request, photo views, then image loads. Each
 * load callback and the coupon callback updates an atomic counter or flag and calls ready2Show,
 * which fires onPicReady only when every part has arrived. QR code failures are retried through
 * mHandler for about ten seconds before onPicFail is reported.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.device.DensityUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.HouseShareInfo
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.GSImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class HouseShareCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Tag used for every LogUtil call in this class and in its inner targets.
     */
    private val LOG_TAG = HouseShareCard::class.java.simpleName

    /**
     * Row selectors passed to addOnePicView and addTwoPicView; any value other than TOP_POS or
     * MIDDLE_POS goes to the bottom row.
     */
    val TOP_POS = 0
    val MIDDLE_POS = 1
    val BOTTOM_POS = 2

    /**
     * Number of photos shown, capped at 6 by obtainPicsInfo; it decides both the layout and how
     * many entries startHousePicLoad reads.
     */
    private var mPicNum: Int? = 0
    private var mLargePicWidth: Int? = 0
    private var mLargePicHeight: Int? = 0
    private var mSmallPicWidth: Int? = 0
    private var mSmallPicHeight: Int? = 0
    private var mPicSpan: Int? = 0
    /**
     * Number of successful image loads ready2Show waits for; it is compared with mPicsCounter.
     */
    private var mTriggerCount: Int? = 0
    private var mPicReadyListener: onPicReadyListener? = null
    /**
     * Set in refreshUi and not changed by QR reloads, so the ten-second retry window is measured
     * from the start of the whole refresh.
     */
    private var QRCodeStartTime: Long = 0
    /**
     * Message codes handled by mHandler: one reloads the QR code and the other clears all image
     * loads.
     */
    private val UPDATE_RELOAD = 191
    private val UPDATE_CLEAR = 192

    private var mContext: Context
    private var mContentArea: LinearLayout
    private var mInfoArea: View
    private var mBrandName: TextView
    private var mBargainIcon: ImageView
    private var mTitle: TextView
    private var mPrice: TextView
    private var mArea: TextView
    private var mCircle: TextView
    private var mCoupon: TextView
    private var mContact: TextView
    private var mDescription: TextView
    private var mBrandIcon: ImageView
    private var mQrCode: ImageView

    private var mTopPicArea: LinearLayout
    private var mMiddlePicArea: LinearLayout
    private var mBottomPicArea: LinearLayout

    private var mInfo: HouseShareInfo? = null
    private var mCityCode: String? = null
    private var mUrls: ArrayList<String>
    private var mImageViewList: ArrayList<ImageViewTarget>
    private var mQRImageViewList: ArrayList<QRImageViewTarget>
    /**
     * Shared by the load callbacks and ready2Show; it counts photo and brand icon loads that have
     * succeeded.
     */
    private var mPicsCounter: AtomicInteger
    private var mCouponFlag: AtomicBoolean
    private var mQRCodeFlag: AtomicBoolean
    /**
     * Set only once, so the first measured size fixes the photo dimensions for the life of the
     * view.
     */
    private var mFlagPicsDimenInitComplete: Boolean
    /**
     * True when setShareInfo arrived before the size was known; onSizeChanged then does the
     * deferred refresh.
     */
    private var mLazyRefresh: Boolean

    init {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.layout_weixin_share_card, this, true)
        mContentArea = view.findViewById(R.id.content_area) as LinearLayout
        mInfoArea = view.findViewById(R.id.info)
        // Elevation exists only from API 21, so older devices show the info area flat.
        if (Build.VERSION.SDK_INT >= 21) {
            mInfoArea.elevation = DensityUtil.dip2px(mContext, 3f).toFloat()
        }
        mBrandName = view.findViewById(R.id.brand_name) as TextView
        mBargainIcon = view.findViewById(R.id.bargain_price) as ImageView
        mTitle = view.findViewById(R.id.title) as TextView
        mPrice = view.findViewById(R.id.rent_price) as TextView
        mArea = view.findViewById(R.id.area_num) as TextView
        mCircle = view.findViewById(R.id.trade_name) as TextView
        mCoupon = view.findViewById(R.id.coupon) as TextView
        mContact = view.findViewById(R.id.contact) as TextView
        mDescription = view.findViewById(R.id.description) as TextView
        mBrandIcon = view.findViewById(R.id.brand_icon) as ImageView
        mQrCode = view.findViewById(R.id.qr_code) as ImageView

        mTopPicArea = view.findViewById(R.id.top_area) as LinearLayout
        mMiddlePicArea = view.findViewById(R.id.middle_area) as LinearLayout
        mBottomPicArea = view.findViewById(R.id.bottom_area) as LinearLayout

        mUrls = ArrayList()
        mImageViewList = ArrayList()
        mQRImageViewList = ArrayList()
        mPicsCounter = AtomicInteger(0)
        mCouponFlag = AtomicBoolean(false)
        mQRCodeFlag = AtomicBoolean(false)
        mFlagPicsDimenInitComplete = false
        mLazyRefresh = false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Sizes must exist before refreshUi runs, because addOnePicView and addTwoPicView read
        // them.
        initPicsDimen(w, h, oldw, oldh)
        if (mFlagPicsDimenInitComplete && mLazyRefresh && mInfo != null) {
            LogUtil.i(LOG_TAG, "onSizeChanged share info ahead")
            refreshUi(mInfo!!)
            // Cleared after the refresh, so later size changes don't rebuild the card again.
            mLazyRefresh = false
        }
    }

    /**
     * Worked example: w=1080 with 30 px padding on each side gives a large photo of 1020x765; with
     * a 15 px gap the small photos are (1020-15)/2=502 wide and (int)(502*0.75)=376 high.
     */
    private fun initPicsDimen(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (mFlagPicsDimenInitComplete) return
        mLargePicWidth = w - mContentArea.paddingLeft - mContentArea.paddingRight
        mLargePicHeight = (mLargePicWidth!! * 0.75).toInt()
        mPicSpan = DensityUtil.dip2px(mContext, 5f)
        mSmallPicWidth = (mLargePicWidth!! - mPicSpan!!) / 2
        mSmallPicHeight = (mSmallPicWidth!! * 0.75).toInt()
        mFlagPicsDimenInitComplete = true
    }

    fun setPicReadyListener(lis: onPicReadyListener?) {
        mPicReadyListener = lis
    }

    /**
     * Returns the live list, which refreshUi clears and refills on every refresh.
     */
    fun getPicsUrls(): ArrayList<String> {
        return mUrls
    }

    /**
     * Info is stored in both branches so the deferred refresh in onSizeChanged can use it.
     */
    fun setShareInfo(info: HouseShareInfo) {
        this.mInfo = info
        if (!mFlagPicsDimenInitComplete) {
            this.mLazyRefresh = true
        } else {
            refreshUi(info)
        }
    }

    fun setCityCode(info: String?) {
        this.mCityCode = info
    }

    /**
     * Old loads are cleared before the lists are emptied, so stale callbacks can't paint into
     * reused views. The order below matters: obtainPicsInfo sets mPicNum for addPicsView, and
     * addPicsView fills mImageViewList before startHousePicLoad indexes into it.
     */
    private fun refreshUi(info: HouseShareInfo) {
        clearImageViewList()
        mUrls.clear()
        mImageViewList.clear()
        mQRImageViewList.clear()
        mTopPicArea.removeAllViews()
        mMiddlePicArea.removeAllViews()
        mBottomPicArea.removeAllViews()
        mPicsCounter.set(0)
        mCouponFlag.set(false)
        mQRCodeFlag.set(false)
        // Starts the window that QRImageViewTarget.onLoadFailed checks before scheduling another
        // reload.
        QRCodeStartTime = System.currentTimeMillis()
        refreshHouseInfo(info)
        obtainPicsInfo()
        getShareCouponInfo()
        addPicsView(mPicNum)
        startHousePicLoad()
        startLoadBrandIcon()
        startLoadQRCode()
    }

    private fun refreshHouseInfo(info: HouseShareInfo) {
        mBrandName.text = info.brandDesc
        mTitle.text = info.title
        mPrice.text = info.getRentCash() + mContext.getString(R.string.share_unit_currency)
        mArea.text = info.getArea() + mContext.getString(R.string.share_unit_area)
        mCircle.text = info.bizcircleName
        mContact.text = mContext.getString(R.string.house_detail_contact) + info.contactsName + "·" + info.contactsMobile
        mDescription.text = info.getWeChatAppletDesc()
    }

    /**
     * An empty or null coupon hides both the bargain icon and the coupon text; otherwise only the
     * text is set.
     */
    private fun refreshCouponInfo(info: String?) {
        if (info == null || info.isEmpty()) {
            mBargainIcon.visibility = View.GONE
            mCoupon.visibility = View.GONE
        } else {
            mCoupon.text = info
        }
    }

    /**
     * Collects listing pictures first and then public pictures, skipping entries whose path is
     * null or empty. For example, 8 usable paths give mPicNum=6 and mTriggerCount=7, while 3 paths
     * give mPicNum=3 and mTriggerCount=4.
     */
    private fun obtainPicsInfo() {
        // A size of -1 marks a missing list, and the loop below is then skipped.
        val picsInfoSize = if (mInfo?.getPicInfoList()?.size != null) mInfo!!.getPicInfoList().size else -1
        val publicPicSize = if (mInfo?.getPublicPicList()?.size != null) mInfo!!.getPublicPicList().size else -1
       if (picsInfoSize >= 0) {
            for (i in 0 until picsInfoSize) {
                if(mInfo?.getPicInfoList()?.get(i)?.picPath.isNullOrEmpty()) continue
                mUrls.add("https://img-cdn.example" + mInfo!!.getPicInfoList().get(i).getPicPath())
            }
        }
        if (publicPicSize >= 0) {
            for (i in 0 until publicPicSize) {
                if(mInfo?.getPublicPicList()?.get(i)?.picPath.isNullOrEmpty()) continue
                mUrls.add("https://img-cdn.example" + mInfo!!.getPublicPicList().get(i).getPicPath())
            }
        }
        if (mUrls.size >= 6) {
            mPicNum = 6
        } else {
            mPicNum = mUrls.size
        }
        // house pictures plus the brand icon
        mTriggerCount = mPicNum!! + 1
    }

    /**
     * Index i pairs the i-th URL with the i-th view target that addPicsView created. The size
     * suffix asks for the exact pixel size of the view, for example ".1020x765.jpg".
     */
    private fun startHousePicLoad() {
        for (i in 0 until mPicNum!!) {
            val target = mImageViewList.get(i)
            target.setUrl(mUrls.get(i) + "." + target.mWidth + "x" + target.mHeight + ".jpg")
            GSImageLoader.display(context, (mUrls.get(i) + "." + target.mWidth + "x" + target.mHeight + ".jpg"), target.mImageView,target)
        }
    }

    /**
     * The brand target is appended after the photo targets, so it sits at index mPicNum in
     * mImageViewList. Its success also increments mPicsCounter, which is why mTriggerCount counts
     * it.
     */
    private fun startLoadBrandIcon() {
        val params = mBrandIcon.layoutParams
        var width = params.width
        var height = params.height
        if(params == null) {
            width = DensityUtil.dip2px(mContext,40f)
            height = DensityUtil.dip2px(mContext,40f)
        }
        val target = ImageViewTarget(mBrandIcon, width, height)
        target.setUrl(mInfo?.brandLogo + "." + target.mWidth + "x" + target.mHeight + ".jpg")
        mImageViewList.add(target)
        mBrandIcon = rootView.findViewById(R.id.brand_icon) as ImageView
        GSImageLoader.display(context,mInfo?.brandLogo + "." + target.mWidth + "x" + target.mHeight + ".jpg",target.mImageView,target)
    }

    /**
     * Called again by mHandler on each retry, and each call adds another target to
     * mQRImageViewList. cancelPicsRequest clears only the first one.
     */
    private fun startLoadQRCode() {
        val params = mQrCode.layoutParams
        var width = params.width
        var height = params.height
        if(params == null) {
            width = DensityUtil.dip2px(mContext,60f)
            height = DensityUtil.dip2px(mContext,60f)
        }
        val ImageViewTarget = QRImageViewTarget(mQrCode, width, height)
        ImageViewTarget.setUrl(mInfo?.weChatAppletUrl)
        mQRImageViewList.add(ImageViewTarget)
        GSImageLoader.display(context,mInfo?.weChatAppletUrl,ImageViewTarget.mImageView,ImageViewTarget)
    }

    /**
     * Maps a count to rows of one large photo or two small ones. For example, 5 gives one large
     * top photo and two small pairs below, and 0 adds nothing and only logs.
     */
    private fun addPicsView(num: Int?) {
        when (num) {
            1 -> addOnePicView(TOP_POS)
            2 -> {
                addOnePicView(TOP_POS)
                addOnePicView(MIDDLE_POS)
            }
            3 -> {
                addOnePicView(TOP_POS)
                addTwoPicView(MIDDLE_POS)
            }
            4 -> {
                addTwoPicView(TOP_POS)
                addTwoPicView(MIDDLE_POS)
            }
            5 -> {
                addOnePicView(TOP_POS)
                addTwoPicView(MIDDLE_POS)
                addTwoPicView(BOTTOM_POS)
            }
            6 -> {
                addTwoPicView(TOP_POS)
                addTwoPicView(MIDDLE_POS)
                addTwoPicView(BOTTOM_POS)
            }
            else -> LogUtil.i(LOG_TAG, "addPicsView: $num")
        }
    }

    /**
     * Creates one full-width photo in the chosen row and registers its target with the large
     * dimensions, which startHousePicLoad later puts into the URL.
     */
    private fun addOnePicView(pos: Int) {
        val imageView = ImageView(mContext)
        val params = LinearLayout.LayoutParams(mLargePicWidth!!, mLargePicHeight!!)
        imageView.layoutParams = params
        imageView.adjustViewBounds = false
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (pos == TOP_POS) {
            mTopPicArea.addView(imageView)
        } else if (pos == MIDDLE_POS) {
            mMiddlePicArea.addView(imageView)
        } else {
            mBottomPicArea.addView(imageView)
        }
        mImageViewList!!.add(ImageViewTarget(imageView, params.width, params.height))
    }

    /**
     * Builds a pair of small photos with a blank spacer of mPicSpan between them and registers
     * both targets in left-to-right order, so URL order matches what is shown.
     */
    private fun addTwoPicView(pos: Int) {
        val imageView1 = ImageView(mContext)
        var params: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(mSmallPicWidth!!, mSmallPicHeight!!)
        imageView1.layoutParams = params
        val separate = View(mContext)
        separate.layoutParams = LinearLayout.LayoutParams(mPicSpan!!, mSmallPicHeight!!)

        val imageView2 = ImageView(mContext)
        val params2 = LinearLayout.LayoutParams(mSmallPicWidth!!, mSmallPicHeight!!)
        imageView2.layoutParams = params2

        imageView1.adjustViewBounds = false
        imageView1.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView2.adjustViewBounds = false
        imageView2.scaleType = ImageView.ScaleType.CENTER_CROP
        if (pos == TOP_POS) {
            mTopPicArea.addView(imageView1)
            mTopPicArea.addView(separate)
            mTopPicArea.addView(imageView2)
        } else if (pos == MIDDLE_POS) {
            mMiddlePicArea.addView(imageView1)
            mMiddlePicArea.addView(separate)
            mMiddlePicArea.addView(imageView2)
        } else {
            mBottomPicArea.addView(imageView1)
            mBottomPicArea.addView(separate)
            mBottomPicArea.addView(imageView2)
        }

        // Both targets get the small width and the small height.
        mImageViewList!!.add(ImageViewTarget(imageView1, params.width, params2.height))
        mImageViewList!!.add(ImageViewTarget(imageView2, params.width, params2.height))
    }

    /**
     * Pending reload and clear messages are dropped first, so no QR reload starts after
     * cancellation.
     */
    fun cancelPicsRequest() {
        mHandler.removeCallbacksAndMessages(null)
        for(s in mImageViewList) {
            GSImageLoader.clear(context,s.mImageView)
        }
        GSImageLoader.clear(context,mQRImageViewList.getOrNull(0)?.mImageView)
    }

    /**
     * The request runs on the io scheduler and its callbacks run on the main thread. All three
     * outcomes set mCouponFlag, so a failed coupon lookup never holds back readiness, and only
     * onSuccess changes the coupon views.
     */
    private fun getShareCouponInfo() {
        val service = ApiService.createService(HouseApiService::class.java)
        service.getShareCouponInfo(mInfo?.rentUnitCode, mCityCode?.toLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<String>>() {
                    override fun onSuccess(result: BaseDataResponse<String>) {
                        refreshCouponInfo(result.data)
                        mCouponFlag.set(true)
                        ready2Show()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mCouponFlag.set(true)
                        ready2Show()
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<String>) {
                        super.onStatusNotOk(result)
                        mCouponFlag.set(true)
                        ready2Show()
                    }
                })
    }

    /**
     * It is called after each event, and it fires only once the last missing part arrives. If a
     * later event comes when everything is already ready, onPicReady fires again.
     */
    private fun ready2Show() {
        Log.e("ready2Show", "" + mPicsCounter.get() + mTriggerCount + mCouponFlag.get() + mQRCodeFlag.get())
        if (mPicsCounter.get() >= mTriggerCount!! && mCouponFlag.get() && mQRCodeFlag.get()) {
            mPicReadyListener?.onPicReady()
        }
    }

    /**
     * Only cancels or clears image loads for the views; the lists themselves are emptied by
     * refreshUi.
     */
    private fun clearImageViewList() {
        if (mImageViewList.isEmpty()) return
        for (imageViewTarget in mImageViewList) {
            GSImageLoader.clear(context,imageViewTarget.mImageView)
        }
    }

    /**
     * Listener for one photo or brand icon load, remembering its view, requested size and URL for
     * logging. A failure clears every image load through mHandler, shows a toast and reports
     * onPicFail. Returning true stops Glide from handling the failure itself. A success sets the
     * drawable, counts it and checks readiness, and returning false also lets Glide deliver it to
     * the view.
     */
    inner class ImageViewTarget(view: ImageView, width: Int, height: Int) : RequestListener<Drawable> {
        var mImageView: ImageView = view
        val mWidth: Int = width
        val mHeight: Int = height
        var mUrl = ""


        /**
         * A null URL is stored as an empty string.
         */
        fun setUrl(url: String?) {
            mUrl = url ?: ""
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource: Boolean): Boolean {
            LogUtil.i(LOG_TAG, "onBitmapFailed url: " + mUrl)
            LogUtil.i(LOG_TAG, "onBitmapFailed: " + (e?.printStackTrace()?.toString()))
            // Clearing is posted to the handler, not done inside this Glide callback.
            mHandler.sendEmptyMessage(UPDATE_CLEAR)
            ToastUtil.getToast(mContext, mContext.getString(R.string.share_get_info_fail))
            mPicReadyListener?.onPicFail()
            return true
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            mImageView.setImageDrawable(resource)
            mPicsCounter.incrementAndGet()
            Log.e("mPicsCounter!!!!!!!", "" + mPicsCounter.get())
            ready2Show()
            return false
        }
    }

    /**
     * Listener for the QR code load. Success sets mQRCodeFlag and checks readiness. A failure
     * resets the flag and, while less than 10000 ms have passed since refreshUi, schedules a
     * reload 5000 ms later. For example, a failure at 2 s reloads at 7 s, a failure at 8 s reloads
     * at 13 s, and a failure after 10 s reports onPicFail.
     */
    private inner class QRImageViewTarget(view: ImageView, width: Int, height: Int) : RequestListener<Drawable>  {
        var mImageView: ImageView = view
        val mWidth: Int = width
        val mHeight: Int = height
        var mUrl = ""

        fun setUrl(url: String?) {
            mUrl = url ?: ""
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource: Boolean): Boolean {
            LogUtil.i(LOG_TAG, "onQRBitmapFailed url: " + mUrl)
            LogUtil.i(LOG_TAG, "onQRBitmapFailed: " + (e?.printStackTrace()?.toString()))
            // The flag is reset on failure so readiness can't be reported until a reload succeeds.
            mQRCodeFlag.set(false)
            // keep retrying for a while before reporting failure
            if (System.currentTimeMillis() - QRCodeStartTime < 10000) {
                mHandler.sendEmptyMessageDelayed(UPDATE_RELOAD,5000)
            } else {
                mPicReadyListener?.onPicFail()
            }
            return true
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            mImageView.setImageDrawable(resource)
            mQRCodeFlag.set(true)
            ready2Show()
            return false
        }
    }

    /**
     * onPicReady means every awaited part has arrived; onPicFail means a photo or icon failed, or
     * the QR code kept failing past the retry window.
     */
    interface onPicReadyListener {
        fun onPicReady()
        fun onPicFail()
    }

    /**
     * The handler is bound to the looper of the thread that builds the view, so reloads and clears
     * run there. Both messages call back into this card's methods.
     */
    private var mHandler: Handler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                UPDATE_RELOAD -> {
                    startLoadQRCode()
                    LogUtil.e("reload:::::", "reload")
                }
                UPDATE_CLEAR -> {
                    clearImageViewList()
                }
            }
        }
    }
}
