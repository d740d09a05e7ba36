/*
 * Starts the long link when the service is started with an IMParam through startIMService, and
 * drops the link on destroy. The link's callbacks reach mHandler on the main thread, which relays
 * some message codes over the IPC event bus. A second start resets the current link before
 * building a new MarsService, so only one link is configured at a time.
 */
package com.cydetec.sdk.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.im.event.MsgPushEvent;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.longlink.DebugMarsServiceProfile;
import com.cydetec.sdk.longlink.MarsService;
import com.cydetec.sdk.longlink.MarsServiceProfile;
import com.cydetec.sdk.longlink.OnlineMarsServiceProfile;
import com.cydetec.svcmanager.ipceventbus.IPCEventBus;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

/**
 * Holds the long link to the IM server in the core process. What the link brings (a new message's id, a VR
 * notice) goes to the chat's process over the IPC event bus; a refused sign-in goes there from MarsService.
 */
public class IMService extends Service {
    private static final String TAG = "IMService";
    private static final String EXTRA_IM_PARAM = "im_param";

    /**
     * Null until the first start that has a parameter, and again after onDestroy; it tells whether
     * a link must be reset first.
     */
    private MarsService mMarsService;

    public static void startIMService(Context context, IMParam imParam) {
        Intent intent = new Intent(context, IMService.class);
        intent.putExtra(EXTRA_IM_PARAM, imParam);
        context.startService(intent);
    }

    public static void stopIMService(Context context) {
        context.stopService(new Intent(context, IMService.class));
    }

    /**
     * Runs on the main looper, so posts to the IPC bus happen on the main thread whichever thread
     * sent the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    // Code 256 must carry a Long message id; any other object makes the cast
                    // throw.
                    IPCEventBus.ipcPost(new MsgPushEvent((Long) msg.obj));
                    break;
                case 258:
                    // The object is posted as it is, with no check of its type.
                    IPCEventBus.ipcPost(msg.obj);
                    break;
                case 2551:
                    Logg.i(TAG, "long link identified");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub that holds this service.
        return new IMServiceStub(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent is null when the system restarts the service with nothing to redeliver; then no
        // link is started.
        IMParam imParam = intent != null ? intent.<IMParam>getParcelableExtra(EXTRA_IM_PARAM) : null;
        if (imParam != null) {
            startLongLink(imParam);
        }
        // If the process dies, the system restarts the service and redelivers the last intent, so
        // the link comes back with the same IMParam.
        return START_REDELIVER_INTENT;
    }

    private void startLongLink(IMParam imParam) {
        if (mMarsService != null) {
            // Resets the previous link before its callbacks and addresses are replaced.
            StnLogic.reset();
        }
        MarsServiceProfile profile = imParam.debug ? new DebugMarsServiceProfile() : new OnlineMarsServiceProfile();
        mMarsService = new MarsService(getApplicationContext(), imParam, mHandler);
        // Callbacks and addresses are set before makesureLongLinkConnected, so the connection
        // starts with this profile and this MarsService.
        Mars.init(getApplicationContext(), mHandler);
        AppLogic.setCallBack(mMarsService);
        StnLogic.setCallBack(mMarsService);
        SdtLogic.setCallBack(mMarsService);
        StnLogic.setLonglinkSvrAddr(profile.longLinkHost(), profile.longLinkPorts());
        StnLogic.setShortlinkSvrAddr(profile.shortLinkPort());
        StnLogic.makesureLongLinkConnected();
    }

    @Override
    public void onDestroy() {
        // Drops queued messages so nothing is posted to the bus after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mMarsService != null) {
            StnLogic.reset();
            mMarsService = null;
        }
        super.onDestroy();
    }
}
