package com.lorletec.matrixgs;

import com.cydetec.common.utils.CommonSdk;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.login.AccountApiService;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.lorletec.matrixgs.net.ApiService;
import com.lorletec.matrixgs.others.GodModeHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * The app pointed at the stand-in server through god mode's setting and logged in as the seeded
 * account, keeping what the login screen keeps.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    public static StandInServer start() throws IOException {
        // as the Application does
        CommonSdk.init(RuntimeEnvironment.getApplication(), () -> true);
        StandInServer server = StandInServer.start();
        GodModeHelper.INSTANCE.setBaseUrl(server.baseUrl());
        AccountApiService account = ApiService.INSTANCE.createService(AccountApiService.class);
        LoginCacheHelper.INSTANCE.putUserInfo(account.login("landlord01", "test1234").blockingFirst().getData());
        HomeCacheHelper.INSTANCE.putUserDetailInfo(account.getUserInfo().blockingFirst().getData());
        return server;
    }
}
