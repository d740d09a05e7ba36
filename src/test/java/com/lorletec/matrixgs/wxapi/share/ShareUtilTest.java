/*
 * Calls ShareUtil's two WeChat share entry points on a device with no WeChat app, and checks what
 * the user sees and what the result callback gets. For a picture, the test first arranges the
 * storage state and the write permission. With them, the picture is saved under the app's
 * shareData folder even though the share then fails. Without the permission, ShareUtil asks
 * through a fragment whose answer the test delivers by hand.
 */
package com.lorletec.matrixgs.wxapi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** WeChat share of a picture and a web page; no WeChat app is on the device. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity,
     * result list and 40 by 30 picture.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Boolean> results = new ArrayList<>();
    private final Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    @Test
    public void pictureIsSavedForWeChatWhichIsNotInstalled() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareUtil.shareImageToWeChat(activity, picture, true, results::add);

        // getExternalFilesDir(null) is the app's own external folder. Exactly one file there shows
        // the picture was written even though the share could not go on.
        File[] saved = new File(activity.getExternalFilesDir(null), "shareData").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The result callback is called with false once the share cannot reach WeChat.
        assertFalse(results.get(0));
    }

    @Test
    public void refusedStoragePermissionIsSaid() {
        shadowOf(activity).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareUtil.shareImageToWeChat(activity, picture, false, results::add);
        // The permission request fragment is added through a transaction, so the looper is idled
        // before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment request = activity.getFragmentManager().findFragmentByTag("gs_permission_request");
        // Calling the fragment's result method directly stands in for the system reporting that
        // the user refused.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有存储权限，无法保存分享图片", ShadowToast.getTextOfLatestToast());
        assertFalse(results.get(0));
    }

    @Test
    public void webPageShareSaysWeChatIsNotInstalled() {
        // With no WeChat app, the web page share stops with the same toast. This entry point takes
        // no result callback.
        ShareUtil.shareWebpageToWechat("http://127.0.0.1/house/1.html", "房源", "两居室", picture, false);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
