/*
 * Fetches share data for a house unit or a layout, chosen by `type`, as soon as the dialog is
 * created. It hands that data to a HouseShareCard2, which renders a bitmap, and shows the bitmap
 * as a preview fitted to the screen. Three actions are offered: a WeChat mini-program share,
 * sending the image to WeChat, or saving it to storage once a permission is granted. `mNetState`
 * is the state the actions share, and none of them runs until it reaches 2. Every click on a share
 * button also logs an analytics event, whether or not the share goes ahead.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback
import com.gs.permission.callback.ISettingCallback
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.EventCloseOpreationDialog
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cards.HouseShareCard2
import com.lorletec.matrixgs.housestate.model.HouseShareInfo2
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.MyProgressBar
import com.lorletec.matrixgs.wxapi.share.ShareUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * `type` must equal one of the companion constants, and `arguments` must carry the matching key,
 * "houseUnitCodeKey" or "layoutCode". Otherwise no request is sent and the analytics unit stays
 * empty.
 */
class HouseShareDialog(val type: Int) : BaseDialogFragment() {

    /**
     * Request state: 0 before any response, 2 after success, 3 when the server status is not ok,
     * and 4 on a transport error.
     */
    private var mNetState: Int = 0
    private lateinit var mPanel: View
    private lateinit var mCard2: HouseShareCard2
    private lateinit var mShareWeixin: View // 分享到微信
    private lateinit var mShareFriend: View // 分享到朋友圈
    private lateinit var mSharePics: View // 分享到图片
    private lateinit var mCancel: View // 取消按钮
    private lateinit var mPreviewPic: ImageView
    private lateinit var mPreviewTip: TextView

    private lateinit var loadingDialog: LoadingDialog

    /**
     * Set only in onBitmapReady, so it stays null until the card has finished rendering, even
     * after the request has succeeded.
     */
    private var mBitmap: Bitmap? = null

    /**
     * Captured in doOnSubscribe so that onDestroy can dispose of a request that is still pending.
     */
    private var mDisposable: Disposable? = null

