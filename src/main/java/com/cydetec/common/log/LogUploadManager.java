/*
 * Triggers a non-crash log upload. It flushes pending log output, switches to fresh log files, and
 * keeps only the old files that exist and are non-empty. It then hands that list to UploadManager
 * to zip and send. The singleton holds no state of its own, and the in-progress check lives in
 * UploadManager.
 */
package com.cydetec.common.log;

import com.cydetec.common.log.upload.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class LogUploadManager {
    private static volatile LogUploadManager sInstance;

    public static LogUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (LogUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new LogUploadManager();
                }
            }
        }
        return sInstance;
    }

    void zipAndUploadLog() {
        // Returns before flushing or switching files when UploadManager reports an upload in
        // progress.
        if (UploadManager.getInstance().isUploading()) {
            return;
        }
        Logg.flushLogFiles();
        // A null result means there is nothing to upload, and the method stops here.
        List<File> allLogFile = Logg.getAndSwitchLogFiles();
        if (allLogFile == null) {
            return;
        }
        final List<File> logFileList = new ArrayList<>();
        Observable.from(allLogFile)
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file != null && file.exists() && file.length() > 0;
                    }
                })
                .subscribeOn(Schedulers.computation()).subscribe(new Subscriber<File>() {
            @Override
            public void onCompleted() {
                // Observable.from emits sequentially and onCompleted follows the last onNext, so
                // logFileList holds every filtered file by the time it is handed on.
                UploadManager.getInstance().zipAndUpload(logFileList, false);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(File file) {
                logFileList.add(file);
            }
        });
    }
}
