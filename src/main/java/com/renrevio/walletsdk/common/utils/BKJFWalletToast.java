/*
 * Shows toasts from anywhere in the SDK while reusing at most two Toast objects, one for plain
 * text and one for a custom view, kept in a static map under the keys "raw" and "custom". Each
 * public showToast is synchronized, maps its boolean to LENGTH_LONG or LENGTH_SHORT, and gets its
 * toast from a createToast overload. That overload builds the toast on first use with the
 * application context from convertContext and afterwards updates the cached one.
 */
package com.renrevio.walletsdk.common.utils;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Wallet SDK toast
 */
public class BKJFWalletToast {

    private static final String RAW = "raw";
    private static final String CUSTOM = "custom";

    /**
     * Holds the cached toasts, so a new message updates the same Toast object rather than creating
     * another.
     */
    private static final ConcurrentHashMap<String, Toast> TOAST_CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();

    @Override
    protected void finalize() throws Throwable {
        try {
            TOAST_CONCURRENT_HASH_MAP.clear();
        } finally {
            super.finalize();
        }
    }

    private static Toast createToast(Context context, String mContentString, int length) {
        Toast mToast = null;
        // The first call creates and caches the text toast; later calls only replace its text on
        // the cached instance.
        if (!TOAST_CONCURRENT_HASH_MAP.containsKey(RAW)) {
            mToast = Toast.makeText(convertContext(context), mContentString, length);
            TOAST_CONCURRENT_HASH_MAP.put(RAW, mToast);
        } else {
            mToast = TOAST_CONCURRENT_HASH_MAP.get(RAW);
            mToast.setText(mContentString);
        }
        return mToast;
    }

    private static Toast createToast(Context context, String mContentString, int length, int gravity,
                                     int xOffset, int yOffset) {
        Toast mToast = null;
        if (!TOAST_CONCURRENT_HASH_MAP.containsKey(RAW)) {
            mToast = Toast.makeText(convertContext(context), mContentString, length);
            TOAST_CONCURRENT_HASH_MAP.put(RAW, mToast);
        } else {
            mToast = TOAST_CONCURRENT_HASH_MAP.get(RAW);
            mToast.setText(mContentString);
        }
        // Gravity is set on the shared text toast and stays on it for later calls that do not set
        // it again.
        mToast.setGravity(gravity, xOffset, yOffset);
        return mToast;
    }

    private static Toast createToast(Context context, View mContentView, int length, int gravity,
                                     int xOffset, int yOffset) {

        // A null view throws before the cache is touched.
        if (mContentView == null) throw new NullPointerException("mContentView==null");
        Toast mToast = null;
        if (!TOAST_CONCURRENT_HASH_MAP.containsKey(CUSTOM)) {
            mToast = new Toast(convertContext(context));
            TOAST_CONCURRENT_HASH_MAP.put(CUSTOM, mToast);
        } else {
            mToast = TOAST_CONCURRENT_HASH_MAP.get(CUSTOM);
        }
        mToast.setGravity(gravity, xOffset, yOffset);
        mToast.setDuration(length);
        // The custom toast gets its duration and view on every call, so one cached instance can
        // show different views.
        mToast.setView(mContentView);
        return mToast;
    }

    private static Toast createToast(Context context, View mContentView, int length) {
        if (mContentView == null) throw new NullPointerException("mContentView==null");
        Toast mToast = null;
        if (!TOAST_CONCURRENT_HASH_MAP.containsKey(CUSTOM)) {
            mToast = new Toast(convertContext(context));
            TOAST_CONCURRENT_HASH_MAP.put(CUSTOM, mToast);
        } else {
            mToast = TOAST_CONCURRENT_HASH_MAP.get(CUSTOM);
        }
        mToast.setDuration(length);
        mToast.setView(mContentView);
        return mToast;
    }

    public static synchronized void showToast(String content, boolean isLongShow) {
        // Uses the context held by the wallet configuration, so BKJFWalletManager must already
        // have a config with a context when this runs.
        createToast(BKJFWalletManager.getInstance().getWalletConfig().getContext(), content,
                isLongShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static synchronized void showToast(String content) {
        createToast(BKJFWalletManager.getInstance().getWalletConfig().getContext(), content,
                Toast.LENGTH_SHORT).show();
    }

    public static synchronized void showToast(Context context, String content,
                                              boolean length,
                                              int gravity, int xOffset, int yOffset) {
        createToast(context, content, length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT,
                gravity, xOffset, yOffset).show();
    }

    public static synchronized void showToast(Context context, View view, boolean length) {
        createToast(context, view, length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static synchronized void showToast(Context context, View view,
                                              boolean length, int gravity, int xOffset, int yOffset) {
        createToast(context, view, length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT,
                gravity, xOffset, yOffset).show();
    }

    /**
     * Prefers the application context so cached toasts do not hold on to an activity. A null
     * context throws, and a null application context falls back to the context passed in.
     */
    private static Context convertContext(Context context) {
        if (context == null) throw new NullPointerException("context must be not null");
        if (!(context instanceof Application)) {
            Context appContext = context.getApplicationContext();
            context = appContext == null ? context : appContext;
        }
        return context;
    }
}
