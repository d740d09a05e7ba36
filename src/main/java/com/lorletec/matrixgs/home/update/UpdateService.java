/*
 * Runs app-update work in a started Android service, driven by an integer command in the start
 * intent: fetch version info, download the package, install it, or cancel. Version checks and
 * downloads go through AppUpdateManager with RxJava observers held in fields, so a cancel can
 * dispose them. Their callbacks record request state and results in UpdateHelper and report
 * outcomes to the UI as EventBus events. A download is written to UpdateHelper's temp path inside
 * onNext while a progress notification is updated. onComplete then passes the expected length to
 * UpdateHelper.checkPkgIntegrity before installing, and every terminal callback calls
 * stopSelfService.
 */
package com.lorletec.matrixgs.home.update;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cydetec.common.utils.base.LogUtil;
import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.home.bean.UpdateInfo;
import com.lorletec.matrixgs.home.update.event.AppUpdateCompleteEvent;
import com.lorletec.matrixgs.home.update.event.LatestVerEvent;
import com.lorletec.matrixgs.home.update.event.TipEvent;
import com.lorletec.matrixgs.net.BaseDataResponse;
import com.lorletec.matrixgs.net.CallbackWrapper;

import io.reactivex.observers.DisposableObserver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 只分包任务,与UI无关
 */
public class UpdateService extends Service {

    private static final String LOG_TAG = UpdateService.class.getSimpleName();

    private DisposableObserver<BaseDataResponse<UpdateInfo>> mUpgradeObserver;
    private DisposableObserver<ResponseBody> mDownloadObserver;

    private BaseDataResponse<UpdateInfo> mResult;
    private UpdateInfo mInfo;

    private long mApkLength;

    public UpdateService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so the service stops at once; START_NOT_STICKY also
        // keeps the system from re-creating it with a null intent after a kill.
        if (null == intent){
            stopSelfService();
            return Service.START_NOT_STICKY;
        }

        // A missing extra yields -1, which matches no CommandParam constant and falls to the no-op
        // default branch.
        int commandType = intent.getIntExtra(CommandParam.COMMAND_TYPE,-1);
        LogUtil.i(LOG_TAG, "downloadApp onStartCommand: "
                + commandType + " " + intent + " " + flags + " " + startId);
        runCommand(commandType);
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Chooses by UpdateHelper state: request fresh info when needed, otherwise run
     * UpdateHelper.checkLatestVersion without a new request when a tip is due, else do nothing.
     */
    private void getVerInfo() {
        if (UpdateHelper.shouldRequestVerInfo()) {
            //ver info unknwon, get info;
            LogUtil.i(LOG_TAG, "downloadApp: getVerInfo start");
            // A new observer is built for each request because a DisposableObserver can be
            // subscribed only once, and the field is what cancelRequest disposes.
            initVerInfoObsever();
            AppUpdateManager.getInstance().getUpdateInfo(mUpgradeObserver);
        }else if (UpdateHelper.shouldSendTipMsg()){
            LogUtil.i(LOG_TAG, "downloadApp: getVerInfo show tip");
            UpdateHelper.checkLatestVersion();
        }else {
            LogUtil.i(LOG_TAG, "downloadApp: getVerInfo do nothing");
        }
    }

