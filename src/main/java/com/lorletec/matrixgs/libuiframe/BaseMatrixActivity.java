package com.lorletec.matrixgs.libuiframe;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.cydetec.common.utils.device.DeviceUtil;
import com.lorletec.matrixgs.dig.RentAnalyticsUtils;
import com.lorletec.matrixgs.frame.NetPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's screens. The content is laid out under a transparent status bar; a screen pads
 * its title bar by mStatusHeight. Requests handed mNetPresenter are disposed with the screen.
 * It registers the screen on EventBus (registerEventBus).
 * A Java class, so Kotlin screens can read mStatusHeight both as the field and as getMStatusHeight().
 */
public class BaseMatrixActivity extends AppCompatActivity {

    protected int mStatusHeight;

    protected NetPresenter mNetPresenter;

    /** The page id of the screen this one was opened from. */
    public String mRefere = "";

    private String mCurrentPageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusHeight = DeviceUtil.getStatusBarHeight(this);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        mNetPresenter = new NetPresenter();
        getLifecycle().addObserver(mNetPresenter);
        mRefere = RentAnalyticsUtils.INSTANCE.getMCurPageId();
        String pageId = RentAnalyticsUtils.INSTANCE.getPageIdAnnotation(getClass());
        mCurrentPageId = pageId != null ? pageId : "";
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    /**
     * A screen with @Subscribe methods receives its events from onCreate to onDestroy; one that
     * registers by itself overrides both hooks with empty bodies.
     */
    protected void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a screen without @Subscribe methods
        }
    }

    protected void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public int getMStatusHeight() {
        return mStatusHeight;
    }

    /**
     * Dark status-bar icons, for a light title bar.
     */
    protected void initTitleBarStatusBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A screen whose steps are pages of their own names the page now shown; events follow it.
     */
    protected void updatePageId(String pageId) {
        mCurrentPageId = pageId;
        RentAnalyticsUtils.INSTANCE.setCurrentPageId(mRefere, pageId);
    }

    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    protected boolean isPageFinishing() {
        return isFinishing() || isDestroyed();
    }
}
