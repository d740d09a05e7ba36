package com.cydetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.util.IMExecutor;
import com.tencent.mars.IMServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The IM SDK against the stand-in IM server: sending, the long link's push, a refused sign-in. */
@RunWith(RobolectricTestRunner.class)
public class IMTest {
    private Application mApp;
    private ServiceController<IMService> mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        IMNetManager.getInstance().setBaseUrl(IMServerStandIn.start());
        IM.getInstance().initCoreProcess(mApp, ":coreservice");
    }

    @After
    public void tearDown() {
        IM.getInstance().close();
        if (mService != null) {
            mService.destroy();
        }
    }

    private void signIn(String ucid, String token) {
        mService = IMServiceHost.signIn(mApp, () -> IM.getInstance().init(mApp,
                new IMParam(ucid, true, 3, token, "app", "key", "ua", "device")));
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer in time", result.get());
        return result.get();
    }

    private static <T> CallBackListener<T> into(final AtomicReference<T> result) {
        return new CallBackListener<T>() {
            @Override
            public void onResponse(T data) {
                result.set(data);
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        };
    }

    private long createConvWith(String peer) throws InterruptedException {
        AtomicReference<ConvCreateBean> conv = new AtomicReference<>();
        IM.getInstance().createConv(Collections.singletonList(peer), 1, into(conv));
        return await(conv).data.convId;
    }

    @Test
    public void sentMessageIsKeptInTheIMDatabase() throws Exception {
        signIn("u-send", "t-send");
        final long convId = createConvWith("u-peer");

        AtomicReference<Msg> sent = new AtomicReference<>();
        Msg msg = new MsgSendWrapper("u-send").buildMsg(convId, -1, "hello");
        IM.getInstance().sendMsg(convId, msg, into(sent));
        assertEquals(2, await(sent).getStatus());
        assertTrue(sent.get().getMsgId() > 0);

        // Signed out and in again: the message is read from the database file (on the IM thread, after the
        // database is open again).
        IM.getInstance().close();
        IM.getInstance().init(mApp, new IMParam("u-send", true, 3, "t-send", "app", "key", "ua", "device"));
        FutureTask<List<Msg>> read = new FutureTask<>(
                () -> DBManager.getInstance().getMsgDaoHelper().getMsgList(convId, 0, 0));
        IMExecutor.getIMExecutor().execute(read);
        List<Msg> stored = read.get(5, TimeUnit.SECONDS);
        assertEquals(1, stored.size());
        assertEquals("hello", stored.get(0).getMsgContent());
        assertEquals(sent.get().getMsgId(), stored.get(0).getMsgId());
    }

    @Test
    public void otherSidesMessageArrivesThroughTheLongLinkPush() throws Exception {
        signIn("u-recv", "t-recv");
        final long convId = createConvWith("u-other");
        final AtomicReference<Msg> arrived = new AtomicReference<>();
        IM.getInstance().registerMsgListener(new MsgListener() {
            @Override
            public long getConvId() {
                return convId;
            }

            @Override
            public void onMsgUpdated(Msg msg) {
                arrived.set(msg);
            }
        });

        long msgId = IMServerStandIn.sendAs("u-other", convId, -1, "hi from the other side");

        assertEquals("hi from the other side", await(arrived).getMsgContent());
        assertEquals(msgId, arrived.get().getMsgId());
        assertEquals("u-other", arrived.get().getMsgFrom());
        assertEquals(1, DBManager.getInstance().getConvDaoHelper().getConv(convId).getUnReadCount());
    }

    @Test
    public void refusedSignInReachesTheLoginListener() throws Exception {
        IMServerStandIn.refuseToken("t-refused");
        final AtomicReference<LoginInvalidInfo> invalid = new AtomicReference<>();
        IM.getInstance().registerLoginSignatureListener(new LoginSignatureListener() {
            @Override
            public void onOauthTokenRefresh(OauthInfo oauthInfo) {
            }

            @Override
            public void loginInvalid(LoginInvalidInfo loginInvalidInfo) {
                invalid.set(loginInvalidInfo);
            }
        });

        signIn("u-refused", "t-refused");

        assertEquals(IMServerStandIn.CODE_LOGIN_INVALID, await(invalid).code);
    }
}
