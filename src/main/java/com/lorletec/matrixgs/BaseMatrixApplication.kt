/*
 * Sets up the app process. attachBaseContext installs multidex and starts the common, log and IM
 * core-process SDKs in every process. onCreate then publishes the singleton and, only in the UI
 * process, runs the remaining SDK set-up in a fixed order. Login state comes from the token cached
 * by LoginCacheHelper: when one is present at start, or whenever initImAndPush is called, IM and
 * push are opened for that user. A login-invalid callback from the chat SDK leads to userLogout,
 * which tears down push and IM, clears the caches and restarts at LoginActivity.
 */
package com.lorletec.matrixgs

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Message
import android.os.Vibrator

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.renrevio.walletsdk.common.config.BKJFWalletConfig
import com.renrevio.walletsdk.common.config.BKJFWalletManager
import com.didichuxing.doraemonkit.DoraemonKit
import com.facebook.stetho.Stetho
import com.ke.base.deviceinfo.listener.DeviceInfoDependency
import com.ke.base.deviceinfo.manager.DeviceInfoManager
import com.ke.crashly.LJCrashReport
import com.ke.httpserver.upload.LJQConfigApi
import com.ke.httpserver.upload.LJQPackageUtil
import com.ke.httpserver.upload.LJQUploadUtils
import com.ke.imagepicker.ImagePicker
import com.ke.imagepicker.view.CropImageView
import com.ke.securitylib.SecManager
import com.ke.trafficstats.LJTrafficStats
import com.cydetec.common.log.LogSdk
import com.cydetec.common.log.dependency.LogDependency
import com.cydetec.common.utils.CommonSdk
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.common.utils.init.CommonSdkDependency
import com.cydetec.common.utils.threadpool.LJThreadPool
import com.cydetec.router2.Router
import com.cydetec.sdk.IM
import com.cydetec.sdk.analytics.AnalyticsSdk
import com.cydetec.sdk.chatui.init.ChatUiInitBuilder
import com.cydetec.sdk.chatui.init.ChatUiSdk
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.im.bean.LoginInvalidInfo
import com.cydetec.sdk.im.itf.LoginSignatureListener
import com.cydetec.sdk.im.param.IMParam
import com.cydetec.sdk.im.param.OauthInfo
import com.cydetec.sdk.push.PushManager
import com.cydetec.sdk.push.log.ILogDependency
import com.cydetec.sdk.push.param.PushParam
import com.matrixndk.lib.JniClient
import com.lorletec.matrixgs.dig.DigEventFactory
import com.lorletec.matrixgs.dig.DigStaticManager
import com.lorletec.matrixgs.dig.ForegroundCallbacks
import com.lorletec.matrixgs.dig.MatrixAnalyticsSdkDependencyImpl
import com.lorletec.matrixgs.dig.RentLifecycleCallback
import com.lorletec.matrixgs.home.bean.UserDetailInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.im.ChatIChatTitleBarSettingsDependency
import com.lorletec.matrixgs.im.ChatUiBusinessDependencyImpl
import com.lorletec.matrixgs.im.ChatUiSdkDependencyImpl
import com.lorletec.matrixgs.im.PushSdkDependencyImpl
import com.lorletec.matrixgs.login.LoginActivity
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.login.UserInfo
import com.lorletec.matrixgs.net.BaseUrlUtil
import com.lorletec.matrixgs.others.GodModeHelper
import com.lorletec.matrixgs.others.BizKitUtils
import com.lorletec.matrixgs.util.DebugEnv
import com.lorletec.matrixgs.util.MatrixInfoUtil
import com.lorletec.matrixgs.util.PicassoImageLoader
import com.lorletec.matrixgs.util.ProcessCheck

class BaseMatrixApplication : MultiDexApplication() {

    /**
     * The leading colon follows the Android convention for a process private to this app;
     * IM.initCoreProcess in attachBaseContext receives this name.
     */
    private val LOG_PROCESS_NAME: String = ":coreservice"
    private val GUANGSHA_APP_ID = "YOUR_APP_ID"
    /**
     * getAppKey chooses between this key and the product key using BaseUrlUtil.isOnline, not the
     * debug flag.
     */
    private val GUANGSHA_APP_KEY_TEST = "YOUR_APP_KEY_TEST" // 解签名平台测试环境
    private val GUANGSHA_APP_KEY_PRODUCT = "YOUR_APP_KEY_PRODUCT" // 解签名平台正式环境
    /**
     * 上报信息中添加电话、姓名、ucid
     */
    private val mInitHaiShenRun = Runnable {
        var info: UserDetailInfo? = null

        try {
            info = HomeCacheHelper.getUserDetailInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!info?.phone.isNullOrEmpty()) {
            LJQUploadUtils.setPhone(info?.phone)
            LJCrashReport.putUserAdditionInfo("userPhone", info?.phone)
        }
        if (!info?.userName.isNullOrEmpty()) {
            LJQUploadUtils.setUserName(info?.userName)
            LJCrashReport.putUserAdditionInfo("userName", info?.userName)
        }
        if (!info?.id.isNullOrEmpty()) {
            LJCrashReport.putUserAdditionInfo("ucid", info?.id)
        }
    }

