/*
 * Uploads log zip files one at a time and reports each state to the Handler held by UploadManager.
 * uploadFiles checks the list and the active network, then takes a single-upload flag with
 * compareAndSet. On an io thread it filters and canonicalizes each file and posts it as a
 * multipart form with a crash flag, MD5 and creation time. initWith must run first, because
 * without a Context the network check fails and every upload reports -1. Outside debug mode, the
 * push files listed by LogFileUtil are deleted at init and again after each run ends in success or
 * error.
 */
package com.cydetec.common.log.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.Logg;
import com.cydetec.common.log.dependency.NetWorkDependency;
import com.cydetec.common.log.internal.util.LogFileUtil;
import com.cydetec.common.log.model.ResponseWrapper;
import com.cydetec.common.log.service.Response;
import com.cydetec.common.log.service.UploadAPI;
import com.cydetec.common.log.service.WebServiceException;
import com.cydetec.common.utils.base.HashUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.httpservice.errors.HttpException;
import com.cydetec.httpservice.utils.PartGenerator;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class InternalUploadManager implements UploadState {
    private static final String TAG = "InternalUploadManager";

    private static volatile InternalUploadManager sInstance;

    private Context mContext;
    /**
     * Created lazily on the first uploadFiles call, so ServiceGenerator is not loaded until an
     * upload is attempted.
     */
    private UploadAPI mUploadAPI;

    private InternalUploadManager() {
    }

    /**
     * The context is stored before deletePushDir runs, because the deletion looks up the push
     * files through mContext.
     */
    void initWith(Context context) {
        mContext = context;
        deletePushDir();
    }

    public static InternalUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (InternalUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new InternalUploadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * True while a run is in flight. compareAndSet in uploadFiles sets it, and only uploadFinish
     * clears it, from onCompleted or onError.
     */
    private AtomicBoolean mUploadState = new AtomicBoolean(false);

    /**
     * States sent through returnUploadState are -1 when nothing can be uploaded or the run fails,
     * 0 when the run starts, 2 after each file's response, and 1 when all files are done. For
     * example, two valid files produce 0, 2, 2, 1.
     */
    void uploadFiles(List<File> logFiles, final boolean isCrash) {
        if (mUploadAPI == null) {
            mUploadAPI = UploadAPI.createdService();
        }
        // Both early exits report -1 through returnUploadState and upload nothing.
        if (CollectionUtil.isEmpty(logFiles)) {
            Logg.d(TAG, "file num is empty!");
            returnUploadState(-1, isCrash);
            return;
        }

        if (!isSupportUploadForNetwork()) {
            returnUploadState(-1, isCrash);
            return;
        }
        // A concurrent call loses the compareAndSet and returns without sending any state, so only
        // one run is active at a time.
        if (!mUploadState.compareAndSet(false, true)) {
            return;
        }
        returnUploadState(0, isCrash);
        Logg.d(TAG, "isCrash = " + isCrash + ",file count = " + logFiles.size());
        //step 上传-------------------------------------------------
        Observable.from(logFiles)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file != null && file.exists() && file.length() > 0;
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        // getFileCanonicalFile yields null when resolution fails, and the
                        // following filter drops that null.
                        return Observable.just(getFileCanonicalFile(file));
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        // Rechecks the resolved file, and also drops it when getPostUrl returns
                        // null.
                        if (file == null || !file.exists() || file.length() <= 0) {
                            return false;
                        }
                        String postUrl = getPostUrl();
                        if (postUrl == null) {
                            return false;
                        }
                        return true;
                    }
                })
                .flatMap(new Func1<File, Observable<ResponseWrapper>>() {
                    @Override
                    public Observable<ResponseWrapper> call(File file) {
                        Logg.d(TAG, "uploadFile Name : " + file.getName());
                        //解析文件名
                        long crashTime = LogFileUtil.getCrashTimeFromZipFile(file);
                        int zipCrashFlag = LogFileUtil.getIsCrashFromZipFile(file);
                        // The digest is hex-encoded below and sent in the md5 field alongside the
                        // file.
                        byte[] md5byte = HashUtil.getFileMd5(file.getAbsolutePath());
                        //解析完成
                        NetWorkDependency.PostNameStyle postNameStyle = LogSdk.getDependency().getPostNameStyle();
                        // Field names follow the configured style. UNDERLINE gives is_crashed and
                        // log_create_time, and any other style gives isCrashed and logCreateTime.
                        // The file and md5 names never change.
                        String isCrashedKey = postNameStyle == NetWorkDependency.PostNameStyle.UNDERLINE ? "is_crashed"
                                : "isCrashed";
                        String logCreateTimeKey = postNameStyle == NetWorkDependency.PostNameStyle.UNDERLINE ?
                                "log_create_time" : "logCreateTime";
                        String md5 = StringUtil.toHexString(md5byte);
                        MultipartBody.Part filePart = PartGenerator.createPartFromFile("file", file);
                        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                        multipartBuilder.setType(MultipartBody.FORM)
                                .addPart(filePart)
                                .addFormDataPart(isCrashedKey, zipCrashFlag + "")
                                .addFormDataPart("md5", md5)
                                .addFormDataPart(logCreateTimeKey, crashTime + "");

                        //直接使用阻塞的方式
                        Response response = mUploadAPI.uploadLogFile(LogSdk.getDependency().getUploadUrl(), multipartBuilder.build()).toBlocking().first();
                        return Observable.just(new ResponseWrapper(response, file));
                    }
                })
                .subscribe(new Subscriber<ResponseWrapper>() {

                    @Override
                    public void onCompleted() {
                        // uploadFinish clears the in-flight flag before the Handler is told 1, so
                        // a new upload can start as soon as completion is seen.
                        uploadFinish(1, isCrash);
                        deletePushDir();
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadFinish(-1, isCrash);
                        // Picks the message form that matches each exception type before logging.
                        if (e instanceof WebServiceException) {
                            Logg.d(TAG, e.getMessage());
                        } else if (e instanceof HttpException) {
                            Logg.d(TAG, (((HttpException) e).message()));
                        } else {
                            Logg.d(TAG, e.toString());
                        }
                        deletePushDir();
                    }

                    @Override
                    public void onNext(ResponseWrapper responseWrapper) {
                        Logg.d(TAG, "uploadState onSuccess:" + responseWrapper.getFile().getName());
                        returnUploadState(2, isCrash);
                    }

                });
    }


    /**
     * Resolves the canonical path, and on IOException logs a warning and returns null instead of
     * throwing.
     */
    private File getFileCanonicalFile(File file) {
        try {
            file = file.getCanonicalFile();
            return file;
        } catch (IOException e) {
            Logg.w(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    private void deletePushDir() {
        // In debug mode the push files are kept on disk.
        if (!LogSdk.getDependency().isDebug()) {
            Observable.from(LogFileUtil.getPushFiles(mContext))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<File>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(File file) {
                            // Each file is deleted on its own, so one failed delete is printed and
                            // the remaining files are still processed.
                            try {
                                FileUtil.forceDelete(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * Allows uploads only when a network is active. Wi-Fi is always accepted, and mobile only for
     * the listed subtypes. Any other network type, or any unlisted mobile subtype, returns false.
     */
    private boolean isSupportUploadForNetwork() {
        if (mContext == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetworkInfo() == null) {
            return false;
        }
        int networkType = manager.getActiveNetworkInfo().getType();
        if (ConnectivityManager.TYPE_WIFI == networkType) {
            return true;
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            // 2G :需要主动排除 ,当前版本，其他不在有效范围内
            switch (manager.getActiveNetworkInfo().getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                // IDEN is rejected explicitly, with the same result as the default for unlisted
                // subtypes.
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case 17: // TD-SCDMA
                    return true;
            }
            return false;
        } else {
            return false;
        }
    }


    boolean isUploading() {
        return mUploadState.get();
    }

    /**
     * Only a null result stops a file in the upload filter, while the request itself reads
     * getUploadUrl directly.
     */
    private String getPostUrl() {
        return LogSdk.getDependency().getUploadUrl();
    }

    /**
     * Used for the two terminal states so the flag is reset. The early exits in uploadFiles call
     * returnUploadState directly because they never set the flag.
     */
    private void uploadFinish(int errorCode, boolean isCrash) {
        mUploadState.set(false);
        returnUploadState(errorCode, isCrash);
    }

    /**
     * Does nothing when UploadManager has no Handler, so that state is dropped rather than queued.
     * For example, a failed crash upload sends what -1 with arg1 -1.
     */
    private void returnUploadState(int errorCode, boolean isCrash) {
        Handler handler = UploadManager.getInstance().mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(errorCode);
            message.arg1 = isCrash ? -1 : 1;
            handler.sendMessage(message);
        }
    }

}
