/*
 * Keeps the update state that the service, presenter and views share, in static fields. It stores
 * the last version-check response and exposes its fields with defaults for when no data is
 * present. It tracks separate request states for the version check and the download. It also
 * manages two files in the cache directory: a download is written to matrix.temp, renamed to
 * matrix.apk once its length matches, and installed from there. checkLatestVersion turns the
 * stored response into either a latest-version event or an event carrying the force flag, whether
 * the cached apk already matches, and the release notes.
 */
package com.lorletec.matrixgs.home.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.home.bean.UpdateInfo;
import com.lorletec.matrixgs.home.update.event.LatestVerEvent;
import com.lorletec.matrixgs.home.update.event.VerInfoRequestCompleteEvent;
import com.lorletec.matrixgs.net.BaseDataResponse;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 *  开放对外 UpdateService 的一些状态提供
 * 1. 请求状态
 * 2. 下载状态
 * 3. 获取各状态下数据
 */

public class UpdateHelper {
    private static final String LOG_TAG = UpdateHelper.class.getSimpleName();

    /**
     * These values are used both for the version request and for the download. REQUESTING means a
     * version request or download is in progress.
     */
    public class RequestState {
        public static final int IDLE = 0;
        public static final int REQUESTING = 1;
        public static final int COMPLETE = 2;
        public static final int ERROR = 3;
    }

    /**
     * Both fields are replaced on each successful version check and read by the synchronized
     * getters.
     */
    private static UpdateInfo sInfo;
    private static BaseDataResponse<UpdateInfo> sResult;

    /**
     * The path is resolved once when the class loads, so BaseMatrixApplication.instance must
     * already be set before this class is first used.
     */
    private static final String sLocalPath = getCachePath(BaseMatrixApplication.instance);
    /**
     * The download goes to the temp file and becomes matrix.apk only after checkPkgIntegrity
     * accepts its length.
     */
    private static final String sApkTempPath = sLocalPath + File.separator + "matrix.temp";
    private static final String sApkPath = sLocalPath + File.separator + "matrix.apk";

    private static long mApkLength;

    /////////////////////////////////////////////////
    ///////// Apk 路径相关
    ////////
    private static boolean removeLocalApk(String path) {
        File file = new File(path);
        boolean result = file.delete();
        return result;
    }

    /**
     * Deletes both files. The results are ignored, so a missing file is not an error.
     */
    public static void removeLocalPkg() {
        removeLocalApk(sApkTempPath);
        removeLocalApk(sApkPath);
    }

    /**
     * Compares version codes for equality only. A missing or unreadable apk gives -1, so with a
     * target of "57" the result is false. A target that is not a number throws
     * NumberFormatException.
     */
    private static boolean isLocalApkLatest(String fullPath, String verCode) {
        int current = getLocalApkVersion(fullPath, BaseMatrixApplication.instance);
        int target = Integer.parseInt(verCode);
        if (current == target) return true;
        return false;
    }

    /**
     * Reads the version code from the archive on disk without installing it, and returns -1 when
     * the package manager cannot parse the file.
     */
    public static int getLocalApkVersion(String fullPath, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(fullPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.versionCode;
        }
        return -1;
    }

    public static String getApkTempPath() {
        return sApkTempPath;
    }

    public static void setPkgLength(long length) {
        mApkLength = length;
    }

    /**
     * With an expected length of 2048 and a temp file of 2048 bytes, the file is renamed to
     * matrix.apk and the method returns true. A 2000-byte or missing file is deleted and the
     * method returns false. The result of the rename is not checked.
     */
    public static boolean checkPkgIntegrity(long length) {
        File file = new File(sApkTempPath);
        if (file.exists()) {
            if (file.length() == length) {
                // 校验正确，开始重命名 Pkg
                file.renameTo(new File(sApkPath));
                return true;
            }
        }
        removeLocalApk(sApkTempPath);
        return false;
    }

    public static void installApp() {
        Intent intent = new Intent();
        // The activity is started from the application context rather than an activity, which
        // requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        // 判断版本大于等于7.0，7.0以下兼容老版本
        File file = new File(sApkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the installer read access to the content URI, which it could not otherwise
            // open.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 参数2 表示清单文件中provider节点的authorities属性
            String authority = BaseMatrixApplication.instance.getPackageName() + ".fileProvider";
            data = FileProvider.getUriForFile(BaseMatrixApplication.instance, authority, file);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        BaseMatrixApplication.instance.startActivity(intent);
    }

    /**
     * Uses the external cache when storage is mounted or not removable and getExternalCacheDir
     * returns a directory. Otherwise it falls back to the internal cache.
     */
    private static String getCachePath(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = context.getExternalCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /////////////////////////////////////////////////
    ///////// 请求状态
    ////////
    private static int sVerRequestState = RequestState.IDLE;

    /////////////////////////////////////////////////
    ///////// 获取结果数据
    ////////

    public static void setResponseResult(BaseDataResponse<UpdateInfo> result) {
        // sResult must be assigned first, because setData reads sResult rather than its argument.
        sResult = result;
        setData(sResult.getData());
    }

    private static synchronized void setData(UpdateInfo info) {
        sInfo = sResult.getData();
    }

    /**
     * Returns false while no response is stored.
     */
    public static synchronized boolean isForce() {
        if (sInfo == null) return false;
        return sInfo.isForce();
    }

    public static synchronized String getDownloadUrl() {
        return sInfo != null ? sInfo.getUrl() : "";
    }

    public static synchronized String getDownloadContent() {
        return sInfo != null ? sInfo.getContent() : "";
    }

    /**
     * Defaults to "0" with no data, so isLocalApkLatest matches only a cached apk whose version
     * code is 0.
     */
    public static synchronized String getInnerVersion() {
        return sInfo != null ? sInfo.getInner_version() : "0";
    }

    /*****************************************/
    // Version Request
    /*****************************************/
    public static synchronized void setVerRequestState(int state) {
        sVerRequestState = state;
    }

    public static synchronized void setDownloadState(int state) {
        sUpdateState = state;
    }

    /**
     * Returns true for IDLE and ERROR and false for REQUESTING. For COMPLETE it returns true only
     * when no response has been stored.
     */
    public static synchronized boolean shouldRequestVerInfo() {
        if (sVerRequestState == RequestState.IDLE) return true;
        if (sVerRequestState == RequestState.ERROR) return true;
        if (sVerRequestState == RequestState.REQUESTING) return false;
        if (sResult == null) return true;
        return false;
    }

    /*****************************************/
    // DownloadApk
    /*****************************************/
    private static int sUpdateState = RequestState.IDLE;

    /**
     * Returns true only when the stored response is OK, meaning a new version exists, and no
     * download is in progress.
     */
    public static synchronized boolean shouldSendTipMsg() {
        if (sResult == null) return false;
        if (sResult.isOk() && sUpdateState != RequestState.REQUESTING) { // 有新版本
            return true;
        }
        return false;
    }

    public static synchronized boolean isDownloading() {
        return sUpdateState == RequestState.REQUESTING;
    }

    /**
     * Requires setResponseResult to have run first, because sResult is read without a null check.
     * The local apk is checked even when the server reports that the app is up to date.
     */
    public static void checkLatestVersion() {
        String inner_version = getInnerVersion();
        boolean isForce = isForce();
        boolean isVerLatest = isLocalApkLatest(sApkPath, inner_version);
        if (sResult.isLatest()) {
            EventBus.getDefault().post(new LatestVerEvent());
        } else {
            EventBus.getDefault().post(new VerInfoRequestCompleteEvent(isForce, isVerLatest, getDownloadContent()));
        }
    }

}
