/*
 * Replacement for outside code: the com.gs.permission runtime-permission helper (no published copy
 * is used). It asks Android itself: ContextCompat.checkSelfPermission, and requestPermissions or
 * the app's settings page through a headless fragment added to the caller's activity.
 */
package com.gs.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.gs.permission.callback.IPermissionCallback;
import com.gs.permission.callback.ISettingCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * True when the app holds every one of the permissions; false without a context.
     */
    public static boolean checkSelfPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Answers at once when every permission is held; otherwise shows the system dialog and answers
     * when the user has chosen.
     */
    public static void requestPermissions(Activity activity, String[] permissions, IPermissionCallback callback,
                                          int requestCode) {
        if (checkSelfPermissions(activity, permissions)) {
            callback.onPremissionResult(requestCode, new ArrayList<>(Arrays.asList(permissions)),
                    new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        PermissionFragment.start(activity, PermissionFragment.forPermissions(permissions, callback, requestCode));
    }

    /**
     * Opens the app's page in the system settings; from an activity the callback runs when the
     * user comes back.
     */
    public static void openSettingPage(Context context, int requestCode, ISettingCallback callback) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            PermissionFragment.start((Activity) context, PermissionFragment.forSettings(intent, callback, requestCode));
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
