/*
 * Shows a card with an auto-advancing image banner. onViewCreated sizes the banner, creates a
 * 5-second CountDownTimer and ties it to window attach and detach so paging stops while the view
 * is off screen. initViewWithData gathers the non-null picture URLs, restarts the timer and
 * installs the adapter. The adapter's click handler uploads an analytics event and opens the
 * scheme of the banner on the current page.
 */
package com.lorletec.matrixgs.home.crad

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import com.cydetec.common.ui.view.ImageBrowser
import com.cydetec.common.utils.device.DeviceUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.adapter.GalleryCommonAdapter
import com.lorletec.matrixgs.home.bean.HomeBasicInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.UIUtils

class BannerCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    lateinit private var mBanner: ImageBrowser

    private lateinit var mBannerSourceList: MutableList<String>

    private var mLastTickTime: Long = 0

    lateinit private var timer: CountDownTimer


    override fun onViewCreated(view: View) {
        mBannerSourceList = ArrayList()
        mBanner = view.findViewById<View>(R.id.ibBanner) as ImageBrowser
        val params = mBanner.layoutParams
        // The width is the screen width minus 40dp. The height is 40% of the screen width, so a
        // 1080px screen gives a 432px tall banner.
        val width: Int = (DeviceUtil.getScreenWidth(context) - UIUtils.dipToPx(40,context))
        val height: Int = (DeviceUtil.getScreenWidth(context) * 0.4).toInt()
        params.width = width
        params.height = height
        mBanner.layoutParams = params
        // The timer is restarted only on attach when URLs are present. Detach always cancels it.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (mBannerSourceList.isNotEmpty()) {
                    timer.cancel()
                    timer.start()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                timer.cancel()
            }
        })
        // Long.MAX_VALUE as the total means the countdown does not run out in practice, so
        // onFinish stays empty. onTick moves to the next page only when at least 5000 ms passed
        // since the previously recorded tick. After any restart, the first tick has a larger
        // millisUntilFinished than the stored value, so it only records the value.
        timer = object : CountDownTimer(java.lang.Long.MAX_VALUE, 5000) {
            override fun onTick(millisUntilFinished: Long) {
                if (mLastTickTime - millisUntilFinished >= 5000) {
                    mBanner.pagerIndex = mBanner.pagerIndex + 1
                }
                mLastTickTime = millisUntilFinished
            }

            override fun onFinish() {

            }
        }
    }


    override fun onBindLayoutId(): Int = R.layout.card_home_banner

    fun initViewWithData(data: HomeBasicInfo?) {
        // URLs are appended to the existing list, skipping banners whose picture URL is null.
        data?.banners?.forEach { it.bannerPicUrl?.let { url -> mBannerSourceList.add(url) } }
        if (mBannerSourceList.size >= 1) {
            timer.cancel()
            timer.start()
            GalleryCommonAdapter(mBannerSourceList).apply {
                mBanner.setPagerAdapter(this, mBannerSourceList.size, true)
                setOnClickListener(View.OnClickListener {
                    // Filtering out null picture URLs keeps indices in the same order as
                    // mBannerSourceList, so pagerIndex selects the clicked banner.
                    val banners = data?.banners?.filter { it.bannerPicUrl != null } ?: throw NullPointerException()
                    if (mBanner.pagerIndex < banners.size && mBanner.pagerIndex >= 0) {
                        val target = banners[mBanner.pagerIndex].scheme ?: return@OnClickListener

                        hashMapOf<String, String>().apply {
                            this.put("url", target)
                            // Returns if no user is logged in or no last selection is stored, and
                            // the scheme is then not opened.
                            this.put("user_ucid", (LoginCacheHelper.getUserInfo() ?: return@OnClickListener).ucId)
                            this.put("businesscode", HomeCacheHelper.getUserUserLastSelect()?.businessCode
                                    ?: return@OnClickListener)
                            DigUploadHelper.saveWithMap("33122", this, "guangsha/banner")
                        }
                        SchemeRouteUtil.open(context, target)
                    }
                })
            }
        }
    }

}
