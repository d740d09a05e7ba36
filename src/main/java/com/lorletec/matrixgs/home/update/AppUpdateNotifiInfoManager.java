/*
 * Drives the single system notification that shows installer download progress. One lazily created
 * instance owns a NotificationManager and a NotificationCompat.Builder, and every call reuses that
 * builder. A service is put in the foreground with the builder's notification, sendNotification
 * then refreshes the progress bar and percentage text, and stopForeground or downloadCompleted
 * removes it. On Android O and later a channel is registered first, because the builder is tied to
 * that channel id.
 */
package com.lorletec.matrixgs.home.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.R;

public class AppUpdateNotifiInfoManager {
    /**
     * The same id is used for every progress update and for cancel, so each update replaces the
     * previous notification instead of adding a new one.
     */
    public static final int NOTIFI_ID = 100;
    private static final String CHANNELID = "subscribe";
    private static final String CHANNELNAME = "订阅消息";

    private NotificationManager mNotiMgr;
    private NotificationCompat.Builder mNotiBuilder;
    private static AppUpdateNotifiInfoManager sInstance = null;

    public void downloadCompleted() {
        mNotiMgr.cancel(NOTIFI_ID);
    }

    /**
     * With progress 512 of fileSize 2048 the bar is set to 25 and the text becomes "25%". When the
     * size is zero or unknown the bar is shown as full and the text is left as it was.
     */
    public void sendNotification(long progress, long fileSize) {
        if (fileSize > 0) {
            // Converting to float avoids integer division, which would round every value below the
            // full size down to 0.
            mNotiBuilder.setProgress(100, (int) ((float)progress / fileSize * 100), false);
            long percent = (progress * 100) / fileSize;
            mNotiBuilder.setContentText(String.valueOf(percent) + '%');
        } else {
            mNotiBuilder.setProgress(100, 100, false);
        }
        mNotiMgr.notify(NOTIFI_ID, mNotiBuilder.build());
    }

    public static AppUpdateNotifiInfoManager getInstance() {
        if (sInstance == null) sInstance = new AppUpdateNotifiInfoManager();
        return sInstance;
    }

    /**
     * The channel must exist before a channel-bound builder can post on Android O and later. Older
     * versions use the builder that takes no channel.
     */
    private AppUpdateNotifiInfoManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNELID, CHANNELNAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotiBuilder = new NotificationCompat.Builder(BaseMatrixApplication.instance, CHANNELID);
        } else {
            mNotiBuilder = new NotificationCompat.Builder(BaseMatrixApplication.instance);
        }
        // Prevents each progress refresh from sounding or vibrating again.
        mNotiBuilder.setOnlyAlertOnce(true);
        mNotiMgr = (NotificationManager) BaseMatrixApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // The return value is ignored. The call applies the icon, title and auto-cancel settings
        // to the shared builder.
        getNotiBuilder();
    }

    /**
     * This mutates the shared builder and clears the content text, so calling it after progress
     * updates also wipes the shown percentage.
     */
    private NotificationCompat.Builder getNotiBuilder() {
        return mNotiBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setShowWhen(false)
                .setColor(Integer.parseInt("00B890",16))
                .setContentTitle(BaseMatrixApplication.instance.getResources().getString(R.string.ver_updating))
                .setContentText("")
                .setAutoCancel(true)
                ;
    }

    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setBypassDnd(true);
        NotificationManager notificationManager = (NotificationManager) BaseMatrixApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The service enters the foreground with the reset builder's notification; the id passed in is
     * the one the notification is posted under.
     */
    public void startForeground(Service updateService, int NOTI_MANAGER) {
        updateService.startForeground(NOTI_MANAGER, getNotiBuilder().build());
    }

    /**
     * Takes the service out of the foreground and removes its notification, then also cancels the
     * progress notification under NOTIFI_ID.
     */
    public void stopForeground(Service updateService) {
        updateService.stopForeground(true);
        downloadCompleted();
    }

    public void startDownload() {
    }
}
