/*
 * Runs analytics uploads on a dedicated background thread. getInstance lazily creates one manager
 * with double-checked locking on a volatile field. The constructor starts a HandlerThread and
 * binds an UploadHandler to its looper. startUploadAnalyticsData posts a message, and the handler
 * runs a new AnalyticsUploader for each message, one at a time in posting order.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cydetec.sdk.analytics.internal.upload.AnalyticsUploader;

public class AnalyticsUploadManager {

    private static final String TAG = "AnalyticsUploadManager";

    private static final String HANDLER_THREAD_NAME = "analytics_upload_events_queue";

    private static volatile AnalyticsUploadManager sInstance = null;

    private final HandlerThread mHandlerThread;
    private final Handler mHandler;

    public static AnalyticsUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (AnalyticsUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new AnalyticsUploadManager();
                }
            }
        }
        return sInstance;
    }

    private AnalyticsUploadManager() {
        mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        mHandlerThread.start();
        // getLooper is called after start because it waits until the thread's looper is ready.
        mHandler = new UploadHandler(mHandlerThread.getLooper());
    }

    void startUploadAnalyticsData() {
        Message message = mHandler.obtainMessage(UploadHandler.MSG_UPLOAD_ANALYTICS_DATA);
        message.sendToTarget();
    }

    private static class UploadHandler extends Handler {

        private static final int MSG_UPLOAD_ANALYTICS_DATA = 3;

        private AnalyticsUploader analyticsUploader;

        UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_ANALYTICS_DATA) {
                // A new uploader is created for each message, and the field keeps only the most
                // recent one.
                analyticsUploader = new AnalyticsUploader();
                analyticsUploader.handleActionUploadAnalyticsData();
            }
        }
    }
}
