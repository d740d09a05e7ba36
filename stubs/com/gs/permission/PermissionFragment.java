/*
 * Replacement for outside code: the headless host of the com.gs.permission helper. Added to the
 * caller's activity, it asks for the permissions (or opens the settings page) in onCreate and
 * removes itself once it has answered.
 */
package com.gs.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gs.permission.callback.IPermissionCallback;
import com.gs.permission.callback.ISettingCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    private String[] mPermissions;
    private IPermissionCallback mPermissionCallback;
    private Intent mSettingIntent;
    private ISettingCallback mSettingCallback;
    private int mRequestCode;

    static PermissionFragment forPermissions(String[] permissions, IPermissionCallback callback, int requestCode) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mPermissionCallback = callback;
        fragment.mRequestCode = requestCode;
        return fragment;
    }

    static PermissionFragment forSettings(Intent intent, ISettingCallback callback, int requestCode) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mSettingIntent = intent;
        fragment.mSettingCallback = callback;
        fragment.mRequestCode = requestCode;
        return fragment;
    }

    static void start(Activity activity, PermissionFragment fragment) {
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept with its callback across a rotation while the system dialog is up
        setRetainInstance(true);
        if (savedInstanceState != null) {
            return;
        }
        if (mSettingIntent != null) {
            startActivityForResult(mSettingIntent, mRequestCode);
        } else {
            requestPermissions(mPermissions, mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
            } else {
                alwaysDenied.add(permissions[i]);
            }
        }
        remove();
        mPermissionCallback.onPremissionResult(requestCode, granted, denied, alwaysDenied);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        remove();
        mSettingCallback.onSettingCallback(requestCode);
    }

    private void remove() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
