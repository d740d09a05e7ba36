/*
 * Holds one instance per process for the IM session. init records the user's parameters, queues
 * the opening of that user's database, subscribes to the event bus and binds the IM service; the
 * connection callback then sends initIM across the binder. close undoes these steps. The core
 * process is kept out of init, and login-invalid and message-push events from the bus go on to the
 * listeners and to IM.
 */
package com.cydetec.sdk.im;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.event.MsgPushEvent;
import com.cydetec.sdk.im.function.UserImpl;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM SDK's state in the chat's process: the signed-in user, the IM database, the binding to the IM service
 * (core process) and what comes back from it over the event bus.
 */
public class IMManager {
    private static final String TAG = "IMManager";
    private static final IMManager sInstance = new IMManager();

    private Context mContext;
    private String mCoreProcessName;
    private volatile IMParam mIMParam;
    private IIMService mIMService;
    private final UserImpl mUserImpl = new UserImpl();
    private final List<LoginSignatureListener> mLoginSignatureListeners = new CopyOnWriteArrayList<>();

    public static IMManager getInstance() {
        return sInstance;
    }

    /** Called in every process at start; coreProcessName is the IM service's process (e.g. ":coreservice"). */
    public void initCoreProcess(Application application, String coreProcessName) {
        mContext = application.getApplicationContext();
        mCoreProcessName = coreProcessName;
    }

    /**
     * Matches by suffix, so a process named with the package followed by ":coreservice" counts for
     * ":coreservice"; a missing name on either side gives false.
     */
    private boolean isCoreProcess() {
        String processName = AppUtil.currentProcessName(mContext);
        return mCoreProcessName != null && processName != null && processName.endsWith(mCoreProcessName);
    }

    public void init(Context context, final IMParam imParam) {
        mContext = context.getApplicationContext();
        // In the core process init stops here, having only stored the context.
        if (isCoreProcess()) {
            return;
        }
        mIMParam = imParam;
        UserConfigSP.getInstance(mContext).setUserID(imParam.ucid);
        // The database opens and closes on the IM thread, in order with the calls that use it.
        final Context appContext = mContext;
        // Capturing the locals ties the queued task to this call's user, even if the fields change
        // before it runs.
        IMExecutor.getIMExecutor().execute(() -> DBManager.getInstance().init(appContext, imParam.ucid));
        // EventBus throws when the same subscriber registers twice, so a repeated init checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding is asynchronous, so initIM is sent only once onServiceConnected runs.
        mContext.bindService(new Intent(mContext, IMService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void close() {
        // mIMParam is null before init and after close, so close then does nothing and a second
        // close is harmless.
        if (mIMParam == null) {
            return;
        }
        if (mIMService != null) {
            try {
                mIMService.closeIM();
            } catch (RemoteException e) {
                Logg.e(TAG, "closeIM", e);
            }
            mIMService = null;
        }
        mContext.unbindService(mConnection);
        EventBus.getDefault().unregister(this);
        // Queued behind any pending database opening on the same executor, so the database closes
        // only after it has opened.
        IMExecutor.getIMExecutor().execute(() -> DBManager.getInstance().close());
        mLoginSignatureListeners.clear();
        mIMParam = null;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIMService = IIMService.Stub.asInterface(service);
            // A null mIMParam here means close has already run, so the service is not started.
            if (mIMService == null || mIMParam == null) {
                return;
            }
            try {
                mIMService.initIM(mIMParam);
            } catch (RemoteException e) {
                Logg.e(TAG, "initIM", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays, so when the service comes back onServiceConnected runs again and
            // sends initIM again.
            mIMService = null;
        }
    };

    public Context getContext() {
        return mContext;
    }

    public IMParam getIMParam() {
        return mIMParam;
    }

    public UserImpl getUserImpl() {
        return mUserImpl;
    }

    /** The current time on the IM server's clock. */
    public long getLocalCalibrationTime() {
        // Adds the stored offset to the local clock: a local 1,000,000 ms with an offset of -500
        // gives 999,500 ms, and with no context the offset is 0.
        long difference = mContext != null ? UserConfigSP.getInstance(mContext).getServerTimeDifference() : 0;
        return System.currentTimeMillis() + difference;
    }

    public void registerLoginSignatureListener(LoginSignatureListener listener) {
        // Null and duplicate listeners are ignored, and the copy-on-write list lets onLoginInvalid
        // iterate while listeners are added or cleared.
        if (listener != null && !mLoginSignatureListeners.contains(listener)) {
            mLoginSignatureListeners.add(listener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInvalid(LoginInvalidInfo info) {
        for (LoginSignatureListener listener : mLoginSignatureListeners) {
            listener.loginInvalid(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgPush(MsgPushEvent event) {
        IM.getInstance().onMsgPush(event.msgId);
    }
}
