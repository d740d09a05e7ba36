/*
 * Turns a batch of log files into one zip in the push dir, then asks InternalUploadManager to
 * upload every zip waiting there, all on LJThreadPool so the caller never waits on disk or
 * network. init must run first: it stores the context that the zipping and the push-dir listing
 * need, and hands it on to InternalUploadManager. Progress returns as messages whose what is an
 * UploadState value.
 */
package com.cydetec.common.log.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydetec.common.log.Logg;
import com.cydetec.common.log.internal.util.LogFileUtil;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips log files into the push dir and has InternalUploadManager upload the waiting zips; the
 * upload's states come back to mHandler, on the main thread, which logs them.
 */
public class UploadManager implements UploadState {
    private static final String TAG = "UploadManager";

    /**
     * Volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile UploadManager sInstance;

    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 -1 marks a crash upload, any other value a normal one; a what outside the four
            // states logs nothing.
            String kind = msg.arg1 == -1 ? "crash" : "log";
            switch (msg.what) {
                case UPLOAD_START:
                    Logg.i(TAG, "%s upload started", kind);
                    break;
                case UPLOAD_FILE_SUCCESS:
                    Logg.i(TAG, "%s file uploaded", kind);
                    break;
                case UPLOAD_FINISH:
                    Logg.i(TAG, "%s upload finished", kind);
                    break;
                case UPLOAD_FAILED:
                    Logg.w(TAG, "%s upload failed or skipped", kind);
                    break;
            }
        }
    };

    private Context mContext;

    public static UploadManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadManager();
                }
            }
        }
        return sInstance;
    }

    private UploadManager() {
    }

    public void init(Context context) {
        mContext = context;
        InternalUploadManager.getInstance().initWith(context);
    }

    public boolean isUploading() {
        return InternalUploadManager.getInstance().isUploading();
    }

    /**
     * On LJThreadPool: zips the files into one push file (and deletes them once zipped), then
     * uploads every waiting push file.
     */
    public void zipAndUpload(final List<File> files, final boolean isCrash) {
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // Without init there is no push dir to write to, so the request is dropped.
                if (mContext == null) {
                    Logg.w(TAG, "not initialised, nothing uploaded");
                    return;
                }
                // The originals are deleted only after the zip is fully written; if zipping fails
                // they stay in place for a later attempt.
                if (files != null && !files.isEmpty() && zip(files, isCrash)) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                // Runs even when nothing was zipped, so zips left by earlier failed or skipped
                // uploads are sent along with this one.
                InternalUploadManager.getInstance().uploadFiles(LogFileUtil.getPushFiles(mContext), isCrash);
            }
        });
    }

    private boolean zip(List<File> files, boolean isCrash) {
        File dir = LogFileUtil.getPushDir(mContext);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The name carries the crash flag and the time: a crash zip made at 1000 ms is
        // log_1_1000.zip, which LogFileUtil parses back.
        File zipFile = new File(dir, LogFileUtil.getZipFileName(isCrash, System.currentTimeMillis()));
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Entries are named by file name alone, so two inputs with the same name make
                // putNextEntry throw a ZipException, handled like any IOException.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    CloseableUtil.closeSilently(in);
                }
                out.closeEntry();
            }
            out.close();
            return true;
        } catch (IOException e) {
            Logg.e(TAG, "zip failed", e);
            CloseableUtil.closeSilently(out);
            // Deleting the partial zip keeps a broken file out of the push dir that uploadFiles
            // lists.
            zipFile.delete();
            return false;
        }
    }
}
