/*
 * Shows a web page inside a title-bar fragment and connects it to native screens. The URL comes
 * from the arguments or a VIEW intent, and a login cookie and an extended user agent are added
 * before loading. Navigation to payment schemes is taken over natively, and bridge URLs are sent
 * to chat, Flutter or other screens. Upload requests open either the system chooser or a gallery
 * picker, and the stored ValueCallback is answered in onActivityResult. After each good page load
 * the URL is checked against detail-page patterns; a match shows a send button that posts a card
 * built from the last checked URL and push summary into chat.
 */
package com.lorletec.matrixgs.net.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.ke.flutter.view.FlutterContainerActivity
import com.ke.imagepicker.ImagePicker
import com.ke.imagepicker.bean.ImageItem
import com.ke.imagepicker.ui.ImageGridActivity
import com.cydetec.common.android.lib_webview.JsBridgeCallBack
import com.cydetec.common.android.lib_webview.WithTitleBarWebViewFragment
import com.cydetec.common.android.lib_webview.model.RightButtonBean
import com.cydetec.common.android.lib_webview.model.SharePublicEntity
import com.cydetec.common.log.Logg
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.base.NetworkUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.common.utils.system.AppUtil
import com.cydetec.common.utils.system.SysUtil
import com.cydetec.httpservice.adapter.callAdapter.HttpCall
import com.cydetec.i.eventbus.PluginEventBus
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.ChatFragment
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.ImUniversalCard
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.fragment.ChatStatics
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.DebugEnv
import com.lorletec.matrixgs.util.JsonUtil
import com.lorletec.matrixgs.util.PicassoImageLoader
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.ProgressLayout
import com.lorletec.matrixgs.wallet.WalletActivity
import com.lorletec.matrixgs.wxapi.WxPayUtil
import java.io.File
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class CommonWebViewFragment : WithTitleBarWebViewFragment() {

  private var mProgressLayout: ProgressLayout? = null
  /**
   * Pending callback for the multi-file chooser; it is set before a picker starts and set back to
   * null once answered, so the page gets exactly one reply per request.
   */
  private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
  /**
   * Pending single-file callback from the older openFileChooser path, kept and cleared like
   * mFilePathCallback.
   */
  private var mUploadFileCallback: ValueCallback<Uri>? = null
  private var mWebChromeClient: VideoEnabledWebChromeClient? = null
  /**
   * Form parameters from the arguments, handed unchanged to the base class by initPostParams; null
   * when none were passed.
   */
  private var mParams: HashMap<String, String>? = null
  private var mTitle: String? = null
  private var mBtnSend: View? = null
  /**
   * Starts as the URL from the arguments; isRoomDetailUrl then replaces it with each successfully
   * finished page URL, which is what sendDetailInfoToIm reads.
   */
  private var mUrl: String = ""
  /**
   * Decoded summary taken from a bridge URL by setPushContent; stays empty until one arrives and
   * is sent as the card's third argument.
   */
  private var mPushContent = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
      mUrl = arguments?.getString(KEY_URL) ?: ""
      mTitle = arguments?.getString(KEY_TITLE)
      // Parameters are read only when the serializable extra exists, otherwise mParams stays null.
      if (arguments?.getSerializable(KEY_PARAMS) != null) {
        mParams = arguments?.getSerializable(KEY_PARAMS) as HashMap<String, String>
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The inherited views used below are touched only after the base inflation.
    val rootView = super.onCreateView(inflater, container, savedInstanceState)
    mProgressLayout = ProgressLayout(context)
    mProgressLayout!!.layoutParams = FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
    )
    mProgressLayout!!.setBackgroundColor(ContextCompat.getColor(UIUtils.getContext(), R.color.white))
    mStateLayout.addView(mProgressLayout)
    // Downloads are not handled in the WebView; a non-empty URL is handed to any app that can view
    // it.
    mWebView.setDownloadListener(object : DownloadListener {
      override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
      ) {
        if (!TextUtils.isEmpty(url)) {
          val intent = Intent(Intent.ACTION_VIEW)
          intent.data = Uri.parse(url)
          startActivity(intent)
        }
      }
    })
    mTitleBar.setBackgroundColor(ContextCompat.getColor(UIUtils.getContext(), R.color.mainColor))
    mBtnClose.visibility = View.VISIBLE
    // Existing right buttons are cleared before the single send button is added, so repeated view
    // creation does not stack buttons.
    clearRightButton(true)
    setDefaultShareButton()
    return rootView
  }

  /**
   * Adds the right-side button, hidden at first; onPageFinished shows it only on matching detail
   * pages.
   */
  private fun setDefaultShareButton() {
    val shareBtn = RightButtonBean().apply {
      name = "发送"
      action = Runnable {
        if (mHybridBridgeLJ == null) {
          return@Runnable
        }
        val sharePublicEntity = getShareData()
        showShareDialog(sharePublicEntity)
      }
    }
    mBtnSend = addRightButton(shareBtn, true)
    mBtnSend!!.visibility = View.GONE
    // The listener set here on the returned view sends the card to chat.
    mBtnSend!!.setOnClickListener {
      sendDetailInfoToIm()
    }
  }

  /**
   * Target of the Gson parse in openOrCloseWebAction; field names must match the JSON keys the
   * page sends.
   */
  class ActionBean(val type: String?, val param: String?, val openWeb: Boolean, val closeWeb: Boolean)

  private fun sendDetailInfoToIm() {
    /**
     * Takes the last path segment without its extension, e.g. ".../zufang/abc123.html" gives
     * "abc123".
     */
    val id = mUrl.split(File.separator).last().split(".")[0]
    var universalUri =
      "lianjiaim://rentplat/httpreq?cardID=2&id=$id&idType=rent_plat_c&ucid=${LoginCacheHelper.getUserInfo()?.ucId}".toString()
    /**
     * "apartment/layout" must be tested before "apartment", because layout URLs also contain
     * "apartment" and would otherwise be tagged as shop.
     */
    universalUri = when {
      mUrl.contains("apartment/layout") -> "$universalUri&cardType=layout"
      mUrl.contains("apartment") -> "$universalUri&cardType=shop"
      mUrl.contains("zufang") -> "$universalUri&cardType=house"
      else -> universalUri
    }
    /**
     * Same shared conversation id that onPageFinished checks before showing the button.
     */
    val convId = ChatStatics.sConvId
    val result = ImUniversalCard(universalUri, "您收到一条消息，请升级APP版本后查看", mPushContent)
    /**
     * Builds chat extras carrying the conversation id and the card serialized as JSON, then opens
     * chat and finishes the host activity.
     */
    val b = ChatFragment.buildIntentExtras().convId(convId).msg(
      330,
      JsonUtil.toJsonStr(result)
    ).get()
    val intent = Intent(activity, ChatActivity::class.java)
    intent.putExtras(b)
    startActivity(intent)
    activity?.finish()
    DigUploadHelper.saveOnlyEvt("13375")

  }

  override fun load(url: String) {
    // The cookie is written before super.load so the first request already carries the token.
    CookieManager.getInstance()
      .setCookie(url, "cydetec_token=" + LoginCacheHelper.getToken())
    super.load(url)
  }

  /**
   * Unregisters from the plugin bus and destroys the WebView after the base teardown.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    PluginEventBus.unregister(this)
    mWebView?.destroy()

  }

  override fun initView(view: View) {
    super.initView(view)
    if (!TextUtils.isEmpty(mTitle)) {
      mTvTitle.text = mTitle
    }

  }

  override fun onSetUpWebView() {
    super.onSetUpWebView()
    val settings = mWebView.settings
    settings.userAgentString = getH5UserAgent(settings.userAgentString, context)
  }

  /**
   * Appends the app tag straight onto the existing agent with no separator, e.g. "Mozilla/5.0
   * (...)" with version name V becomes "Mozilla/5.0 (...)guangshaV;Link".
   */
  fun getH5UserAgent(commonUserAgent: String, context: Context?): String {
    // 默认 UA
    val sb = StringBuilder()
    sb.append(commonUserAgent)
    sb.append("guangsha").append(AppUtil.getVersionName(context)).append(";Link")
    return sb.toString()
  }

  override fun initJsCallback(): JsBridgeCallBack? {
    return LinkJsBridgeCallBack()
  }

  override fun initPostParams(): HashMap<String, String>? {
    return mParams
  }

  /**
   * Uses the argument URL when present, otherwise the data of an ACTION_VIEW intent, otherwise the
   * empty mUrl; it requires the fragment to be attached.
   */
  override fun initUrl(): String {
    if (!TextUtils.isEmpty(mUrl)) return mUrl
    val activity = activity!!
    val intent = activity.intent
    if (TextUtils.equals(intent.action, Intent.ACTION_VIEW)) {
      val data = activity.intent.data
      if (data != null) {
        return data.toString()
      }
    }

    return mUrl
  }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
    // A WeChat wap-pay link is opened externally; any launch failure shows an install hint, and
    // the URL is consumed either way.
    if (url != null && url.startsWith("weixin://wap/pay?")) {
      val ali = Intent()
      ali.action = Intent.ACTION_VIEW
      ali.data = Uri.parse(url)
      try {
        startActivity(ali)
      } catch (e: Exception) {
        ToastUtil.toast(context, "未安装微信， 请安装微信！ ")
      }

      return true
    } else if (url != null && url.startsWith("wxsdk://pay")) {
      // For this scheme the consumed flag is whatever WxPayUtil reports.
      return WxPayUtil().processPay(url)
    } else if (url != null && url.startsWith("bksdk://pay?")) {
      // This pay scheme opens the wallet screen with the full URL as the "url" extra.
      val intent = Intent(context, WalletActivity::class.java)
      intent.putExtra("url", url)
      startActivity(intent)
      return true
    }
    return super.shouldOverrideUrlLoading(view, url)
  }

  private fun isRoomDetailUrl(url: String?): Boolean {
    if (url.isNullOrEmpty()) return false

    val regex = if (DebugEnv.isDebug()) {
      if (url.contains(REGEX_TEST)) REGEX_TEST1 else REGEX_TEST2
    } else {
      REGEX_ONLINE
    }
    val result = Pattern.matches(regex, url)
    // The URL is stored whether or not it matched, so mUrl tracks the last successful page.
    mUrl = url.toString()
    return result

  }

  private fun showSendButton() {
    mBtnSend!!.visibility = View.VISIBLE
  }

  override fun initWebChromeClient(): WebChromeClient? {
    val progressWebView: WebView?
    val progressView = LayoutInflater.from(context)
      .inflate(R.layout.progresslayout_loading, null) as View
    progressWebView = mWebView
    mWebChromeClient = object : VideoEnabledWebChromeClient(progressView, progressWebView) {
      var isAcceptOtherFiles: Boolean = false

      override fun onProgressChanged(webView: WebView, newProgress: Int) {
        mProgressBar.progress = newProgress
      }

      // Android 5.0 及以上：非图片类型交给系统文件选择器，否则打开图库
      override fun onShowFileChooser(
        webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
      ): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          for (acceptType in fileChooserParams.acceptTypes) {
            isAcceptOtherFiles = this@CommonWebViewFragment.acceptOtherFiles(acceptType)
            if (isAcceptOtherFiles)
              break
          }
          if (isAcceptOtherFiles) {
            mFilePathCallback = filePathCallback
            val intent = fileChooserParams.createIntent()
            try {
              startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_CHOOSER)
              return true
            } catch (e: ActivityNotFoundException) {
              ToastUtil.toast(context, "打开文件浏览器失败！")
              return false
            }

          }
        }
        // Gallery path: the callback is stored first, because openGSGallery replies later through
        // onActivityResult.
        mFilePathCallback = filePathCallback
        openGSGallery()

        return true
      }

      // Older single-file entry point; it applies the same image/non-image split, with a
      // GET_CONTENT intent typed by the accept type.
      override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
        mUploadFileCallback = uploadFile
        if (this@CommonWebViewFragment.acceptOtherFiles(acceptType)) {
          val intent = Intent(Intent.ACTION_GET_CONTENT)// 选择本地文件
          intent.addCategory(Intent.CATEGORY_OPENABLE)
          intent.type = acceptType
          startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_CHOOSER)
        } else {
          this@CommonWebViewFragment.openGSGallery()
        }
      }

    }
    if (mWebChromeClient != null) {
      // Entering fullscreen forces landscape, sets the fullscreen and keep-screen-on flags and
      // dims system bars; leaving forces portrait, clears both flags and restores the bars.
      mWebChromeClient!!.setOnToggledFullscreen { fullscreen ->
        val activity = activity
        if (fullscreen) {
          activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
          var flag: WindowManager.LayoutParams? = null
          flag = activity?.window?.attributes
          if (flag != null) {
            flag.flags = flag.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
          }
          if (flag != null) {
            flag.flags = flag.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
          }
          // The modified attributes are assigned back so the window applies the changed flags.
          activity?.window?.attributes = flag
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
          }
        } else {
          activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
          var flag: WindowManager.LayoutParams? = null
          flag = activity?.window?.attributes
          if (flag != null) {
            flag.flags = flag.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
          }
          if (flag != null) {
            flag.flags = flag.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
          }
          activity?.window?.attributes = flag
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
          }
        }
      }
    }
    return mWebChromeClient
  }

  /**
   * The picker is a shared instance, so it is reconfigured before each launch: camera shown, up to
   * 20 images, no crop. Results come back under REQUEST_CODE_IMAGE_CHOOSE.
   */
  fun openGSGallery() {
    val imagePicker = ImagePicker.getInstance()
    imagePicker.imageLoader = PicassoImageLoader()   //设置图片加载器
    imagePicker.isShowCamera = true  //显示拍照按钮
    imagePicker.selectLimit = 20
    imagePicker.isCrop = false        //不裁剪
    val intent = Intent(context, ImageGridActivity::class.java)
    startActivityForResult(intent, REQUEST_CODE_IMAGE_CHOOSE)

  }

  /**
   * 接受其他文件类型
   */
  fun acceptOtherFiles(acceptType: String): Boolean {
    // E.g. "image/png" gives false (gallery) and "video/mp4" gives true (system chooser).
    return !acceptType.startsWith("image")
  }

  /**
   * For the system chooser, a success answers the multi callback through parseResult (API 21+) or
   * else the single callback with data.data, while a failure or cancel answers both with null. For
   * the gallery, result code 1004 or 1005 means images came back.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQUEST_CODE_OPEN_FILE_CHOOSER) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        if (mFilePathCallback != null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFilePathCallback?.onReceiveValue(
              WebChromeClient.FileChooserParams.parseResult(
                Activity.RESULT_OK,
                data
              )
            )
            mFilePathCallback = null
            return
          }
        } else if (mUploadFileCallback != null) {
          mUploadFileCallback?.onReceiveValue(data.data)
          mUploadFileCallback = null
          return
        }
      } else {
        if (mFilePathCallback != null) {
          mFilePathCallback?.onReceiveValue(null)
          mFilePathCallback = null
        }
        if (mUploadFileCallback != null) {
          mUploadFileCallback!!.onReceiveValue(null)
          mUploadFileCallback = null
        }
      }
    } else if (requestCode == REQUEST_CODE_IMAGE_CHOOSE) {
      if ((resultCode == 1004 || resultCode == 1005)) {
        //添加图片返回
        val images =
          data?.getSerializableExtra("extra_result_items") as List<ImageItem>

        // The single callback takes the first image with a path and returns at once; the multi
        // callback receives every non-empty path as a file Uri.
        if (images.isNotEmpty()) {
          val pathList = arrayListOf<Uri>()
          images.forEach {
            if (!TextUtils.isEmpty(it.path)) {
              val uri = Uri.fromFile(File(it.path))
              pathList.add(uri)
              if (mUploadFileCallback != null) {
                mUploadFileCallback?.onReceiveValue(uri)
                mUploadFileCallback = null
                return
              }
            }
          }
          if (mFilePathCallback != null) {
            mFilePathCallback?.onReceiveValue(pathList.toTypedArray())
            mFilePathCallback = null
            return
          }
        }
      }
    }
    // Any callback still pending here, such as after a cancelled or empty pick, is answered with
    // null so the page's upload request is closed.
    if (mUploadFileCallback != null) {
      mUploadFileCallback?.onReceiveValue(null)
      mUploadFileCallback = null
    }
    if (mFilePathCallback != null) {
      mFilePathCallback?.onReceiveValue(null)
      mFilePathCallback = null
    }
  }

  /**
   * The chrome client gets back first, then WebView history; false tells the caller nothing was
   * handled here.
   */
  fun onBackPress(): Boolean {
    var handle = false
    if (mWebChromeClient != null) {
      val handleChrome = mWebChromeClient!!.onBackPressed()
      if (handleChrome) {
        return true
      }
    }
    if (!handle) {
      if (mWebView.canGoBack()) {
        mWebView.goBack()
        handle = true
      }
    }
    return handle
  }

  override fun onPageFinished(view: WebView?, url: String?, isSuccess: Boolean) {
    super.onPageFinished(view, url, isSuccess)
    LogUtil.d("url-change:", url)
    //房源或店铺详情页才显示
    if (isSuccess) {
      if (isRoomDetailUrl(url)) {
        //会话id为0不能聊天
        val ucid = ChatStatics.sConvId
        if (ucid != null && ucid == 0L) {
          mBtnSend!!.visibility = View.GONE
        } else {
          showSendButton()
        }
      } else {
        mBtnSend!!.visibility = View.GONE
      }
    }

    // A failed load shows the generic failure view when a network exists and the network-error
    // view when none does.
    if (!isSuccess) {
      if (NetworkUtil.isConnected(context)) {
        mProgressLayout!!.showFailed()
      } else {
        mProgressLayout!!.showNetError()
      }
    }

  }

  /**
   * Plain substring test: any string containing "openWeb" or "closeWeb" is parsed as JSON, and all
   * others are treated as URLs carrying a summary.
   */
  private fun doActionWithUrlInNative(url: String) {
    if (url.contains("openWeb") || url.contains("closeWeb")) {
      openOrCloseWebAction(url)
    } else {
      setPushContent(url)
    }
  }

  private fun openOrCloseWebAction(url: String) {
    val actionBean = Gson().fromJson<ActionBean>(url, ActionBean::class.java)
    if (actionBean.openWeb) {
      SchemeRouteUtil.open(activity, actionBean.param)
    }
    if (actionBean.closeWeb) {
      SchemeRouteUtil.open(activity, actionBean.param)
      activity?.finish()
    }
  }

  /**
   * getQueryParameter already decodes once, so a value "a%2520b" becomes "a%20b" and
   * URLUtil.decode turns it into "a b"; a missing parameter gives an empty summary.
   */
  private fun setPushContent(url: String) {
    if (url.isEmpty()) return
    val content = Uri.parse(url).getQueryParameter(PUSH_CONTENT_QUERY_KEY) ?: ""
    // The page may encode the summary twice; a "%" that is no escape is kept as it is.
    mPushContent = try {
      String(URLUtil.decode(content.toByteArray(charset("UTF-8"))))
    } catch (e: IllegalArgumentException) {
      content
    }
  }


  private fun showShareDialog(sharePublicEntity: SharePublicEntity?) {
  }

  override fun onClickRightButton(bean: RightButtonBean) {
  }

  /**
   * Bridge callbacks the web page triggers; it shares the fragment's activity, context and share
   * data.
   */
  inner class LinkJsBridgeCallBack : JsBridgeCallBack {
    private var mStaticData: String? = null

    override fun setShareConfigInNative(json: String) {
    }

    /**
     * The JSON is built once per bridge instance and then cached, so later token or city changes
     * are not reflected; it needs an attached context.
     */
    override fun getStaticData(): String? {
      Logg.d(TAG, "getStaticData")
      if (mStaticData != null) {
        return mStaticData
      }

      val staticDataBean = StaticDataBean()
      staticDataBean.deviceId = DeviceUtil.getDeviceID(context!!)
      staticDataBean.appVersion = AppUtil.getVersionName(context)
      staticDataBean.sysModel = SysUtil.getModel()
      staticDataBean.sysVersion = SysUtil.getSysVersion(context!!)
      // Network is "WIFI" on Wi-Fi and empty otherwise.
      staticDataBean.network = if (NetworkUtil.isWifiConnected(context!!)) "WIFI" else ""
      staticDataBean.accessToken = LoginCacheHelper.getToken()
      staticDataBean.scheme = SCHEME
      staticDataBean.businessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode
      staticDataBean.cityName = HomeCacheHelper.getUserUserLastSelect()?.cityName
      staticDataBean.cityCode = HomeCacheHelper.getUserUserLastSelect()?.cityCode
      // userInfo and extraData are serialized as empty objects because nothing here fills them.
      mStaticData = Gson().toJson(staticDataBean)
      return mStaticData
    }

    /**
     * Only "cancel" gets a name and a finish action; any other action returns a bean with neither
     * set.
     */
    override fun createRightButtonBean(action: String): RightButtonBean? {

      val button = RightButtonBean()
      when (action) {
        "share" -> {

        }
        "chat" -> {

        }
        "cancel" -> {
          button.name = "关闭"
          button.action = Runnable {
            activity!!.finish()
          }
        }
      }
      return button
    }

    override fun actionWithUrlInNative(url: String) {

      // Routes use exact string matches, except the function-items route, which matches by prefix.
      if (TextUtils.equals(url, "lianjialink://web/sharetoim")) {
        val sharePublicEntity = getShareData()
        if (sharePublicEntity != null) {
          val jsonObject = JSONObject()
          try {
            jsonObject.put("title", sharePublicEntity.title)
            jsonObject.put("content", sharePublicEntity.discription)
            jsonObject.put("coverUrl", sharePublicEntity.imageUrl)
            jsonObject.put("url", sharePublicEntity.webUrl)
          } catch (e: JSONException) {
            e.printStackTrace()
          }

        }

      } else if (TextUtils.equals(url, "gaungsha://house/statelist/distribute")) {
        SchemeRouteUtil.open(activity, url)
        activity?.finish()

      } else if (url.startsWith("guangsha://ljim/updateFunctionItems")) {
        //解析convId
        val uri = Uri.parse(url)
        val convId = uri.getQueryParameter("convId")
        if (convId != null) {

          // convId.toLong() throws NumberFormatException when the parameter is not a number; a
          // missing convId posts nothing.
          EventBus.getDefault().post(UpdateFunctionItemsEvent(convId.toLong(), url))
        }

      } else if (TextUtils.equals("gaungsha://common/metro/helicopter", url)) {
        val intent = Intent()
        intent.setClass(activity, FlutterContainerActivity::class.java)
        // Opens the Flutter container with its own route in the "flutter_url" extra.
        intent.putExtra("flutter_url", "guangsha://metro_helicopter")
        startActivity(intent)

      } else {
        doActionWithUrlInNative(url)
      }
    }

    override fun closeWebInNative(msg: String) {
      // The message is ignored; nothing happens if the fragment is detached.
      val act = activity ?: return
      act.finish()
    }

    override fun actionShareInNative(sharePublicEntity: SharePublicEntity?) {
      showShareDialog(sharePublicEntity)
    }

    override fun callAndBackInNative(actionUrl: String, functionName: String) {
    }

  }

  /**
   * Retrofit interface for a form-encoded POST of customer id, type and retain flag.
   */
  interface RequestAPI {
    @FormUrlEncoded
    @POST("secondhand/customer/convert.json")
    fun getSecondCustomerConvertNew(
      @Field("customerId") customerId: String
      , @Field("type") type: String
      , @Field("isRetain") isRetain: Boolean
    ): HttpCall<Result<CustomerConvertResult>?>
  }

  class ResultForWeb(var errorCode: Int, var errorMsg: String)
  class CustomerConvertResult {
    var description: String? = null
  }

  /**
   * Serialized by Gson in getStaticData, so property names become the JSON keys the page reads.
   */
  class StaticDataBean {
    var deviceId: String? = null
    var appVersion: String? = null
    var sysModel: String? = null
    var sysVersion: String? = null
    var accessToken: String? = null
    var scheme: String? = null
    var network: String? = null
    var businessCode: String? = null
    var cityName: String? = null
    var cityCode: String? = null


    var userInfo: UserInfoBean = UserInfoBean()
    var extraData: ExtraDataBean = ExtraDataBean()

    class UserInfoBean {
      var nickName: String? = null
      var phoneNumber: String? = null
      var agentId: String? = null
      var userId: String? = null
      var userName: String? = null
    }

    class ExtraDataBean {
      var cityId: String? = null
      var cityAbbr: String? = null
      var cityName: String? = null
    }


  }

  companion object {
    val TAG = "CommonWebViewFragment"

    val SCHEME: String = "guangsha"

    /**
     * Request codes that onActivityResult uses to tell gallery results from system chooser
     * results.
     */
    val REQUEST_CODE_IMAGE_CHOOSE = 200
    val REQUEST_CODE_TAKE_PHOTO = 201
    val REQUEST_CODE_OPEN_FILE_CHOOSER = 203


    val KEY_URL = "url"
    val KEY_TITLE = "title"
    val KEY_PARAMS = "params"

    /**
     * Used as a plain substring test in isRoomDetailUrl to pick between the two debug patterns,
     * not as a regex.
     */
    val REGEX_TEST: String = "http://test-m.rental.example"
    val REGEX_TEST1: String = "^http(s)?://test-m.rental.example/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"
    val REGEX_TEST2: String = "^http(s)?://test-m.house.example/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"
    val REGEX_ONLINE: String = "^http(s)?://m.house.example/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"
    /**
     * Query key that setPushContent reads the chat summary from.
     */
    val PUSH_CONTENT_QUERY_KEY: String = "im_summary"

  }
}
