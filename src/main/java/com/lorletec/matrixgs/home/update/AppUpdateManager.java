/*
 * Makes the two network calls of the update flow through RxJava: a version check and an installer
 * download. The version check collects the saved city code, the logged-in user id, the version
 * code and name and a device id. It sends them to the update URL and delivers the response to the
 * caller's observer on the main thread. The download delivers its response to the caller's
 * observer on an io thread. The class keeps no state beyond the shared instance.
 */
package com.lorletec.matrixgs.home.update;

import com.cydetec.common.utils.device.DeviceUtil;
import com.lorletec.matrixgs.home.bean.UpdateInfo;
import com.lorletec.matrixgs.home.bean.UserLastSelect;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.home.net.HomeApiService;
import com.lorletec.matrixgs.home.update.api.AppUpdateApi;
import com.lorletec.matrixgs.home.update.api.AppUpdateApiService;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.lorletec.matrixgs.login.UserInfo;
import com.lorletec.matrixgs.net.ApiService;
import com.lorletec.matrixgs.net.BaseDataResponse;
import com.lorletec.matrixgs.net.BaseUrlUtil;
import com.lorletec.matrixgs.util.MatrixInfoUtil;
import com.lorletec.matrixgs.util.UIUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppUpdateManager {
    private static final String LOG_TAG = AppUpdateManager.class.getSimpleName();

    private static volatile AppUpdateManager mInstance;

    // 单例模式
    public static AppUpdateManager getInstance() {
        // The instance is created on the first call and reused after that.
        if (mInstance == null) {
            mInstance = new AppUpdateManager();
        }
        return mInstance;
    }

    public void getUpdateInfo(Observer<BaseDataResponse<UpdateInfo>> observer) {
        // 这里是请求服务器端接口，来判断当前版本是否需要更新的
        UserLastSelect space = HomeCacheHelper.INSTANCE.getUserUserLastSelect();
        // The city stays 0 when nothing was selected or when the cached code is not a number.
        int city = 0;
        if(space != null) {
            try {
                city = Integer.parseInt(space.getCityCode());
            } catch (Exception e) {}
        }
        UserInfo userInfo = LoginCacheHelper.INSTANCE.getUserInfo();
        // The user id stays 0 when nobody is logged in or when the stored id cannot be parsed as a
        // long.
        long userId = 0;
        if(userInfo != null) {
            try {
                userId = Long.parseLong(userInfo.getUserId());
            } catch (Exception e) {}
        }
        int app_code = MatrixInfoUtil.INSTANCE.getAppVersionCode();
        String uid = DeviceUtil.getDeviceID(UIUtils.getContext());
        String appVersionName = MatrixInfoUtil.INSTANCE.getAppVersion();

        // A version code of 57, for example, is sent as "2-2-57".
        String mAppVer = "2-2-" + app_code;
        // The request runs on an io thread and the observer is called back on the main thread, so
        // UI work can go in it directly.
        ApiService.INSTANCE.createService(HomeApiService.class).getUpdateInfo(
                BaseUrlUtil.INSTANCE.getAppUpdateUrl(), mAppVer, uid, city, userId, appVersionName)
                .observeOn(AndroidSchedulers.mainThread())        //线程调度
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    public void downloadApp(String url, Observer observer) {
        // The observer is called on an io thread, not the main thread, so it can read the response
        // body and write it to disk without blocking the UI.
        AppUpdateApiService.getInstance().createService(AppUpdateApi.class).downloadApp(url)
                .subscribeOn(Schedulers.io())        //线程调度
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }
}