    private void downloadApp() {
        // Promotion to foreground comes before the isDownloading check, so on Android O and later
        // it happens even when a download is already under way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            AppUpdateNotifiInfoManager.getInstance().startForeground(this,100);
        }
        if (UpdateHelper.isDownloading()) {
            //downloading, do nothing
            LogUtil.i(LOG_TAG, "downloadApp: updating ");
        } else {
            //start download
            //init progress bar
            LogUtil.i(LOG_TAG, "downloadApp: start update");
            initDownloadObsever();
            AppUpdateManager.getInstance()
                    .downloadApp(UpdateHelper.getDownloadUrl(),mDownloadObserver);
        }
    }

    /**
     * Only a forced update can be cancelled; for an optional one this returns without disposing
     * anything and the service keeps running.
     */
    private void cancelRequest() {
        LogUtil.i(LOG_TAG, "downloadApp cancelRequest: ");
        if (!UpdateHelper.isForce()) {
            //not a force update, nothing to cancel
            return;
        }
        //dispose pending requests
        if (mUpgradeObserver != null) {
            // Disposing drops any later callbacks for that request, and the null field then marks
            // nothing as pending.
            mUpgradeObserver.dispose();
            mUpgradeObserver = null;
        }

        if (mDownloadObserver != null){
            mDownloadObserver.dispose();
            mDownloadObserver = null;
        }
        stopSelfService();
    }

    /**
     * INSTALL_APP goes straight to UpdateHelper and touches neither observer.
     */
    private void runCommand(int command){
        switch (command){
            case CommandParam.GET_VER_INFO :
                getVerInfo();
                break;
            case CommandParam.DOWNLOAD_APP :
                downloadApp();
                break;
            case CommandParam.INSTALL_APP :
                UpdateHelper.installApp();
                break;
            case CommandParam.CANCEL_REQUEST :
                cancelRequest();
                break;
            default:
        }
    }


    private void initVerInfoObsever() {
        mUpgradeObserver = new CallbackWrapper<BaseDataResponse<UpdateInfo>>() {

            @Override
            protected void onStart() {
                // State becomes REQUESTING on subscription, before any response has arrived.
                UpdateHelper.setVerRequestState(UpdateHelper.RequestState.REQUESTING);
                super.onStart();
            }

            @Override
            public void onNext(BaseDataResponse<UpdateInfo> result) {
                super.onNext(result);
            }

            @Override
            protected void onSuccess(BaseDataResponse<UpdateInfo> result) {
                // The response is stored in UpdateHelper first, so the latest-version check that
                // follows runs on it.
                UpdateHelper.setResponseResult(result);
                UpdateHelper.checkLatestVersion();
            }

            @Override
            protected void onStatusNotOk(BaseDataResponse<UpdateInfo> result) {
                // Codes other than 20000 post no event.
                if (result.getError_code() == 20000) {
                    //is latest version
                    EventBus.getDefault().post(new LatestVerEvent());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed version request ends the service without posting a tip event, unlike a
                // failed download.
                UpdateHelper.setVerRequestState(UpdateHelper.RequestState.ERROR);
                stopSelfService();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // super.onComplete runs before the state becomes COMPLETE and the service stops.
                UpdateHelper.setVerRequestState(UpdateHelper.RequestState.COMPLETE);
                stopSelfService();
            }
        };
    }


    private void initDownloadObsever() {
        mDownloadObserver = new DisposableObserver<ResponseBody>() {
            @Override
            protected void onStart() {
                super.onStart();
                LogUtil.i(LOG_TAG, "downloadApp onStart: ");
                UpdateHelper.setDownloadState(UpdateHelper.RequestState.REQUESTING);
                UpdateHelper.removeLocalPkg();
            }

            @Override
            public void onNext(ResponseBody body) {
                //get total pkg length
                mApkLength = body.contentLength();
                // OkHttp reports -1 when the length is unknown; that value is used as the progress
                // total and as the integrity target in onComplete.
                UpdateHelper.setPkgLength(body.contentLength());
                LogUtil.i(LOG_TAG, "downloadApp onNext: "
                        + mApkLength + " " );

                // The whole body is copied synchronously inside onNext, so onComplete only runs
                // after the file has been written and both streams closed.
                processInputStream(UpdateHelper.getApkTempPath(), body.byteStream(),
                        mApkLength);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.i(LOG_TAG, "downloadApp onError: " + throwable.getMessage());
                UpdateHelper.setDownloadState(UpdateHelper.RequestState.ERROR);
                // The tip carries the force flag along with the localized ver_update_error text.
                EventBus.getDefault().post(new TipEvent(UpdateHelper.isForce(),
                        BaseMatrixApplication.instance.getResources()
                                .getString(R.string.ver_update_error)));
                stopSelfService();
            }

            @Override
            public void onComplete() {
                LogUtil.i(LOG_TAG, "downloadApp onComplete");
                UpdateHelper.setDownloadState(UpdateHelper.RequestState.COMPLETE);
                // Installation and the completion event happen only if the check against the
                // length from onNext passes; otherwise the same error tip as onError is posted.
                if (UpdateHelper.checkPkgIntegrity(mApkLength)) {
                    AppUpdateNotifiInfoManager.getInstance().downloadCompleted();
                    UpdateHelper.installApp();
                    EventBus.getDefault().post(new AppUpdateCompleteEvent(UpdateHelper.isForce()));
                } else {
                    EventBus.getDefault().post(new TipEvent(UpdateHelper.isForce(),
                            BaseMatrixApplication.instance.getResources()
                                    .getString(R.string.ver_update_error)));
                }
                stopSelfService();
            }
        };

    }

    /**
     * Copies the stream to tmpPath in 4096-byte chunks until read returns -1 or 0, reporting
     * cumulative progress after each chunk. For a 10000-byte body read in full chunks, writes are
     * 4096, 4096 and 1808 bytes, and the notifications show 4096, 8192 and 10000 of 10000.
     */
    private void processInputStream(String tmpPath, InputStream is, long length) {
        int readNow = 0;
        int readTotal = 0;
        byte[] bytes = new byte[4096];
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(tmpPath);
            LogUtil.i(LOG_TAG, "downloadApp saveFile start: ");
            while ((readNow = is.read(bytes)) > 0) {
                os.write(bytes, 0, readNow);
                // calculate progress
                int available = is.available();
                readTotal += readNow;
                AppUpdateNotifiInfoManager.getInstance()
                        .sendNotification(readTotal, length);
            }
            LogUtil.i(LOG_TAG, "downloadApp saveFile finish: ");
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "downloadApp saveFile Exception: " + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void getTestData() {
        mInfo = new UpdateInfo(
                "100",
                "aaaaaaaaaa",
                "1.9.0",
                "100",
                "https://package.example/app/app_T1.4.0_11_debug_develop_37262563_20181114051210.apk",
                "0",
                "1"
        );
        mResult = new BaseDataResponse<>(0, "no error", "2944170933",
                mInfo, null, 1);
    }

    private void stopForeground(){
        AppUpdateNotifiInfoManager.getInstance().stopForeground(this);
    }

    /**
     * On Android O and later this only calls the notification manager's stopForeground; below O it
     * calls stopSelf.
     */
    private void stopSelfService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            stopForeground();
        }else{
            stopSelf();
        }
    }

    /**
     * Values for the COMMAND_TYPE int extra read in onStartCommand.
     */
    public class CommandParam{

        public final static String COMMAND_TYPE = "command_type";

        public final static int GET_VER_INFO = 1;
        public final static int DOWNLOAD_APP = 2;
        public final static int INSTALL_APP = 3;
        public final static int CANCEL_REQUEST = 4;
    }
}
