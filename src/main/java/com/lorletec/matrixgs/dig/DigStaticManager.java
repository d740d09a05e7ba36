/*
 * Uploads analytics events through a process-wide singleton. init runs once: it builds the upload
 * client with a header interceptor and this object as config and callback, and starts a background
 * handler thread. saveData queues a DigActionBean to that thread, which decodes it to a map.
 * assembleData then maps the keys onto DigParams and a one-item DigPostItemData list, and the
 * client posts them. Results come back to success or error, which only log, and calls to saveData
 * made before init are dropped.
 */
package com.lorletec.matrixgs.dig;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigConfig;
import com.cydetec.common.dig.DigHomeSendApiClient;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.lorletec.matrixgs.net.BaseUrlUtil;
import com.lorletec.matrixgs.net.HeaderInterceptor;
import com.lorletec.matrixgs.util.DebugEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;

public class DigStaticManager implements DigConfig, DigCallBack {
    public static final String LOG_TAG = DigStaticManager.class.getSimpleName();
    public static final String EVT_ID = "evt";
    public static final String EVENT = "event";
    public static final String ACTION = "action";
    private static final int SAVE_DATA = 1;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DigStaticManager sDigStaticManager;
    private DigHomeSendApiClient mUploadClient;
    /**
     * Set once by the first init, and checked by saveData and saveDataInternal before any work is
     * done.
     */
    private AtomicBoolean mInitFlag = new AtomicBoolean(false);
    private boolean mIsDebug;
    private HandlerThread mSaveDataThread;
    private Handler mSaveDataHandler;
    private Context mContext;

    private DigStaticManager() {

    }

