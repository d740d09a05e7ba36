/*
 * Process-wide list of open wallet pages in creation order; add and remove are package-private, so
 * BKJFWalletBaseActivity keeps it current.
 */
package com.renrevio.walletsdk.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记着活着的钱包页面 (BKJFWalletBaseActivity 创建时加入，销毁时移除)
 */
public class BKJFWalletControl {

    private static final BKJFWalletControl INSTANCE = new BKJFWalletControl();

    private final List<Activity> mActivities = new ArrayList<>();

    public static BKJFWalletControl getInstance() {
        return INSTANCE;
    }

    void add(Activity activity) {
        mActivities.add(activity);
    }

    void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关掉所有钱包页面
     */
    public void exitWallet() {
        // Loops over a copy, since finish can lead onDestroy to call remove during the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * @return 最近打开的、该类的钱包页面，没有时为 null
     */
    public <T extends Activity> T getAliveActivity(Class<T> clazz) {
        // Searches from the end, so the most recently added match wins.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (clazz.isInstance(mActivities.get(i))) {
                return clazz.cast(mActivities.get(i));
            }
        }
        return null;
    }
}
