package com.lorletec.matrixgs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.frame.NetPresenter;
import com.lorletec.matrixgs.home.bean.NoAuthEvent;
import com.lorletec.matrixgs.home.bean.UserDetailInfo;
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog;
import com.lorletec.matrixgs.login.AccountApiService;
import com.lorletec.matrixgs.others.GodModeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app's requests go over HTTP to the server set as god mode's base URL, and CallbackWrapper
 * hands each answer to the path the code says: data to onSuccess, error_code other than 0 to
 * onStatusNotOk (403 also posts NoAuthEvent), a broken connection to onError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseMatrixApplication.class)
public class CallbackWrapperTest {

    /** ApiService keeps the base URL it started with, so one server serves every test here. */
    private static MockWebServer server;

    private UserDetailInfo received;
    private NoAuthEvent noAuth;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            // a request the test did not answer gets a 404 instead of waiting
            ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
            server.start();
        }
        GodModeHelper.INSTANCE.setBaseUrl(server.url("/").toString());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onNoAuth(NoAuthEvent event) {
        noAuth = event;
    }

    private void requestUserInfo(LoadingDialog loadingDialog, NetPresenter presenter) {
        ApiService.INSTANCE.createService(AccountApiService.class).getUserInfo()
                .subscribe(new CallbackWrapper<BaseDataResponse<UserDetailInfo>>(loadingDialog, presenter) {
                    @Override
                    protected void onSuccess(BaseDataResponse<UserDetailInfo> result) {
                        received = result.getData();
                    }
                });
    }

    @Test
    public void dataReachOnSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error_code\":0,\"error_msg\":\"\",\"data\":"
                + "{\"id\":\"u1\",\"userName\":\"landlord\",\"displayName\":\"Landlord\"}}"));
        NetPresenter presenter = new NetPresenter();

        requestUserInfo(null, presenter);

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/user/info", request.getPath());
        assertEquals("landlord", received.getUserName());
        assertTrue(presenter.getObserverList().isEmpty());
    }

    @Test
    public void status403GoesToOnStatusNotOkAndPostsNoAuth() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error_code\":403,\"error_msg\":\"no permission\",\"data\":null}"));

        requestUserInfo(null, null);

        server.takeRequest();
        assertNull(received);
        assertEquals(new NoAuthEvent(""), noAuth);
        assertEquals("no permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenConnectionGoesToOnError() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        requestUserInfo(loadingDialog, null);

        server.takeRequest();
        assertNull(received);
        assertFalse(loadingDialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_net_err), ShadowToast.getTextOfLatestToast());
    }
}
