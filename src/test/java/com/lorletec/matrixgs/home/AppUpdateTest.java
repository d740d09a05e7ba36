package com.lorletec.matrixgs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.home.update.AppUpdatePresenter;
import com.lorletec.matrixgs.home.update.UpdateHelper;
import com.lorletec.matrixgs.home.update.UpdateService;
import com.lorletec.matrixgs.home.update.dialog.VersionUpdateDialog;
import com.lorletec.matrixgs.home.update.event.LatestVerEvent;
import com.lorletec.matrixgs.home.update.event.NetTypeEvent;
import com.lorletec.matrixgs.home.update.event.TipEvent;
import com.lorletec.matrixgs.home.update.event.VerInfoRequestCompleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import android.os.Looper;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import standin.server.StandInServer;

/**
 * The update as the home screen drives it: the check the home screen makes when it starts, the
 * dialogs the home screen shows for its answer, the
 * download through UpdateService into a file, the install prompt through the FileProvider, a forced
 * update ending the home screen; the newest version and a failed download give their events.
 * UpdateHelper fixes its cache folder when its class loads and FileProvider its roots on first use,
 * while Robolectric gives each test new folders: the install runs first, in a sandbox of this
 * class's own (a Config no other test has), so both are fixed by the same test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = "standin.server")
public class AppUpdateTest {

    private StandInServer server;
    private JsonObject update;
    private Application app;
    private AppUpdatePresenter presenter;
    private boolean exited;
    private VerInfoRequestCompleteEvent verInfo;
    private NetTypeEvent netType;
    private LatestVerEvent latest;
    private TipEvent tip;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
        update = server.state.getAsJsonObject("home").getAsJsonObject("update");
        update.addProperty("is_force", "0");
        update.addProperty("file", "matrix.apk");
        update.addProperty("inner_version", "2");
        app = RuntimeEnvironment.getApplication();
        // the home page asks for the location first otherwise
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EventBus.getDefault().register(this);
        presenter = new AppUpdatePresenter();
        presenter.attach(app, () -> exited = true);
    }

    @After
    public void tearDown() {
        // the seeded server: the installed version is the newest
        update.addProperty("inner_version", "1");
        presenter.detach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(VerInfoRequestCompleteEvent event) {
        verInfo = event;
    }

    @Subscribe
    public void on(NetTypeEvent event) {
        netType = event;
    }

    @Subscribe
    public void on(LatestVerEvent event) {
        latest = event;
    }

    @Subscribe
    public void on(TipEvent event) {
        tip = event;
    }

    /** Runs the update command the presenter started, as the system would (the app starts other services too). */
    private void runStartedService() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (!UpdateService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
    }

    /** The update dialog shown last (the home page's loading dialog may be shown after it). */
    private static VersionUpdateDialog updateDialog() {
        VersionUpdateDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VersionUpdateDialog && dialog.isShowing()) {
                shown = (VersionUpdateDialog) dialog;
            }
        }
        return shown;
    }

    private File apk() {
        return new File(new File(UpdateHelper.getApkTempPath()).getParentFile(), "matrix.apk");
    }

    @Test
    public void a_newVersionIsInstalledAndAForcedOneEndsTheApp() throws IOException {
        // the home screen asks when it starts
        HomeTests.selectBusiness();
        HomeActivity home = HomeTests.launchHome(new AppDriver());
        HomeTests.waitFor("the version info", () -> verInfo != null);
        assertFalse(verInfo.isForce);

        VersionUpdateDialog dialog = updateDialog();
        assertEquals("修复已知问题，优化首页", ((TextView) dialog.findViewById(R.id.ver_update_content)).getText().toString());
        dialog.findViewById(R.id.ver_update_right_btn).performClick();
        // not on wifi: the home screen asks first, then downloads over the mobile network
        assertNotNull(netType);
        shadowOf(Looper.getMainLooper()).idle();
        updateDialog().findViewById(R.id.ver_update_right_btn).performClick();
        runStartedService();

        HomeTests.waitFor("the install prompt", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lorletec.matrixgs.fileProvider", install.getData().getAuthority());
        assertEquals(4096, apk().length());
        assertFalse(exited);

        update.addProperty("is_force", "1");
        verInfo = null;
        presenter.getVerInfo();
        HomeTests.waitFor("the version info", () -> verInfo != null);
        assertTrue(verInfo.isForce);
        presenter.downloadApp();
        runStartedService();
        HomeTests.waitFor("the app to end", () -> exited);
        assertTrue(home.isFinishing());
    }

    @Test
    public void b_newestVersionAndFailedDownloadAreReported() {
        update.addProperty("inner_version", "1");
        presenter.getVerInfo();
        HomeTests.waitFor("the newest-version event", () -> latest != null);

        update.addProperty("inner_version", "2");
        update.addProperty("file", "missing.apk");
        verInfo = null;
        presenter.getVerInfo();
        HomeTests.waitFor("the version info", () -> verInfo != null);
        presenter.downloadApp();
        runStartedService();
        HomeTests.waitFor("the failure tip", () -> tip != null);
        assertEquals(app.getString(R.string.ver_update_error), tip.tip);
    }
}
