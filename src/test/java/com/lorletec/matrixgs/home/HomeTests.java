package com.lorletec.matrixgs.home;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.StandInLogin;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.home.bean.UserLastSelect;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.home.fragment.HomePageFragment;
import com.lorletec.matrixgs.util.MatrixInfoUtil;


import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** What the home tests share: the stand-in server as god mode's base URL, a chosen business, waiting for answers. */
public final class HomeTests {

    private HomeTests() {
    }

    /** The one stand-in server of this process, as god mode's base URL. */
    public static StandInServer server() throws IOException {
        return StandInLogin.point();
    }

    /** Logs in as the seeded account and starts the app from its launcher: the home screen, on its home tab. */
    public static HomeActivity launchHome(AppDriver app) throws IOException {
        StandInLogin.start();
        HomeCacheHelper.INSTANCE.setAlreadyShowGuideViewVersionCode(MatrixInfoUtil.INSTANCE.getAppVersionCode());
        Activity home = app.launch();
        assertTrue(home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    static HomePageFragment homePage(HomeActivity home) {
        return (HomePageFragment) home.getSupportFragmentManager().findFragmentByTag("tab_home");
    }

    /** The state after login and business selection: business B001, all cities. */
    static void selectBusiness() {
        HomeCacheHelper.INSTANCE.putUserUserLastSelect(new UserLastSelect("landlord01", "", "B001", "全国", "", 0, 2));
    }

    /** Lets the main looper run until done holds (answers come from the server on a background thread). */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // a frame's time, so layouts and their animations run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The view showing exactly text under view, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
