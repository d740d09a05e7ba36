/*
 * Stand-in for a host service: the push SDK and its server. Nothing reaches the device from a
 * server; the subscription is kept in memory, and receivePush/clickPush let a run or a test hand
 * a push to the app's IPushSdkDependency as the SDK would: shown as a notification unless the app
 * intercepts it, and the app's click handling on a tap.
 */
package com.cydetec.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String CHANNEL_ID = "push";
    private static final PushManager sInstance = new PushManager();

    private Context mContext;
    private IPushSdkDependency mDependency;
    private ILogDependency mLog;
    private String mSubscribedUcId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return sInstance;
    }

    public void init(Context context, PushParam param, IPushSdkDependency dependency, ILogDependency log) {
        mContext = context.getApplicationContext();
        mDependency = dependency;
        mLog = log;
        mLog.i(TAG, "init appId=" + param.appId + " uri=" + param.uri);
    }

    public void subscribeUserPush(String ucId, String token) {
        mSubscribedUcId = ucId;
        if (mLog != null) {
            mLog.i(TAG, "subscribed " + ucId);
        }
    }

    public void unSubscribePush() {
        mSubscribedUcId = null;
    }

    /**
     * A push arrives for the subscribed user. Returns whether a notification was shown: not when
     * nobody is subscribed, nor when the app intercepts it.
     */
    public boolean receivePush(NewPushBean push) {
        if (mSubscribedUcId == null || mDependency == null || mDependency.onInterceptNotification(push)) {
            return false;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(push.title).setAutoCancel(true);
        manager.notify(mDependency.getNotificationTag(push), 0, builder.build());
        return true;
    }

    /**
     * The user taps the push's notification.
     */
    public void clickPush(NewPushBean push) {
        if (mDependency != null) {
            mDependency.onPushNotificationClicked(push);
        }
    }
}
