/*
 * Starts and runs a background upload of stored analytics data. Callers use the static starter,
 * which sends an intent with the upload action. IntentService then delivers that intent to
 * onHandleIntent on its worker thread. There a new AnalyticsUploader is created and run, unless
 * the one kept from an earlier intent still reports that it is uploading.
 */
package com.cydetec.sdk.analytics.internal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ke.non_fatal_error.NonFatalErrorClient;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.internal.upload.AnalyticsUploader;

public class AnalyticsUploadIntentService extends IntentService {

    private static final String SERVICE_NAME = "AnalyticsUploadIntentService";
    private static final String ACTION_UPLOAD_ANALYTICS_DATA = "com.cydetec.sdk.analytics.internal.service.action.upload_analytics_data";
    private static final String TAG = SERVICE_NAME;

    private AnalyticsUploader analyticsUploader;

    /**
     * Any exception from startService is caught here, logged and reported through the non-fatal
     * error client, so a failed start never reaches the caller.
     */
    public static void startActionUploadAnalyticsData(Context context) {
        Intent intent = new Intent(context, AnalyticsUploadIntentService.class);
        intent.setAction(ACTION_UPLOAD_ANALYTICS_DATA);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logg.w(TAG, "start AnalyticsUploadIntentService failed", e);
            new NonFatalErrorClient.ErrorBuilder(1,
                    "AnalyticSDK/" + SERVICE_NAME, "StartAnalyticsUploadIntentServiceFailed")
                    .errorDescription("无埋点IntentService启动失败")
                    .withCustomStackTrace(e)
                    .build()
                    .upload();
        }
    }

    public AnalyticsUploadIntentService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logg.d(TAG, "handle intent: action=" + action);
        if (ACTION_UPLOAD_ANALYTICS_DATA.equals(action)) {
            // Only the uploader kept in the field from an earlier intent is checked; while it
            // reports an upload in progress, this intent is dropped rather than handled again.
            if (isUploading()) {
                return;
            }
            analyticsUploader = new AnalyticsUploader();
            analyticsUploader.handleActionUploadAnalyticsData();
        }
    }

    private boolean isUploading() {
        if (analyticsUploader == null) {
            return false;
        }
        return analyticsUploader.isUploading();
    }
}