    public void init(Context context) {
        // Only the first caller does setup; later calls, even with another context, do nothing.
        if (mInitFlag.compareAndSet(false, true)) {
            final List<Interceptor> interceptorList = new ArrayList<>();
            interceptorList.add(new HeaderInterceptor());
            mUploadClient = new DigHomeSendApiClient(context, interceptorList, this);
            mSaveDataThread = new HandlerThread("dig save data thread");
            mSaveDataThread.start();
            // The handler is bound to the background looper, so decoding and building the upload
            // run off the caller's thread, one message at a time in queue order.
            mSaveDataHandler = new Handler(mSaveDataThread.getLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (msg.what == SAVE_DATA) {
                        final Map<String, String> dataMap = DigActionWrapper.getActionMap
                                ((DigActionBean)
                                        msg.obj);
                        saveDataInternal(dataMap);
                    }
                }
            };
            // Keeps an application-level context rather than whatever context the caller passed.
            if (context instanceof Application) {
                mContext = context;
            } else {
                mContext = context.getApplicationContext();
            }
        }
    }

    /**
     * Runs on the save thread and passes this singleton as the upload callback.
     */
    private void saveDataInternal(final Map<String, String> dataMap) {
        if (mInitFlag.get()) {
            final DataWrapper wrapper = assembleData(dataMap);
            mUploadClient.postMethod(wrapper.itemPostData, getInstance(), wrapper.digParams);
        }
    }

    public void saveData(final DigActionBean digActionBean) {
        if (mInitFlag.get()) {
            // Message.obtain takes a message from the platform's recycled pool instead of
            // allocating a new one each time.
            final Message message = Message.obtain();
            message.what = SAVE_DATA;
            message.obj = digActionBean;
            mSaveDataHandler.sendMessage(message);
        }
    }

    public static DigStaticManager getInstance() {
        if (sDigStaticManager == null) {
            synchronized (DigStaticManager.class) {
                if (sDigStaticManager == null) {
                    sDigStaticManager = new DigStaticManager();
                }
            }
        }
        return sDigStaticManager;
    }


    /**
     * Every field is read through getValueFromDataMap, so a missing key becomes a single space
     * rather than null.
     */
    private DataWrapper assembleData(final Map<String, String> map) {
        DataWrapper dataWrapper = new DataWrapper();
        DigParams params = new DigParams();
        params.setUuid(getValueFromDataMap(DigActionWrapper.DIG_UUID, map));
        params.setChannel(getValueFromDataMap(DigActionWrapper.DIG_CHANNEL, map));
        params.setSsid(getValueFromDataMap(DigActionWrapper.DIG_SSID, map));
        params.setUdid(getValueFromDataMap(DigActionWrapper.DIG_UDID, map));
        dataWrapper.digParams = params;

        final DigPostItemData itemPostData = new DigPostItemData();
        itemPostData.setUiCode(getValueFromDataMap(DigActionWrapper.DIG_PAGESCHEMA_KEY, map));
        itemPostData.setRefer(getValueFromDataMap(DigActionWrapper.DIG_REFERER_KEY, map));
        itemPostData.setRefererClassName(getValueFromDataMap(DigActionWrapper
                .DIG_REFERER_CLASS_NAME_KEY, map));

        itemPostData.setProductId(getValueFromDataMap(DigActionWrapper.DIG_PID_KEY, map));
        itemPostData.setEventId(getValueFromDataMap(EVT_ID, map));
        itemPostData.event = getValueFromDataMap(EVENT, map);
        // A missing "action" key yields " ", which TextUtils.isEmpty treats as non-empty, so it
        // still reaches the JSON parser. A syntax error is logged, and the item is still sent
        // without an action.
        final String actionStr = getValueFromDataMap(ACTION, map);
        if (!TextUtils.isEmpty(actionStr)) {
            try {
                itemPostData.setAction(JsonTools.fromJson(actionStr, JsonObject.class));
            } catch (JsonSyntaxException e) {
                LogUtil.e(LOG_TAG, e.getMessage());
            }
        }
        itemPostData.setCityId(getValueFromDataMap(DigActionWrapper.DIG_CID, map));
        itemPostData.setTime(getValueFromDataMap(DigActionWrapper.DIG_TS, map));
        itemPostData.setLatitude(getValueFromDataMap(DigActionWrapper.USER_LAT, map));
        itemPostData.setLongitude(getValueFromDataMap(DigActionWrapper.USER_LNG, map));
        itemPostData.setUcid(getValueFromDataMap(DigActionWrapper.DIG_UCID, map));
        itemPostData.setAppVersion(getValueFromDataMap(DigActionWrapper.DIG_VERSION, map));
        // Each upload carries exactly one item, built from this one event.
        final ArrayList<DigPostItemData> dataList = new ArrayList<>();
        dataList.add(itemPostData);
        dataWrapper.itemPostData = dataList;
        return dataWrapper;
    }

    /**
     * Returns a single space for a null map or an absent key. A key present with a null value
     * returns null.
     */
    private static String getValueFromDataMap(final String key, final Map<String, String> map) {
        String value;
        if (map != null && map.containsKey(key)) {
            value = map.get(key);
        } else {
            value = " ";
        }
        return value;
    }

    /**
     * Pairs the request-level parameters with the item list so assembleData can return both.
     */
    private static class DataWrapper {
        DigParams digParams;
        List<DigPostItemData> itemPostData;
    }

    @Override
    public String getServerType() {
        // The upload server type is chosen by BaseUrlUtil, not by this class.
        return BaseUrlUtil.INSTANCE.getUploadServerType();
    }

    @Override
    public boolean isPrintLogCat() {
        // Logcat output is on in any build that DebugEnv does not report as release.
        return !DebugEnv.isRelease();
    }

    @Override
    public void success() {
        // Called by the upload client after a post; it only logs.
        Logg.i(LOG_TAG, "dig data save success");
    }

    @Override
    public void error(Throwable throwable) {
        // Upload failures are only logged, and the event is not queued again.
        Logg.e(LOG_TAG, "dig data save fail:", throwable);
    }
}
