/*
 * Implements the Mars network, signal-detect and app callbacks for one long-link session. The
 * identify step packs the IMParam credentials as MessagePack. The server's reply then either
 * signals success to the Handler or posts a login-invalid event over IPCEventBus. Pushes and text
 * reports pass through onPush, which decodes known command ids and hands the result to the Handler
 * as a Message whose what is the command id. Account, device and client-version fields can be
 * replaced by the setters and are returned to AppLogic by the getters.
 */
package com.cydetec.sdk.longlink;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.svcmanager.ipceventbus.IPCEventBus;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Random;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageTypeException;
import org.msgpack.core.MessageUnpacker;

public class MarsService implements StnLogic.ICallBack, SdtLogic.ICallBack, AppLogic.ICallBack {

    private static final String TAG = "MarsService";

    private static final String COREPROCRSS_NAME_SUFFIX = "coreservice";


    /**
     * Built once at class load from the device manufacturer and model joined by a hyphen.
     */
    public static final String DEVICE_NAME =
            android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
    /**
     * The API level prefixed with "android-"; for example, API level 30 gives "android-30".
     */
    public static String DEVICE_TYPE = "android-" + android.os.Build.VERSION.SDK_INT;


    private Context mContext;
    private Handler mHandler;
    /**
     * Default account until setmAccountInfo replaces it: a pseudo-random int seeded from the
     * current time in whole seconds, named "anonymous".
     */
    private AppLogic.AccountInfo mAccountInfo = new AppLogic.AccountInfo(new Random(
            System.currentTimeMillis() / 1000).nextInt(), "anonymous");
    private AppLogic.DeviceInfo mDeviceInfo = new AppLogic.DeviceInfo(MarsService.DEVICE_NAME, DEVICE_TYPE);
    private int mClientVersion = 1;
    private IMParam mImParam;


    public MarsService(Context context, IMParam imParam, Handler handler) {
        mContext = context;
        mImParam = imParam;
        mHandler = handler;
    }

    /**
     * Null buffers are dropped. cmdId 256 becomes a Long message id and 258 a VRNoticeBean filled
     * by reflection; any other id leaves body null, so no Message is sent.
     */
    public void onPush(int cmdId, byte[] buffer) {
        Log.d(TAG, "longlink onPush,cmdid = " + cmdId);
        if (buffer == null) {
            return;
        }

        Object body = null;
        switch (cmdId) {
            case 256:
                body = parseIMMsg(buffer);
                break;
            case 258:
                body = MsgPackParseUtil.parseMsgPack(buffer, new VRNoticeBean());
                break;
            default:
                break;
        }

        if (body == null) {
            return;
        }
        // Message.obtain takes a pooled Message; the Handler tells payload kinds apart by what,
        // which is set to cmdId.
        Message msg = Message.obtain();
        msg.obj = body;
        msg.what = cmdId;
        mHandler.sendMessage(msg);
    }