    private lateinit var vibrator: Vibrator
    private lateinit var sensorManager: SensorManager

    /**
     * Runs before onCreate and in every process, so the SDKs set up here are ready before anything
     * in onCreate. A null base fails at the !! on CommonSdk.init.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Comes first so that classes in the secondary dex files can be loaded by the SDK calls
        // that follow.
        MultiDex.install(this)
        CommonSdk.init(base!!, object : CommonSdkDependency {
            override fun isDebug(): Boolean {
                return DebugEnv.isDebug();
            }

        })
        LogSdk.init(this, object : LogDependency {
            override fun isDebug(): Boolean {
                return DebugEnv.isDebug();
            }

            override fun getFileLogLevel(): Int {
                // A fixed file log level of 1 is used whatever DebugEnv reports; only isDebug
                // varies by build.
                return 1
            }
        })
        IM.getInstance().initCoreProcess(this, LOG_PROCESS_NAME)
        LJQPackageUtil.setPackageName(base, packageName)
    }

    companion object Instance {
        /**
         * Assigned at the start of onCreate; reading it earlier, for example from
         * attachBaseContext, throws UninitializedPropertyAccessException because it is lateinit.
         */
        lateinit var instance: BaseMatrixApplication

        // Kotlin callers call getInstance(); its JVM name differs from the getter of instance.
        @JvmName("application")
        fun getInstance(): BaseMatrixApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the process check, so instance is available in every process, not just the UI
        // one.
        instance = this
        if (ProcessCheck.isUiProcess()) {
            JniClient.getAppSecret(this)
            AnalyticsSdk.init(this, MatrixAnalyticsSdkDependencyImpl())
            // Only a non-null cached token counts as logged in. The !! then requires
            // LoginCacheHelper to also hold user info, or startup throws.
            if (isLogin()) {
                initImAndPush(LoginCacheHelper.getUserInfo()!!)
            }

            // The order of the calls below matters: initForegroundCallback runs after
            // DigStaticManager.init, because its listeners save events through DigStaticManager.
            registerActivityLifecycleCallbacks(RentLifecycleCallback)
            DigStaticManager.getInstance().init(this)
            if (DebugEnv.isDebug()) {
                Stetho.initializeWithDefaults(this)
            }

            initImagePicker()
            setShake()
            initHaiShen()
            initWalletConfig()
            initRouter()
            initSecuritySDK()
            initDeviceInfoSDK()
            initForegroundCallback()

            if (DebugEnv.isDebug()) {
                DoraemonKit.install(this, BizKitUtils.obtainKits());
            }

        }
    }

    private fun initForegroundCallback() {
        // Each foreground/background switch stores one event through digAppStartAndEnd, with 38401
        // for AppStart and 38402 for AppEnd.
        ForegroundCallbacks.init(this).addListener(object : ForegroundCallbacks.Listener {
            override fun onBecameForeground() {
                LogUtil.d("ztc", "======Foreground======")
                digAppStartAndEnd("38401","AppStart")
            }

            override fun onBecameBackground() {
                LogUtil.d("ztc", "======Background======")
                digAppStartAndEnd("38402","AppEnd")

            }
        })
    }

    /**
     * Builds a one-entry map from the current login state, for example {"islogin" to "1"} when a
     * token is cached. It wraps the map with the event id and name, with an empty final argument,
     * and saves the result through DigStaticManager.
     */
    private fun digAppStartAndEnd(evtId:String, event: String) {
        val dataMap = HashMap<String,String>()
        dataMap["islogin"] = if (isLogin()) "1" else "0"
        DigStaticManager.getInstance().saveData(DigEventFactory.
        getRentActionBean(DigEventFactory.createWithActions(evtId, event, dataMap, "")))

    }

    /**
     * 初始化router
     */
    private fun initRouter() {
        Router.init(this,packageName)
        // Must follow Router.init, which gets the package name used for lookups.
        Router.registerModules("app_flutter")
    }

    /**
     * 初始化海深
     */
    private fun initHaiShen() {
        // LJQUploadUtils is initialised before mInitHaiShenRun is posted, because that runnable
        // calls its setters.
        LJQUploadUtils.init(applicationContext, true, DebugEnv.isDebug(),
                object : LJQConfigApi {
                    override fun getUdid(): String {
                        return try {
                            DeviceUtil.getUDID(applicationContext);
                        } catch (throwable: Throwable) {
                            ""
                        }
                    }

                    override fun getUuid(): String {
                        // Unlike getUdid, an exception from DeviceUtil.getUDID is not caught here
                        // and reaches the caller.
                        return DeviceUtil.getUDID(applicationContext)
                    }

                    override fun getSsid(): String {
                        return ""
                    }
                })
        LJThreadPool.post(mInitHaiShenRun)

        LJCrashReport.init(applicationContext, true, DebugEnv.isDebug())


        // Traffic statistics are started only when LJQUploadUtils reports the main process, while
        // crash reporting runs wherever initHaiShen runs.
        if (LJQUploadUtils.isMainProcess()) {
            LJTrafficStats.init(applicationContext, true, DebugEnv.isDebug())
        }
        LJCrashReport.putUserAdditionInfo("udid", DeviceUtil.getUDID(applicationContext))

    }

    /**
     * 初始化钱包sdk
     */
    private fun initWalletConfig() {
        // Debug builds enable wallet logging and WebView debugging and select the TEST
        // environment; release builds select PRODUCT. GodModeHelper.baseUrl is always passed as
        // the test server URL.
        val config = BKJFWalletConfig.Builder(this)
                .enableShowLog(DebugEnv.isDebug())
                .enableWebViewDebug(DebugEnv.isDebug())
                .chooseEnv(if (DebugEnv.isDebug()) BKJFWalletConfig.ENVIRONMENT.TEST else BKJFWalletConfig.ENVIRONMENT.PRODUCT)
                .statusBarWhiteColor()
                .setWeChatPayAppId(getWXAppId())
                .setTestServerUrl(GodModeHelper.baseUrl)
                .build()

        BKJFWalletManager.getInstance().init(config)
    }

    /**
     * 初始化设备信息共用sdk
     */
    private fun initDeviceInfoSDK() {
        DeviceInfoManager.init(this, object : DeviceInfoDependency {
            // A fresh map is built on each call, so it reflects the current login and city. A
            // missing user detail or last-selected city is sent as an empty string rather than
            // leaving the key out.
            override fun getMapData(): MutableMap<String, Any> {
                val map = HashMap<String, Any>()
                val ucid = HomeCacheHelper.getUserDetailInfo()?.id ?: ""
                map.put("ucid", ucid)
                val asid = DeviceUtil.getDeviceIdByAndroidSystem(this@BaseMatrixApplication)
                map.put("lj_android_id", asid)
                val deviceId = DeviceUtil.getDeviceID(this@BaseMatrixApplication)
                map.put("device_id", deviceId)
                val udid = DeviceUtil.getUDID(this@BaseMatrixApplication)
                map.put("udid", udid)
                val city_name = HomeCacheHelper.getUserUserLastSelect()?.cityName ?: ""
                map.put("city", city_name)

                return map
            }

            override fun invokeSeasonal() {

            }

            override fun isDebug(): Boolean {
                // Reports false in every build, independent of DebugEnv.
                return false

            }
        })
    }

    /**
     * 安全加密sdk初始化
     */
    private fun initSecuritySDK() {
        SecManager.init(applicationContext)
    }


    /**
     * Notifications are cancelled first. Unsubscribing push and closing IM are wrapped together,
     * so a failure there is logged and the cache clearing still runs; after it, isLogin returns
     * false.
     */
    fun userLogout() {
        val nM = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nM.cancelAll()

        HomeCacheHelper.resetSelectCity()
        try {
            PushManager.getInstance().unSubscribePush()
            ChatUiSdk.closeIM()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LoginCacheHelper.clearUserInfo()
        HomeCacheHelper.clearDetailInfo()
        val intent = Intent(applicationContext, LoginActivity::class.java)
        // NEW_TASK is required because the activity is started from the application context, and
        // CLEAR_TASK removes the existing back stack so that only LoginActivity remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

    }

    /**
     * Public so that a login flow can open IM and push after a fresh login; onCreate also calls it
     * when a token is already cached.
     */
    fun initImAndPush(uInfo: UserInfo) {
        openIMSDK(uInfo)
        openPushSDK(uInfo)
    }

    /**
     * IM
     */
    private fun openIMSDK(uInfo: UserInfo) {
        val debug: Boolean = DebugEnv.isDebug()
        // qaType follows DebugEnv while the app key follows BaseUrlUtil.isOnline. For example, a
        // debug build on the online server gets qaType 3 with the product key.
        val qaType: Int = if (debug) 3 else 1
        val userAgent: String = MatrixInfoUtil.getUserAgent()
        val deviceId = DeviceUtil.getDeviceID(this)
        // The token must be non-null here, or the !! throws before IM is initialised.
        val imParam = IMParam(uInfo.ucId, debug, qaType, uInfo.token!!, GUANGSHA_APP_ID, getAppKey(), userAgent, deviceId)

        // Common SDK set-up is turned off because CommonSdk.init already ran in attachBaseContext.
        ChatUiInitBuilder.with(this)
                .shouldInitCommonSdk(false)
                .initIMSDK(imParam)
                .initChatUiSdk(ChatUiSdkDependencyImpl())
                .initChatUiBusinessDependency(ChatUiBusinessDependencyImpl())
                .doInit()
        ChatUiSdk.setChatTitleBarSettingsDependency(ChatIChatTitleBarSettingsDependency())
        ChatUiSdk.registerLoginSignatureListener(object : LoginSignatureListener {
            override fun onOauthTokenRefresh(oauthInfo: OauthInfo?) {
            }

            // An invalidated login always ends in userLogout; debug builds first show the code and
            // reason in a toast.
            override fun loginInvalid(loginInvalidInfo: LoginInvalidInfo?) {
                if (DebugEnv.isDebug()) {
                    ToastUtil.toast(this@BaseMatrixApplication.applicationContext, "onLogout, code=" + loginInvalidInfo?.code + ", reason=" + loginInvalidInfo?.reason)
                }
                userLogout()
            }

        })

    }

    /**
     * PushSDK初始化
     */
    private fun openPushSDK(uInfo: UserInfo) {
        // getPushUri gives 1 online and 3 otherwise.
        val uri: Int = getPushUri()
        val userAgent: String = MatrixInfoUtil.getUserAgent()
        val deviceId = DeviceUtil.getDeviceID(this)
        val pushParam = PushParam(uri, GUANGSHA_APP_ID, getAppKey(), userAgent, deviceId)
        PushManager.getInstance().init(this, pushParam, PushSdkDependencyImpl(this),
                object : ILogDependency {
                    override fun i(tag: String?, msg: String?) {
                        LogUtil.d(tag, msg)
                    }


                    override fun e(tag: String?, msg: String?, e: Throwable?) {
                        LogUtil.d(tag, msg)

                    }
                })
        // A null token is sent as an empty string here, whereas openIMSDK requires a non-null
        // token.
        PushManager.getInstance().subscribeUserPush(uInfo.ucId, uInfo.token ?: "")
    }

    private fun getAppKey(): String {
        return if (BaseUrlUtil.isOnline()) {
            GUANGSHA_APP_KEY_PRODUCT
        } else {
            GUANGSHA_APP_KEY_TEST
        }
    }

    private fun getPushUri(): Int {
        return if (BaseUrlUtil.isOnline()) {
            1
        } else {
            3
        }
    }

    private fun isLogin(): Boolean {
        // An empty-string token still counts as logged in; only null means logged out.
        return LoginCacheHelper.getToken() != null
    }

    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = PicassoImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.selectLimit = 9    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE   //裁剪框的形状
        imagePicker.focusWidth = 800   //裁剪框的宽度。单位像素
        imagePicker.focusHeight = 800  //裁剪框的高度。单位像素
        imagePicker.outPutX = 1000       //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000       //保存文件的高度。单位像素
    }


    /**
     * The lateinit sensorManager and vibrator are assigned only in debug builds. This is the only
     * place the listener is registered, so the listener's use of vibrator happens only after it is
     * set.
     */
    private fun setShake() {
        if (DebugEnv.isDebug()) {
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        }
    }


    private val sensorEventListener = object : SensorEventListener {
        // This Handler is created while the application object is constructed, so it uses that
        // thread's Looper. The message with what 10 opens the DoraemonKit view.
        private val handler: Handler = Handler(Handler.Callback { msg ->
            if (msg?.what == 10) {
                DoraemonKit.openDokitView(instance)
                return@Callback true
            }
            false
        })

        override fun onSensorChanged(event: SensorEvent?) {
            val x = event?.values?.get(0)
            val y = event?.values?.get(1)
            val z = event?.values?.get(2)

            // An axis must exceed 19 in absolute value. A phone at rest reads about 9.8 on one
            // axis from gravity and does not trigger this, while a sharp shake does. Each reading
            // over the limit vibrates for 200 ms and posts one message, so a single shake can post
            // several.
            if (Math.abs(x ?: 0f) > 19 || Math.abs(y ?: 0f) > 19 || Math.abs(z ?: 0f) > 19) {
                vibrator.vibrate(200)
                val msg = Message()
                msg.what = 10
                handler.sendMessage(msg)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    private fun getWXAppId(): String {
        return "YOUR_WECHAT_APP_ID"
    }
}
