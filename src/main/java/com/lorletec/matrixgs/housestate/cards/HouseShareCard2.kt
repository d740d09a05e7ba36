/*
 * Builds a share card view from a HouseShareInfo2 and the cached user details, and tells a
 * listener when its images are in so the card can be turned into a bitmap. setShareInfo stores the
 * info and calls refresh, which fills the text views and starts each image load through
 * countedLoad. Each load gets an ImageLoadListener that reports to loadCounter, and loadCounter
 * tracks pendingLoads and loadFailed for the current refresh. loadCounter passes on at most one
 * failure, or one ready signal once every counted load has answered. getBitmap then renders the
 * inflated container.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cydetec.common.utils.base.LogUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.model.HouseShareInfo2
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils

class HouseShareCard2 : FrameLayout {
    private var mContext: Context? = null
    private lateinit var tvTitle: TextView
    private lateinit var tvLocation: TextView
    private lateinit var tvPriceName: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvArea: TextView
    private lateinit var tvAreaName: TextView
    private lateinit var tvRoomNum: TextView
    private lateinit var tvRoomNumName: TextView
    private lateinit var tvHouseTags: TextView
    private lateinit var imgHouseOne: ImageView
    private lateinit var imgHouseTwo: ImageView
    private lateinit var imgHouseThree: ImageView
    private lateinit var imgQrCode: ImageView
    private lateinit var imgUserHeader: ImageView
    private lateinit var tvQrCodeDesc: TextView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserBrand: TextView
    private lateinit var imgPrirevioIcon: ImageView
    private lateinit var imgBackground: ImageView
    private lateinit var container: FrameLayout
    /**
     * Null until setShareInfo; refresh dereferences it with !!, so refresh needs a non-null info
     * with non-null housePicture and qrCodeUrl.
     */
    private var info: HouseShareInfo2? = null

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    /**
     * Every constructor calls this. Inflating with attachToRoot true returns this FrameLayout, so
     * every lateinit view is bound before any refresh.
     */
    fun init() {
        var mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_weixin_share_card_new, this, true)
        container = mView.findViewById(R.id.container)
        tvTitle = mView.findViewById(R.id.tv_title)
        tvLocation = mView.findViewById(R.id.tv_location)
        tvPrice = mView.findViewById(R.id.tv_price)
        tvPriceName = mView.findViewById(R.id.tv_price_name)
        tvArea = mView.findViewById(R.id.tv_area)
        tvAreaName = mView.findViewById(R.id.tv_area_name)
        tvRoomNum = mView.findViewById(R.id.tv_room_num)
        tvRoomNumName = mView.findViewById(R.id.tv_room_num_name)
        tvUserName = mView.findViewById(R.id.tv_user_name)
        tvUserBrand = mView.findViewById(R.id.tv_user_brand)
        tvHouseTags = mView.findViewById(R.id.tv_house_tags)
        imgHouseOne = mView.findViewById(R.id.img_house_one)
        imgHouseTwo = mView.findViewById(R.id.img_house_two)
        imgHouseThree = mView.findViewById(R.id.img_house_three)
        tvQrCodeDesc = mView.findViewById(R.id.tv_qrcode_desc)
        imgQrCode = mView.findViewById(R.id.img_qrcode)
        imgPrirevioIcon = mView.findViewById(R.id.img_prirevio_icon)
        imgUserHeader = mView.findViewById(R.id.img_user_header)
        imgBackground = mView.findViewById(R.id.img_background)
    }

    /**
     * Read only when loadCounter finishes or fails, so it must be set before the last load
     * answers; while it is null, results are dropped.
     */
    private var onReadyListener: OnReadyListener? = null

    fun setOnReadyListener(onReadyListener: OnReadyListener) {
        this.onReadyListener = onReadyListener
    }

    fun setShareInfo(info: HouseShareInfo2) {
        this.info = info
        refresh()
    }

    interface OnReadyListener {
        fun onBitmapReady()
        fun onBitmapLoadFail()
    }

    /**
     * A nested class, not an inner one, so it reaches the card only through the listener it is
     * given.
     */
    class ImageLoadListener : RequestListener<Drawable> {
        var onReadyListener: OnReadyListener? = null
        var targetImageView: ImageView? = null

        constructor(onReadyListener: OnReadyListener?, targetImageView: ImageView) {
            this.onReadyListener = onReadyListener
            this.targetImageView = targetImageView
            // LoadingPicNum is shared by every instance and only ever grows; it is used only in
            // log lines.
            LogUtil.d("ztc", "<<<<<<<<<<<<" + LoadingPicNum)
            LoadingPicNum++
        }

        /**
         * Leaves the listener and target null, so both callbacks only log.
         */
        constructor()

        companion object {
            private var LoadingPicNum = 0
        }


        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            LogUtil.d("ztc", "fail >>>>> " + LoadingPicNum)
            if (onReadyListener != null) {
                onReadyListener!!.onBitmapLoadFail()
            }
            // Returning true tells Glide the failure is handled, so the target's own failure
            // handling is skipped.
            return true
        }

        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            LogUtil.d("ztc", ">>>>>>>>>>>" + LoadingPicNum)
            if (targetImageView != null) {
                // Sets the drawable directly. Returning false below still lets Glide hand the same
                // resource to the target.
                targetImageView?.setImageDrawable(resource)
            }
            onReadyListener?.onBitmapReady()

            return false
        }
    }

    /**
     * Counting example: three pictures and a QR URL give logo, avatar, background, three house
     * loads and the QR load. pendingLoads goes from 1 to 8, the seven answers bring it to 1, and
     * the posted release makes it 0.
     */
    fun refresh() {
        // Starting at 1 keeps the count above zero while loads are still being started, even if an
        // early load answers at once.
        pendingLoads = 1
        loadFailed = false
        // A missing cache entry leaves the avatar model null and the user name empty.
        val userDetailInfo = HomeCacheHelper.getUserDetailInfo()
        GSImageLoader.display(getContext(), info?.logoUrl, imgPrirevioIcon, countedLoad(imgPrirevioIcon))
        GSImageLoader.displayRoundWithListener(getContext(), userDetailInfo?.avatar, imgUserHeader, countedLoad(imgUserHeader))

        GSImageLoader.display(getContext(), info?.backgroundUrl, imgBackground, countedLoad(imgBackground))

        tvTitle.text = info?.houseTitle
        tvLocation.text = info?.location

        tvPriceName.text = (info?.metaInfo?.getOrNull(0)?.name)

        // A missing desc or unit is treated as empty text.
        var spannableString = SpannableString((info?.metaInfo?.getOrNull(0)?.desc ?: "") + (info?.metaInfo?.getOrNull(0)?.descUnit ?: ""))
        var absoluteSizeSpan = AbsoluteSizeSpan(11, true)
        // The 11dp span covers only the unit text that follows desc, e.g. "3500" + "元/月" spans
        // 4..7. If metaInfo is empty or its first desc is null, the span starts at 0.
        spannableString.setSpan(absoluteSizeSpan, (info?.metaInfo?.getOrNull(0)?.desc?.length ?: 0), spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)


        tvPrice.text = spannableString


        // Index 1 is the area entry. Its unit is joined without the smaller span used for price,
        // and a missing entry shows null text.
        tvAreaName.text = (info?.metaInfo?.getOrNull(1)?.name)
        tvArea.text = ((info?.metaInfo?.getOrNull(1)?.desc ?: "") + (info?.metaInfo?.getOrNull(1)?.descUnit ?: ""))

        tvRoomNumName.text = (info?.metaInfo?.getOrNull(2)?.name)
        // Index 2 shows only desc, with no unit.
        tvRoomNum.text = (info?.metaInfo?.getOrNull(2)?.desc)


        tvUserName.text = "${userDetailInfo?.displayName ?: ""}为您推荐"
        // Example: brand "A" and apartment "B" give "A | B". An empty apartment gives "A" followed
        // by two spaces.
        tvUserBrand.text = "${info?.brandName ?: ""} ${if (info?.apartmentName.isNullOrEmpty()) "" else "|"} ${info?.apartmentName
                ?: ""}"

        tvHouseTags.text = info?.houseTags

        when {
            // With no pictures, a placeholder is shown and nothing is counted. One or two pictures
            // load only the first, and three or more load the first three.
            info?.housePicture!!.isEmpty() -> {
                imgHouseOne.visibility = View.VISIBLE
                imgHouseOne.setImageResource(R.drawable.waitting_picture)
            }
            info?.housePicture!!.size < 3 -> {
                imgHouseOne.visibility = View.VISIBLE
                GSImageLoader.display(getContext(), info!!.housePicture[0].pictureUrl, imgHouseOne, countedLoad(imgHouseOne))
            }
            else -> {
                imgHouseOne.visibility = View.VISIBLE
                imgHouseTwo.visibility = View.VISIBLE
                imgHouseThree.visibility = View.VISIBLE

                GSImageLoader.display(getContext(), info!!.housePicture[0].pictureUrl, imgHouseOne, countedLoad(imgHouseOne))
                GSImageLoader.display(getContext(), info!!.housePicture[1].pictureUrl, imgHouseTwo, countedLoad(imgHouseTwo))
                GSImageLoader.display(getContext(), info!!.housePicture[2].pictureUrl, imgHouseThree, countedLoad(imgHouseThree))
            }
        }


        tvQrCodeDesc.text = info?.qrCodeUrl!!.moment.wechatAppletDesc

        // A non-empty Base64 image is decoded in place and adds no pending load. Otherwise the QR
        // URL is loaded and counted.
        if(info!!.qrCodeUrl.moment.wechatAppletUrlBase64.isNotEmpty()){
            val bitmapFromBase64 = UIUtils.getBitmapFromBase64(info!!.qrCodeUrl.moment.wechatAppletUrlBase64)
            imgQrCode.setImageBitmap(bitmapFromBase64)
        }else{
            GSImageLoader.display(getContext(), info?.qrCodeUrl?.moment?.wechatAppletUrl, imgQrCode, countedLoad(imgQrCode))
        }



        // Every load has started: refresh gives up its own hold, so onBitmapReady fires once the
        // last image is in, and never after an onBitmapLoadFail.
        handler.post {
            // Goes through loadCounter like any load answer, so it is subject to the same zero and
            // loadFailed checks.
            loadCounter.onBitmapReady()
        }
    }

    // Loads of the current refresh that have not answered yet; refresh itself holds one until it
    // has started them all.
    private var pendingLoads = 0
    /**
     * Latches the first failure of a refresh. Failures do not decrement pendingLoads, so after one
     * the count never reaches zero.
     */
    private var loadFailed = false

    private val loadCounter = object : OnReadyListener {
        override fun onBitmapReady() {
            if (--pendingLoads == 0 && !loadFailed) onReadyListener?.onBitmapReady()
        }

        override fun onBitmapLoadFail() {
            // Later failures in the same refresh are ignored, so the listener hears at most one.
            if (!loadFailed) {
                loadFailed = true
                onReadyListener?.onBitmapLoadFail()
            }
        }
    }

    private fun countedLoad(view: ImageView): ImageLoadListener {
        // Must be called before its load starts, so the count already includes it when the
        // listener answers.
        pendingLoads++
        return ImageLoadListener(loadCounter, view)
    }

    /**
     * Handler() binds to the looper of the thread that builds the view. handleMessage adds
     * nothing, so it is used only to post the release in refresh.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

        }
    }

    fun getBitmap(): Bitmap {
        // Only container is rendered. onBitmapReady means every counted image has been delivered
        // to its view.
        val bitmap = UIUtils.loadBitmapFromView(container)
        return bitmap
    }
}
