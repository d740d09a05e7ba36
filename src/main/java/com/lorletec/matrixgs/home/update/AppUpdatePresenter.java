/*
 * Connects the update view to the update service and the event bus. attach stores the context and
 * view and registers for events, and detach undoes all three. The version check goes straight
 * through AppUpdateManager and stores its result in UpdateHelper. Download, install, cancel and
 * the service version request are sent as commands in intents to UpdateService. When a forced
 * update's download completes and an event arrives on the main thread, the attached view is told
 * to exit the app.
 */
package com.lorletec.matrixgs.home.update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.lorletec.matrixgs.home.bean.UpdateInfo;
import com.lorletec.matrixgs.home.update.event.AppUpdateCompleteEvent;
import com.lorletec.matrixgs.home.update.event.DownloadStartEvent;
import com.lorletec.matrixgs.home.update.event.LatestVerEvent;
import com.lorletec.matrixgs.home.update.event.NetTypeEvent;
import com.lorletec.matrixgs.net.BaseDataResponse;
import com.lorletec.matrixgs.net.CallbackWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpdatePresenter implements AppUpdateContract.IPresenter {
    private static final String LOG_TAG = AppUpdatePresenter.class.getSimpleName();

    private Context mContext;
    private AppUpdateContract.IView mView;

    /**
     * Must be balanced by detach, because the event bus keeps a reference to this presenter until
     * it is unregistered.
     */
    @Override
    public void attach(Context context, AppUpdateContract.IView iView) {
        mContext = context;
        mView = iView;
        EventBus.getDefault().register(this);
    }

    /**
     * On success, the response is stored first, because checkLatestVersion reads the stored result
     * to choose which event to post.
     */
    public void getVerInfo() {
        AppUpdateManager.getInstance().getUpdateInfo(new CallbackWrapper<BaseDataResponse<UpdateInfo>>() {

            @Override
            protected void onSuccess(BaseDataResponse<UpdateInfo> result) {
                UpdateHelper.setResponseResult(result);
                UpdateHelper.checkLatestVersion();
            }

            @Override
            protected void onStatusNotOk(BaseDataResponse<UpdateInfo> result) {
                // An error code of 20000 is the server's answer for no newer version. Any other
                // non-OK code posts nothing.
                if (result.getError_code() == 20000) {
                    //没有最新版本
                    EventBus.getDefault().post(new LatestVerEvent());
                }
            }
        });
    }

    /**
     * Both branches call startService, and a failure to start is only logged. This needs a prior
     * attach, since the intent is built from mContext.
     */
    public void getAppVerInfo() {
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra(UpdateService.CommandParam.COMMAND_TYPE, UpdateService.CommandParam.GET_VER_INFO);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startService(intent);
            } else {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "UpdateService start fail: 1");
        }
    }

    /**
     * Off wifi, the download waits and the view learns whether the update is forced. On wifi, a
     * forced update first announces that the download is starting and then the download begins.
     */
    public void checkWifiAvail(Context context) {
        boolean wifi = NetworkUtil.isWifiConnected(context);

        if (!wifi) {
            EventBus.getDefault().post(new NetTypeEvent(UpdateHelper.isForce()));
        } else {
            if(UpdateHelper.isForce()) {
                EventBus.getDefault().post(new DownloadStartEvent());
            }
            downloadApp();
        }
    }

    /**
     * On Android O and later a foreground service start is used, which requires the service to
     * call startForeground soon after it starts.
     */
    public void downloadApp() {
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra(UpdateService.CommandParam.COMMAND_TYPE, UpdateService.CommandParam.DOWNLOAD_APP);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "UpdateService start fail: 2");
        }
    }

    /**
     * Sends the install command to the service, and a failure to start is only logged.
     */
    public void installApp() {
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra(UpdateService.CommandParam.COMMAND_TYPE, UpdateService.CommandParam.INSTALL_APP);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startService(intent);
            } else {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "UpdateService start fail: 3");
        }
    }

    /**
     * Sends the cancel command to the service, and a failure to start is only logged.
     */
    public void cancel() {
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra(UpdateService.CommandParam.COMMAND_TYPE, UpdateService.CommandParam.CANCEL_REQUEST);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startService(intent);
            } else {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "UpdateService start fail: 4");
        }
    }

    /**
     * After this, the command methods must not be called until attach runs again, because mContext
     * is null.
     */
    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        mContext = null;
        mView = null;
        LogUtil.i(LOG_TAG, "downloadApp: detach()");
    }

    /**
     * Runs on the main thread and exits only for a forced update while a view is still attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(AppUpdateCompleteEvent event) {
        if(mView != null && event.isForce) {
            mView.exitApp();
        }
    }
}