    companion object {
        val type_fensan = 0
        var type_jizhong = 1
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets eventCloseDialog receive events. It is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        loadingDialog = LoadingDialog(activity)
        // The request starts here, before onCreateView inflates the layout. The response callbacks
        // write to mCard2 and mPreviewTip.
        requestShareInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops a late response from reaching views that have been torn down.
        mDisposable?.dispose()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_share_room_layout, container, false)
        initView(view)
        return view
    }

    fun getPreviewBitmap(): Bitmap? {
        return mBitmap
    }

    /**
     * Returns `mNetState`. Callers compare the result with 2 to decide whether sharing may
     * proceed.
     */
    fun getRequestStatus() : Int?{
        return mNetState

    }

    fun sharePics() {
        createShareImage()
    }

    /**
     * The current time in milliseconds gives each saved file a distinct name. The dialog closes
     * only when the save reports true, so on failure it stays open with no message.
     */
    private fun createShareImage() {
        var fileName = "${System.currentTimeMillis()}"
        var result = UIUtils.saveBitmapToSdCard(UIUtils.getContext(), getPreviewBitmap(), fileName)
        if (result) {
            dismiss()
        }
    }

    private fun initView(rootView: View) {
        // The loading dialog stays up until the card reports ready or failed, or the request
        // itself fails.
        loadingDialog.show()

        mPanel = rootView.findViewById(R.id.panel)
        // 分享微信
        mShareWeixin = rootView.findViewById(R.id.weixin)
        // 分享朋友圈
        mShareFriend = rootView.findViewById(R.id.friend)
        // 分享图片
        mSharePics = rootView.findViewById(R.id.pics)
        // 取消按钮
        mCancel = rootView.findViewById(R.id.cancel)

        mPreviewTip = rootView.findViewById(R.id.preview_tip)

        mPreviewPic = rootView.findViewById(R.id.bitmap)

        mCard2 = rootView.findViewById(R.id.room_card)

        mShareWeixin.setOnClickListener(mListener)
        mShareFriend.setOnClickListener(mListener)
        mSharePics.setOnClickListener(mListener)
        mCancel.setOnClickListener(mListener)

        // The card renders off-screen from the share info. Once it is ready it is hidden and its
        // bitmap is shown in mPreviewPic instead.
        mCard2.setOnReadyListener(object : HouseShareCard2.OnReadyListener{
            override fun onBitmapReady() {
                mPreviewTip.visibility = View.GONE
                loadingDialog.dismiss()
                mBitmap = mCard2.getBitmap()
                mPreviewPic.setImageBitmap(mBitmap)
                // Sizing runs after the bitmap is set. It reads mPanel's height, so the panel must
                // already be laid out.
                adjustPreviewBitmap()
                mPreviewPic.visibility = View.VISIBLE
                mCard2.visibility = View.GONE
            }

            // A failed render takes the same failure tip as a failed request, but mNetState stays
            // 2.
            override fun onBitmapLoadFail() {
                mCard2.visibility = View.GONE
                mPreviewTip.text = activity?.getString(R.string.share_get_info_fail)
                mPreviewTip.visibility = View.VISIBLE
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * The analytics map is built on every click before the button id is checked. The unit comes
     * from the argument that matches `type`, with "" when it is absent.
     */
    private val mListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // When the analytics bridge returns 1, the click is consumed and nothing else happens.
            if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                return
            }
            val vId = v?.id
            val digData = HashMap<String, String>()
            val userDetailInfo = HomeCacheHelper.getUserDetailInfo()
            digData["guangsha_ucid"] = userDetailInfo?.id ?: ""
            digData["guangsha_username"] = userDetailInfo?.userName ?: ""
            var unit = ""
            if (type == type_fensan) {
                val houseUnitCode = arguments?.getString("houseUnitCodeKey") ?: ""
                unit = houseUnitCode
            } else if(type == type_jizhong) {
                val layoutCode = arguments?.getString("layoutCode") ?: ""
                unit = layoutCode
            }
            digData["rent_unit"] = unit

            // The analytics event is saved on both branches, so a tap before the data arrives is
            // logged too.
            if (vId == R.id.weixin) {
                if (getRequestStatus() != 2) {
                    ToastUtil.getToast(UIUtils.getContext(), getString(R.string.share_house_info_ongoing))
                } else {
                    // The mini-program share uses the stored share info, and the dialog is
                    // dismissed right away without waiting for a result.
                    share2wxProgram(getShareInfo(), dialog!!.context)
                    dialog!!.dismiss()
                }
                if (type == type_fensan) {
                    DigUploadHelper.saveWithMap("33941", digData)
                } else if (type == type_jizhong) {
                    DigUploadHelper.saveWithMap("33945", digData)
                }

            } else if (vId == R.id.friend) {
                if (getRequestStatus() != 2) {
                    ToastUtil.getToast(UIUtils.getContext(), getString(R.string.share_house_info_ongoing))
                } else {
                    // The bitmap can still be null after a successful request if the card has not
                    // finished rendering. In that case the tap does nothing and shows no toast.
                    var bitmap = getPreviewBitmap()
                    if (bitmap != null) {
                        ShareUtil.shareImageToWeChat(context, bitmap, true, object : ShareUtil.ShareCallback {
                            // The dialog is dismissed only when the share reports success. On
                            // failure it stays open silently.
                            override fun onResult(result: Boolean) {
                                if (result) {
                                    ToastUtil.getToast(UIUtils.getContext(), getString(R.string.share_wx_success))
                                    dismiss()
                                }
                            }
                        })
                    }
                }
                if (type == type_fensan) {
                    DigUploadHelper.saveWithMap("33942", digData)
                } else if (type == type_jizhong) {
                    DigUploadHelper.saveWithMap("33946", digData)
                }
            } else if (vId == R.id.pics) {
                if (getRequestStatus() != 2) {
                    ToastUtil.getToast(UIUtils.getContext(), getString(R.string.share_house_info_ongoing))
                } else {
                    // Request code 1004 routes the outcome to the 1004 branch of permissionCb,
                    // which saves the image once access is granted.
                    PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionCb, 1004)
                }
                if (type == type_fensan) {
                    DigUploadHelper.saveWithMap("33943", digData)
                } else if (type == type_jizhong) {
                    DigUploadHelper.saveWithMap("33947", digData)
                }
            } else if (vId == R.id.cancel) {
                cancel()
                dismiss()
            } else {
                // Any other view id, such as a click on the background, just closes the dialog.
                dismiss()
            }
        }

    }

    /**
     * When nothing was granted and the permission is listed in noAsk, asking again would not
     * prompt the user. The user is therefore sent to the settings page instead; any other denial
     * only shows a toast.
     */
    var permissionCb: IPermissionCallback = object : IPermissionCallback {
        override fun onPremissionResult(requestCode: Int, grant: List<String>?, noCheck: List<String>?, noAsk: List<String>?) {
            when (requestCode) {
                1004 -> {
                    if (!grant.isNullOrEmpty()) {
                        sharePics()
                    } else if (!noAsk.isNullOrEmpty()) {
                        DialogUtil.showGSDialog(activity, getString(R.string.dialog_title_notice),
                                getString(R.string.permission_sdcard_tip),
                                getString(R.string.btn_cancel), null, getString(R.string.permission_setting_page),
                                rightListener = object : GSDialog.OnDialogBtnClick {
                                    override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                        // Request code 10041 ties the return from the settings
                                        // page to settingCb.
                                        PermissionUtil.openSettingPage(dialog.activity, 10041, settingCb)
                                        dialog.dismiss()
                                    }
                                })
                    } else {
                        ToastUtil.getToast(UIUtils.getContext(), getString(R.string.permission_no_sdcard))
                    }
                }
            }
        }

    }

    /**
     * Permission is checked again on return, because the user may leave the settings page without
     * granting it.
     */
    private val settingCb = object : ISettingCallback {
        override fun onSettingCallback(requestCode: Int) {
            when (requestCode) {
                10041 -> {
                    if (PermissionUtil.checkSelfPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        sharePics()
                    } else {
                        ToastUtil.getToast(UIUtils.getContext(), getString(R.string.permission_no_sdcard))
                    }
                }
            }
        }

    }

    fun getShareInfo(): HouseShareInfo2? {
        return mShareInfo
    }

    private var mShareInfo: HouseShareInfo2? = null

    /**
     * Every field is read null-safely, so a null shareInfo passes nulls through to ShareUtil.
     */
    fun share2wxProgram(shareInfo: HouseShareInfo2?, context: Context) {
        //小程序的网页地址
        val path = shareInfo?.qrCodeUrl?.wechat?.wechatAppletUrl
        //分享时显示的标题
        val title = shareInfo?.houseTitle
        //分享是封面图片
        val imgUrl = shareInfo?.housePicture?.getOrNull(0)?.pictureUrl
        //回调控件
        val progressBar = MyProgressBar(activity)
        //小程序的原始id
        val uname = shareInfo?.appGhId
        //小程序的路径
        val pathRoute = shareInfo?.qrCodeUrl?.wechat?.path
        ShareUtil.shareWebpageToWechat(path, title, "gs_android", imgUrl, false, progressBar, uname, pathRoute)
    }

    /**
     * `type` selects the endpoint and the argument key. Results are observed on the main thread
     * because the callbacks update views.
     */
    fun requestShareInfo() {
        when (type) {
            type_fensan -> ApiService.createService(HouseApiService::class.java)
                    .getHouseUnitShare(arguments?.getString("houseUnitCodeKey"))
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe { mDisposable = it }.subscribe(obResponse)
            type_jizhong ->
                ApiService.createService(HouseApiService::class.java)
                        .getLayoutShare(arguments?.getString("layoutCode"))
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .doOnSubscribe { mDisposable = it }.subscribe(obResponse)
        }
    }

    /**
     * On success, the info is stored and passed to the card, and only then is the state set to 2.
     * The loading dialog is closed later by the card's listener, not here.
     */
    private val obResponse = object : CallbackWrapper<BaseDataResponse<HouseShareInfo2>>() {
        override fun onSuccess(result: BaseDataResponse<HouseShareInfo2>) {

            mShareInfo = result.data

            mCard2.setShareInfo(result.data)
            mNetState = 2
        }

        // State 3 blocks all share actions. The failure tip replaces the preview and the loading
        // dialog is closed.
        override fun onStatusNotOk(result: BaseDataResponse<HouseShareInfo2>) {
            super.onStatusNotOk(result)
            mNetState = 3
            mPreviewTip.text = activity?.getString(R.string.share_get_info_fail)
            mPreviewTip.visibility = View.VISIBLE
            loadingDialog.dismiss()
        }

        // This mirrors the failure path above but records state 4, so the share actions show the
        // in-progress toast instead of sharing.
        override fun onError(e: Throwable) {
            super.onError(e)
            mNetState = 4
            mPreviewTip.text = activity?.getString(R.string.share_get_info_fail)
            mPreviewTip.visibility = View.VISIBLE
            loadingDialog.dismiss()
        }
    }


    /**
     * 调整预览图尺寸，防止超出屏幕
     */
    private fun adjustPreviewBitmap() {
        // The preview takes 80% of the screen height left above the bottom panel, with a 10% gap
        // above it. For example, a screen height of 2000 and a panel of 400 leave 1600, giving a
        // height of 1280 and a top margin of 160. Width wraps the content.
        var metrics = BaseMatrixApplication.getInstance().getResources().getDisplayMetrics()
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val bottomHeight = mPanel.height
        var targetH = (height - bottomHeight) * 0.8
        //上下的空隙都还有 10%
        var topMargin = (height - bottomHeight) * 0.1
        val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, targetH.toInt())
        param.topMargin = topMargin.toInt()
        mPreviewPic.setLayoutParams(param)
    }

    /**
     * Any EventCloseOpreationDialog posted on the default bus closes this dialog while it is
     * registered.
     */
    @Subscribe
    fun eventCloseDialog(e: EventCloseOpreationDialog) {
        dialog!!.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loading dialog is closed along with the view so that it does not outlive the view.
        loadingDialog.dismiss()
    }

    fun cancel() {

    }

}
