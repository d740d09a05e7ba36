/*
 * Drives CallbackWrapper through four outcomes (server data, a refused request, a 403 status and a
 * connection failure) and checks where each one lands: the received field, the NoAuthEvent caught
 * by the bus subscriber, the latest toast or the loading dialog. Before each test, setUp calls
 * StandInLogin.start() and registers this instance on the default EventBus; tearDown unregisters
 * it afterwards. Each request blocks until its observable ends and then drains the main looper, so
 * callbacks and anything they post have run before the assertions.
 */
package com.lorletec.matrixgs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.frame.NetPresenter;
import com.lorletec.matrixgs.home.bean.NoAuthEvent;
import com.lorletec.matrixgs.home.bean.UserDetailInfo;
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog;
import com.lorletec.matrixgs.login.AccountApiService;
import com.lorletec.matrixgs.login.LoginCacheHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;

import io.reactivex.Observable;

/**
 * The app's requests go over HTTP to the server set as god mode's base URL, and CallbackWrapper
 * hands each answer to the path the code says: data to onSuccess, error_code other than 0 to
 * onStatusNotOk (only 403 posts NoAuthEvent; a debug build's toast marks it "api错误:"), a broken connection to onError.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackWrapperTest {

    /**
     * Set only by the onSuccess override in request; it stays null whenever the wrapper sends the
     * answer down another path, which the failure tests assert.
     */
    private UserDetailInfo received;
    /**
     * Filled by onNoAuth when a NoAuthEvent is posted on the default bus; null means none arrived.
     */
    private NoAuthEvent noAuth;

    @Before
    public void setUp() throws Exception {
        StandInLogin.start();
        // Registration is what lets onNoAuth receive events; unregistering in tearDown stops the
        // default bus from keeping a finished test instance as a subscriber.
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

    private void request(Observable<BaseDataResponse<UserDetailInfo>> call, LoadingDialog loadingDialog, NetPresenter presenter) {
        // blockingSubscribe runs the wrapper's callbacks on the calling thread and returns only
        // after the terminal event, so received is already set when request returns.
        call.blockingSubscribe(new CallbackWrapper<BaseDataResponse<UserDetailInfo>>(loadingDialog, presenter) {
            @Override
            protected void onSuccess(BaseDataResponse<UserDetailInfo> result) {
                received = result.getData();
            }
        });
        // Idling the main looper runs work posted to it during the callbacks, such as toasts,
        // before the test reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Observable<BaseDataResponse<UserDetailInfo>> userInfo() {
        return ApiService.INSTANCE.createService(AccountApiService.class).getUserInfo();
    }

    @Test
    public void dataReachOnSuccess() {
        NetPresenter presenter = new NetPresenter();

        request(userInfo(), null, presenter);

        assertEquals("测试房东", received.getDisplayName());
        // An empty observer list after completion shows that the wrapper leaves no entry in the
        // presenter once the request has ended.
        assertTrue(presenter.getObserverList().isEmpty());
    }

    @Test
    public void aRefusedRequestGoesToOnStatusNotOk() {
        // With the cached user info cleared, the test expects the call to come back refused: no
        // data, no NoAuthEvent, and the server's refusal message in the toast.
        LoginCacheHelper.INSTANCE.clearUserInfo();

        request(userInfo(), null, null);

        assertNull(received);
        assertNull(noAuth);
        assertEquals("api错误:登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void status403PostsNoAuth() {
        // A fixed observable with error_code 403 skips the network, so the wrapper's own status
        // handling is the only source of the NoAuthEvent, compared by equals with one built from
        // an empty string.
        request(Observable.just(new BaseDataResponse<UserDetailInfo>(403, "no permission", "", null, null, 0)), null, null);

        assertNull(received);
        assertEquals(new NoAuthEvent(""), noAuth);
        assertEquals("api错误:no permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenConnectionGoesToOnError() {
        // A real activity is needed so the dialog can be shown in a window; that lets the test
        // check that the error path dismissed it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // The observable emits a ConnectException as its error; the wrapper is expected to close
        // the dialog and toast the msg_net_err text.
        request(Observable.error(new ConnectException("refused")), loadingDialog, null);

        assertNull(received);
        assertFalse(loadingDialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_net_err), ShadowToast.getTextOfLatestToast());
    }
}
