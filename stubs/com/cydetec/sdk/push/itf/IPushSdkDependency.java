/*
 * Stand-in for a host service (the push SDK): what the SDK asks the app about each push.
 */
package com.cydetec.sdk.push.itf;

import android.content.Context;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NoticeChannel;
import com.cydetec.sdk.push.bean.PushBean;

import java.util.List;

public interface IPushSdkDependency {

    /** a push that shows no notification */
    void onReceivePassThroughPush(NewPushBean newPushBean);

    /** notifications of one tag replace each other */
    String getNotificationTag(NewPushBean newPushBean);

    String getNotificationTag(PushBean pushBean);

    /** true: show no notification for it */
    boolean onInterceptNotification(NewPushBean newPushBean);

    boolean onInterceptNotification(PushBean pushBean);

    void onPushNotificationClicked(NewPushBean newPushBean);

    void onPushNotificationClicked(PushBean pushBean);

    boolean getSoundSwitch(NewPushBean newPushBean);

    boolean getVibrationSwitch(NewPushBean newPushBean);

    void onRequirePermissions(Context context, String[] permissions);

    /** the channels to create for a vendor's push type, e.g. "huawei_v3" */
    List<NoticeChannel> buildSystemNoticeChannel(String pushType);
}
