/*
 * Process-wide store, created by the first getInstance with the application context. It holds the
 * token, the token status callback and the host's extra info map. isTokenInvalid checks a response
 * code and tells the host's callback on 401. getWalletUrl saves the scheme config to shared
 * preferences and broadcasts locally when done; inSchemeRequesting marks the request in flight.
 * clear drops token, callback and extra info.
 */
package com.renrevio.walletsdk.common.info;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrevio.walletsdk.basicnetwork.response.StringCallback;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.net.IWalletConstantsUrl;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.receiver.BKWalletReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主给钱包的 token 和附加信息 (clientType, schemePre, appDeviceId, city)
 */
public class BKJFWalletConfigStore {

    /**
     * 服务端说 token 失效时回的 code
     */
    private static final int TOKEN_INVALID_CODE = 401;

    /**
     * 短链配置 (WALLET_SCHEME_URL) 请求中，容器等同步完成的广播而不再请求
     */
    public static boolean inSchemeRequesting = false;

    /**
     * Later getInstance calls ignore their context argument.
     */
    private static BKJFWalletConfigStore sInstance;

    private final Context mContext;
    private String mWalletToken;
    private BKJFWalletStatusCallback mStatusCallback;
    private final Map<String, Object> mExtraInfo = new HashMap<>();

    private BKJFWalletConfigStore(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized BKJFWalletConfigStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BKJFWalletConfigStore(context);
        }
        return sInstance;
    }

    public String getWalletToken() {
        return mWalletToken;
    }

    public void setWalletToken(String token, BKJFWalletStatusCallback callback) {
        mWalletToken = token;
        mStatusCallback = callback;
    }

    public void setupExtraInfo(Map<String, Object> extraInfo) {
        if (extraInfo != null) {
            // Merges: given keys overwrite existing ones and other keys are kept until clear.
            mExtraInfo.putAll(extraInfo);
        }
    }

    /**
     * @return the value given through setupExtraInfo as text, "" when none
     */
    public String getExtraInfo(String key) {
        Object value = mExtraInfo.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * 是 token 失效的 code 时告诉宿主
     */
    public boolean isTokenInvalid(int code) {
        // Example: 401 notifies the callback and returns true; 200 or 500 return false with no
        // callback.
        if (code != TOKEN_INVALID_CODE) {
            return false;
        }
        if (mStatusCallback != null) {
            mStatusCallback.isTokenFailure();
        }
        return true;
    }

    /**
     * 预发环境标记
     */
    public boolean isPreTag() {
        BKJFWalletConfig config = BKJFWalletManager.getInstance().getWalletConfig();
        // False before BKJFWalletManager.init.
        return config != null && config.getEnvironment() == BKJFWalletConfig.ENVIRONMENT.PRE;
    }

    public void clear() {
        mWalletToken = null;
        mStatusCallback = null;
        mExtraInfo.clear();
    }

    /**
     * 取短链配置存进 SP，完成后发同步完成广播
     */
    public void getWalletUrl() {
        inSchemeRequesting = true;
        BKJFWalletRequest.get(mContext, IWalletConstantsUrl.WALLET_SCHEME_URL, null, null, new StringCallback() {
            @Override
            public void onSuccess(String response, Object action) {
                // Only success writes, so after an error the earlier saved value stays.
                BKJFWalletSPUtils.put("wallet_config_sp", mContext, "wallet_config_url", response);
            }

            @Override
            public void onCompleted(Object action) {
                // Runs after success or error, so the flag resets and the broadcast goes out
                // either way.
                inSchemeRequesting = false;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BKWalletReceiver.SCHEME_SYN_ACTION));
            }
        });
    }
}