    /**
     * Reads the map header and first key, then returns the first value as a long, so the message
     * id must be the map's first entry; later entries are never read. Decoding or type errors
     * return 0L.
     */
    private long parseIMMsg(byte[] bytes) {
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes);
        try {
            int len = unpacker.unpackMapHeader();
            String str = unpacker.unpackString();
            long msgId = unpacker.unpackLong();
            return msgId;
        } catch (IOException e) {
            Log.e(TAG, "onPush: ", e);
            return 0L;
        } catch (MessageTypeException e) {
            Log.e(TAG, "onPush: ", e);
            return 0L;
        } finally {
            CloseableUtil.closeSilently(unpacker);
        }

    }

    @Override
    public void trafficData(int send, int recv) {
        // Renders the counters as decimal text (send 120 and recv 45 give "120,45") and passes its
        // UTF-8 bytes to onPush under cmdId 10002.
        String trafficData = String.format("%d,%d",send,recv);
        onPush(10002,trafficData.getBytes(Charset.forName("UTF-8")));

    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuffer,
                                              ByteArrayOutputStream buffer_hash, int[] reqResp) {
        Log.d(TAG, "getLongLinkIdentifyCheckBuffer start");
        // Without an IMParam no identify packet is built; ECHECK_NEXT is returned and neither
        // buffer is written.
        if (mImParam == null) {
            return StnLogic.ECHECK_NEXT;
        }
        reqResp[0] = 255;
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        try {
            // The header count of 5 must equal the number of key/value pairs packed below, so
            // adding or removing a credential means changing it.
            packer.packMapHeader(5);
            packer.packString("user_agent");
            packer.packString(mImParam.ua);
            packer.packString("app_id");
            packer.packString(mImParam.appId);
            packer.packString("device_id");
            packer.packString(mImParam.deviceId);
            packer.packString("access_token");
            packer.packString(mImParam.token);
            packer.packString("ucid");
            packer.packString(mImParam.ucid);
            byte[] values = packer.toByteArray();
            identifyReqBuffer.write(values);

            // buffer_hash receives the 16-byte MD5 of exactly the bytes written to
            // identifyReqBuffer.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(values);
            buffer_hash.write(digest.digest());
        } catch (Exception e) {
            Log.e(TAG, "getLongLinkIdentifyCheckBuffer", e);
            return StnLogic.ECHECK_NEXT;
        } finally {
            CloseableUtil.closeSilently(packer);
        }

        return StnLogic.ECHECK_NOW;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hash) {

        // Expects a map whose first two entries are an int status code and a string message, read
        // strictly in that order. The keys are only logged, never checked.
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(buffer);

        try {
            unpacker.unpackMapHeader();
            String key1 = unpacker.unpackString();
            int code = unpacker.unpackInt();
            String key2 = unpacker.unpackString();
            String errorMsg = unpacker.unpackString();
            Log.d(TAG, key1 + " = " + code);
            Log.d(TAG, key2 + " = " + errorMsg);
            if (code == 0) {
                // On code 0, every pending callback and message on the Handler is removed before
                // 2551 is sent, so nothing queued earlier is delivered ahead of it.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(2551);
                return true;
            } else {
                loginInaliad(code, errorMsg);
            }


        } catch (IOException e) {
            return false;
        }finally {
            CloseableUtil.closeSilently(unpacker);
        }
       return false;

    }

    /**
     * Posts a LoginInvalidInfo across processes through IPCEventBus only for code 10102; any other
     * nonzero code produces no event, and the caller returns false either way.
     */
    private void loginInaliad(int code,String message) {
        if (code == 10102) {
            IPCEventBus.ipcPost(new LoginInvalidInfo(code,message));
        }
    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        return new String[0];
    }

    @Override
    public int buf2Resp(int i, Object o, byte[] buffer, int[] errCode, int i1) {
        return StnLogic.RESP_FAIL_HANDLE_TASK_END;
    }

    @Override
    public void reportTaskProfile(String taskProfile) {
        // Task profile text goes to onPush as UTF-8 bytes under cmdId 10004;
        // reportSignalDetectResults does the same under 10005.
        onPush(10004,taskProfile.getBytes(Charset.forName("UTF-8")));
    }

    public void reportSignalDetectResults(String line) {
        onPush(10005,line.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean req2Buf(int i, Object o, ByteArrayOutputStream buffer, int[] errCode, int channelSelect) {
        return false;
    }

    @Override
    public int onTaskEnd(int taskId, Object user_context, int errType, int errCode) {
        return 0;
    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {

    }

    @Override
    public void requestDoSync() {

    }

    @Override
    public String[] onNewDns(String host) {
        return null;
    }

    /**
     * Returns a files directory, creating it if absent. A process whose name ends in "coreservice"
     * gets the app's files dir itself; any other process gets its "mars2" subfolder, so the two
     * kinds of process use separate directories. A null context or any exception yields null.
     */
    @Override
    public String getAppFilePath() {

        if (mContext == null) {
            return null;
        }

        final String processName = AppUtil.currentProcessName(mContext.getApplicationContext());

        if (processName.endsWith(COREPROCRSS_NAME_SUFFIX)) {
            try {
                File file = mContext.getFilesDir();

                if (!file.exists()) {
                    file.mkdirs();
                }

                return file.toString();
            } catch (Exception e) {
                Log.e(TAG, "", e);
                return null;
            }
        } else {

            try {
                File filesDir = mContext.getFilesDir();
                File file = new File(filesDir.getAbsolutePath() + File.separator + "mars2");
                if (!file.exists()) {
                    file.mkdirs();
                }
                return file.toString();
            } catch (Exception e) {
                Log.e(TAG, "", e);
                return null;
            }
        }

    }

    @Override
    public AppLogic.AccountInfo getmAccountInfo() {
        return mAccountInfo;
    }

    /**
     * Fixed answers to Mars: never logged on, yet always authorized.
     */
    @Override
    public boolean isLogoned() {
        return false;
    }

    @Override
    public boolean makesureAuthed() {
        return true;
    }

    @Override
    public int getmClientVersion() {
        return mClientVersion;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        return mDeviceInfo;
    }

    public void setmAccountInfo(AppLogic.AccountInfo mAccountInfo) {
        this.mAccountInfo = mAccountInfo;
    }

    public void setmClientVersion(int mClientVersion) {
        this.mClientVersion = mClientVersion;
    }

    public void setmDeviceInfo(AppLogic.DeviceInfo mDeviceInfo) {
        this.mDeviceInfo = mDeviceInfo;
    }
}
