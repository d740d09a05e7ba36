/*
 * Shared model layer for the wallet web screen, with two calls. One fetches the wallet scheme
 * string and the other downloads a file, both through BKJFWalletRequest. Each call wraps the
 * caller's BKWalletBZCallback in a network callback that forwards success, error and completion
 * along with the same action object. That action object lets the receiver tell which request
 * finished.
 */
package com.renrevio.walletsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.renrevio.walletsdk.basicnetwork.response.FileCallback;
import com.renrevio.walletsdk.basicnetwork.response.StringCallback;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.net.IWalletConstantsUrl;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.presenter.base.BKWalletBZCallback;

import java.io.File;

public class BKWalletWebModelManager {

    private static BKWalletWebModelManager sInstance;

    /**
     * Lazily creates one shared instance, using double-checked locking so that only the first
     * callers take the class lock.
     */
    public static BKWalletWebModelManager getInstance(){
        if(sInstance == null){
            synchronized(BKWalletWebModelManager.class){
                if(sInstance == null){
                    sInstance = new BKWalletWebModelManager();
                }
            }
        }
        return sInstance;
    }

    public void getWalletSchemeUrl(Context context, Object action, final BKWalletBZCallback callback) {
        // Sends a GET to WALLET_SCHEME_URL with no parameters; the response string reaches the
        // callback unchanged.
        BKJFWalletRequest.get(context, IWalletConstantsUrl.WALLET_SCHEME_URL, action, null, new StringCallback() {

            @Override
            public void onSuccess(String response, Object action) {
                callback.onSuccess(response,action);
            }


            @Override
            public void onError(Object action, int errorCode, String errorMsg, String baseResponse) {
                // Runs the base handler first, then forwards the same error code, message and raw
                // response to the caller.
                super.onError(action, errorCode, errorMsg, baseResponse);
                callback.onError(action,errorCode,errorMsg,baseResponse);
            }

            @Override
            public void onCompleted(Object action) {
                super.onCompleted(action);
                callback.onCompleted(action);
            }
        });
    }

    public void downloadFile(Context context, String url, Object action, final BKWalletBZCallback callback){

        // An empty or null URL returns at once, and the callback gets no success, error or
        // completion call.
        if(TextUtils.isEmpty(url)){
            return;
        }
        BKJFWalletRequest.downloadFile(context, url, action, new FileCallback() {
            @Override
            public void onSuccess(File response, Object action) {
                callback.onSuccess(response,action);
            }

            @Override
            public void downloadProgress(long totalSize, long downSize, float downRate, long downByteSpace) {
                super.downloadProgress(totalSize, downSize, downRate, downByteSpace);
                // Progress is only logged as the download rate and is not passed to the caller's
                // callback.
                BKJFWalletLog.e("下载进度:" ,downRate+"");
            }

            @Override
            public void onError(Object action, int errorCode, String errorMsg, String baseResponse) {
                super.onError(action, errorCode, errorMsg, baseResponse);
                callback.onError(action,errorCode,errorMsg,baseResponse);
            }

            @Override
            public void onCompleted(Object action) {
                super.onCompleted(action);
                // Completion is forwarded after the base handler, for both successful and failed
                // downloads.
                callback.onCompleted(action);
            }
        });
    }
}
