/*
 * Debug check for click events that carry no ui code. If mUiCode is set, it returns with no side
 * effects. Otherwise it shows a toast and logs the event, the activity state, the clicked view's
 * id info and context. It then logs the app's task list, saves a screenshot of the view's window
 * and finally throws. The throw comes last so all diagnostics are written before the app fails.
 */
package com.cydetec.sdk.analytics.internal.event;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class NullPageIdDebugger {

    private static final String TAG = "NullPageIdDebugger";

    public static void checkOnClickEvent(AnalyticsEventBean eventInfo, View v) {
        if (eventInfo.mUiCode != null) {
            return;
        }
        Context context = v.getContext();
        Toast.makeText(context, "uicode is null, see log for more detail", Toast.LENGTH_SHORT).show();
        Logg.e(TAG, "EventInfo: " + eventInfo);
        Logg.e(TAG, "ActivityStateManager: " + ActivityStateManager.getInstance().getActivityState());
        Logg.e(TAG, "Clicked View: " + ViewIdExtractor.getViewIdInfo(v));
        Logg.e(TAG, "View Context: " + context);
        printTaskInfo(context);
        takeScreenshot(context,v);
        // Unchecked, so the caller's click handling is aborted unless it catches
        // IllegalStateException.
        throw new IllegalStateException("uicode is null, see log for more detail");
    }

    private static void printTaskInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // App tasks are only listed on API 23 and up; the running-task list below is logged on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null) {
                Logg.e(TAG, "getAppTasks:");
                for (ActivityManager.AppTask appTask : appTasks) {
                    ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                    Logg.e(TAG, "topActivity: " + taskInfo.topActivity);
                }
            }
        }
        Logg.e(TAG, "getRunningTasks:");
        // At most 10 running tasks are requested.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);
        if (runningTasks != null) {
            for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
                Logg.e(TAG, "runningTask: numActivities: %d, numRunning: %d, topActivity: %s",
                        runningTask.numActivities, runningTask.numRunning, runningTask.topActivity);
            }
        }
    }

    private static void takeScreenshot(Context context, View view) {
        try {
            File screenshotDirectory = context.getExternalFilesDir(null);
            String mPath = "uicode_bug_" + DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date()) + ".png";
            File imageFile = new File(screenshotDirectory, mPath);

            View scrView = view.getRootView();
            // The drawing cache is enabled only long enough to copy it into a new Bitmap, which
            // stays usable after the cache is turned off again.
            scrView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(scrView.getDrawingCache());
            scrView.setDrawingCacheEnabled(false);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                outputStream.close();
            }
            Logg.e(TAG, "screenshot saved to " + imageFile.getAbsolutePath());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
