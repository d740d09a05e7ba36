package com.lorletec.matrixgs;

import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.login.AccountApiService;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.lorletec.matrixgs.net.ApiService;
import com.lorletec.matrixgs.net.BaseUrlUtil;
import com.lorletec.matrixgs.others.GodModeHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import standin.server.StandInServer;

/**
 * The app pointed at the stand-in server through god mode's setting and logged in as the seeded
 * account, keeping what the login screen keeps.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    /**
     * Starts the stand-in server and sets god mode's base URL to it. The app reads that setting once
     * per process (GodModeActivity restarts the process after a change), so the URL the Application
     * already read is dropped here and the wallet's configuration made again, as a restart would.
     */
    public static StandInServer point() throws IOException {
        StandInServer server = StandInServer.start();
        GodModeHelper.INSTANCE.setBaseUrl(server.baseUrl());
        try {
            Field cached = BaseUrlUtil.class.getDeclaredField("mBaseUrl");
            cached.setAccessible(true);
            cached.set(null, "");
            Method wallet = BaseMatrixApplication.class.getDeclaredMethod("initWalletConfig");
            wallet.setAccessible(true);
            wallet.invoke(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public static StandInServer start() throws IOException {
        StandInServer server = point();
        AccountApiService account = ApiService.INSTANCE.createService(AccountApiService.class);
        LoginCacheHelper.INSTANCE.putUserInfo(account.login("landlord01", "test1234").blockingFirst().getData());
        HomeCacheHelper.INSTANCE.putUserDetailInfo(account.getUserInfo().blockingFirst().getData());
        return server;
    }
}
