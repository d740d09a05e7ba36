package com.lorletec.matrixgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.matrixgs.guide.GuideActivity;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.login.LoginActivity;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.lorletec.matrixgs.mine.activity.GodModeActivity;
import com.lorletec.matrixgs.others.GodModeHelper;
import com.lorletec.matrixgs.shoplist.SelectShopActivity;
import com.lorletec.matrixgs.util.MatrixInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StandInServer;

/**
 * The app's start against the stand-in server: launcher, guide, login, business selection, home,
 * logout; god mode, also through the debug build's shake panel.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test method, so each test drives its own AppDriver.
     */
    private final AppDriver app = new AppDriver();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInLogin.point();
    }

    /**
     * Stores the current version code as the one whose guide was shown;
     * aFirstRunShowsTheGuideOnceThenLogin checks that finishing the guide stores the same value.
     */
    private void guideSeen() {
        HomeCacheHelper.INSTANCE.setAlreadyShowGuideViewVersionCode(MatrixInfoUtil.INSTANCE.getAppVersionCode());
    }

    /**
     * Only fills the fields and clicks; it does not wait, so callers either check a toast at once
     * or wait with runUntil.
     */
    private void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in with the seeded account; the business list, loaded. */
    private RecyclerView loggedInAtBusinessSelection() {
        guideSeen();
        logIn(app.launch(), "landlord01", "test1234");
        // Waits both for SelectShopActivity on top and for a non-empty adapter, since the business
        // list comes from the server after the screen appears; runUntil's false result fails the
        // assert.
        assertTrue(app.runUntil(() -> app.top() instanceof SelectShopActivity
                && ((RecyclerView) app.top().findViewById(R.id.rv_shop_list)).getAdapter().getItemCount() > 0));
        return app.top().findViewById(R.id.rv_shop_list);
    }

    @Test
    public void aFirstRunShowsTheGuideOnceThenLogin() {
        Activity guide = app.launch();
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.tv_start_app).performClick();
        assertTrue(app.follow() instanceof LoginActivity);
        assertEquals(MatrixInfoUtil.INSTANCE.getAppVersionCode(), HomeCacheHelper.INSTANCE.getAlreadyShowGuideViewVersionCode());
    }

    @Test
    public void theAppStartsOnTheLoginScreen() {
        guideSeen();
        assertTrue(app.launch() instanceof LoginActivity);
    }

    @Test
    public void theSeededAccountLogsInChoosesABusinessAndReachesHome() {
        RecyclerView list = loggedInAtBusinessSelection();
        assertNotNull(LoginCacheHelper.INSTANCE.getToken());
        // Clicks the second row; the asserts below expect that choice to leave SH001 as the last
        // selected business.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(app.follow() instanceof HomeActivity);
        ViewGroup tabs = app.top().findViewById(R.id.bottom_navigation);
        assertEquals(5, tabs.getChildCount());
        assertEquals(app.top().getString(R.string.tab_home), ((TextView) tabs.getChildAt(0).findViewById(R.id.navTabName)).getText().toString());
        assertEquals("SH001", HomeCacheHelper.INSTANCE.getUserUserLastSelect().getBusinessCode());
        assertEquals("测试房东", HomeCacheHelper.INSTANCE.getUserDetailInfo().getDisplayName());
    }

    @Test
    public void aKeptLoginStartsOnHome() {
        loggedInAtBusinessSelection();
        // A second AppDriver launches the app again with the login and selection cached from the
        // first, like a restart, and must land on HomeActivity.
        assertTrue(new AppDriver().launch() instanceof HomeActivity);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        guideSeen();
        Activity login = app.launch();
        logIn(login, "landlord01", "wrong");
        // Waits until the login request reached the server and a toast exists, so the toast
        // checked is the server's answer and not a check made before sending.
        assertTrue(app.runUntil(() -> server.received("api/user/login").size() > 0 && ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("账号或密码错误"));
        assertEquals(login, app.top());
        assertNull(LoginCacheHelper.INSTANCE.getToken());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        guideSeen();
        Activity login = app.launch();
        // The baseline makes the final comparison count only requests caused by the two clicks
        // below.
        int requests = server.received("api/user/login").size();
        logIn(login, "", "test1234");
        // The empty-field toast is there right after the click, with no waiting, as no request is
        // made.
        assertEquals(login.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
        logIn(login, "landlord01", "");
        assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        // Lets queued work run so that any request the clicks had started would show in the count
        // before it is compared.
        app.settle();
        assertEquals(requests, server.received("api/user/login").size());
        assertEquals(login, app.top());
    }

    @Test
    public void switchingAccountLogsOutBackToLogin() {
        loggedInAtBusinessSelection();
        // On business selection tv_reload logs out: the asserts expect both the token and the user
        // detail cache cleared.
        app.top().findViewById(R.id.tv_reload).performClick();
        assertTrue(app.follow() instanceof LoginActivity);
        assertNull(LoginCacheHelper.INSTANCE.getToken());
        assertNull(HomeCacheHelper.INSTANCE.getUserDetailInfo());
    }

    @Test
    public void theBusinessSearchNarrowsTheList() {
        RecyclerView list = loggedInAtBusinessSelection();
        ((EditText) app.top().findViewById(R.id.et_search)).setText("上海");
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void aRefusedBusinessListOffersToLogOut() {
        // No login happened here, only point() in setUp, so the list request is refused and a
        // dialog must show; its positive button must lead to LoginActivity.
        app.start(new Intent(RuntimeEnvironment.getApplication(), SelectShopActivity.class));
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.follow() instanceof LoginActivity);
    }

    @Test
    public void godModeKeepsTheBaseUrlWithItsSlashAndLogsOut() {
        loggedInAtBusinessSelection();
        Activity god = app.start(new Intent(app.top(), GodModeActivity.class));
        ((EditText) god.findViewById(R.id.et_url)).setText(" http://127.0.0.1:9/other ");
        god.findViewById(R.id.btn_sure).performClick();
        assertEquals("http://127.0.0.1:9/other/", GodModeHelper.INSTANCE.getBaseUrl());
        assertTrue(app.follow() instanceof LoginActivity);
        assertNull(LoginCacheHelper.INSTANCE.getToken());
    }

    @Test
    public void aShakeOpensTheDebugPanelWhoseGodModeKitOpensGodMode() {
        loggedInAtBusinessSelection();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A reading of 25 on x with 9.8 on z goes to every registered accelerometer listener,
        // which the app must take as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25, 0, 9.8f}).build());
        // Lets the shake handling run so the panel dialog exists before it is read below.
        app.follow();
        ShadowAlertDialog panel = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // The kit is found by its shown label in the panel's items, so the test follows the
        // god_mode string rather than a fixed position.
        panel.clickOnItem(Arrays.asList(panel.getItems()).indexOf(app.top().getString(R.string.god_mode)));
        assertTrue(app.follow() instanceof GodModeActivity);
    }
}
