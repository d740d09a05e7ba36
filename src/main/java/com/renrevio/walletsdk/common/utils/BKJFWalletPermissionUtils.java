/*
 * Checks and requests runtime permissions for the wallet SDK and reports the outcome through an
 * IPermissionsResult callback. The static hasPermission and hasPermissions helpers answer at once,
 * with a special path for the overlay permission and, on devices matched by isOppoOrVivoAndroid,
 * for contact permissions. The singleton's checkPermissions methods store the callback and call it
 * straight away when nothing is missing; otherwise they start a system request with code 100. The
 * host must forward the system result to onRequestPermissionsResult, which calls the stored
 * callback, or first shows a dialog that can open the app's settings page when a permission was
 * denied and showSystemSetting is on.
 */
package com.renrevio.walletsdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCustomDialogBuilder;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Wallet SDK permission
 */
public class BKJFWalletPermissionUtils {

    /**
     * Lazily created single instance whose mPermissionsResult is shared by every caller, so only
     * the callback from the most recent checkPermissions call receives the next result.
     */
    private static BKJFWalletPermissionUtils permissionsUtils;
    /**
     * Code sent with every request; onRequestPermissionsResult ignores results that carry any
     * other code.
     */
    private final int mRequestCode = 100;//权限请求代码
    /**
     * Set by checkPermissions and read later in onRequestPermissionsResult and by the dialog
     * buttons, so a check has to come before the result is delivered.
     */
    private IPermissionsResult mPermissionsResult;

    /**
     * When false, a denial goes straight to forbitPermissons and no settings dialog is shown.
     */
    public static boolean showSystemSetting = true;//是否支持显示系统设置权限设置窗口跳转，默认为显示

    private BKJFWalletPermissionUtils(){}

    public static BKJFWalletPermissionUtils getInstance() {
        if (permissionsUtils == null){
            permissionsUtils = new BKJFWalletPermissionUtils();
        }
        return permissionsUtils;
    }

    /**
     * Returns true only when every one of the permissions is granted; an empty array gives
     * true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before Android 6.0 permissions are granted at install time, so every permission counts
        // as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            try {
                // checkSelfPermission does not report the overlay permission, so
                // Settings.canDrawOverlays is called through reflection; if that throws, the
                // method falls through to the checks below.
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                // fall back to the regular permission check below
            }
        }
        // On matched devices, contact-related permissions are verified by actually querying the
        // contacts provider; all other permissions use the normal check.
        if(isOppoOrVivoAndroid()) {
            switch (permission) {
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    return checkContactsPermission(context, permission);
            }
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检测权限 fragment
     */
    public void checkPermissions(final Fragment fragment, String[] permissions, IPermissionsResult permissionsResult) {
        // A null fragment returns without storing the callback or calling it.
        if(fragment == null) return;
        mPermissionsResult = permissionsResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.grantPermissons();
            return;
        }
        // The ungranted list only decides whether to ask; the request itself passes the full
        // permissions array.
        List<String> checkedList = new ArrayList<>();
        for(int i=0; i< permissions.length; i++){
            if(ContextCompat.checkSelfPermission(fragment.getContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED){
                checkedList.add(permissions[i]);
            }
        }
        if(checkedList.size() > 0){
            // The result arrives in the fragment's own onRequestPermissionsResult, which must hand
            // it on to this class's onRequestPermissionsResult.
            fragment.requestPermissions(permissions, mRequestCode);
        }else{
            mPermissionsResult.grantPermissons();
        }
    }

    /**
     * 检测权限
     */
    public void checkPermissions(final Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.grantPermissons();
            return;
        }
        List<String> checkedList = new ArrayList<>();
        for(int i=0; i< permissions.length; i++){
            if(ActivityCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED){
                checkedList.add(permissions[i]);
            }
        }
        if(checkedList.size() > 0){
            ActivityCompat.requestPermissions(context, permissions, mRequestCode);
        }else{
            mPermissionsResult.grantPermissons();
        }
    }

    /**
     * Any entry equal to -1 (PackageManager.PERMISSION_DENIED) counts as a denial. For example,
     * grantResults {0, -1} leads to the dialog or to forbitPermissons, while {0, 0} leads to
     * grantPermissons; an empty array counts as all granted.
     */
    public void onRequestPermissionsResult(final Activity context,int requestCode, String[] permissions, int[] grantResults) {
        if(mRequestCode == requestCode){
            boolean result = false;
            int denied = -1;
            for(int i = 0; i < grantResults.length; i++){
                if(grantResults[i] == denied){
                    result = true;
                }
            }
            if(result){
                if(showSystemSetting){
                    showSystemPermissionsSettingDialog(context);
                }else {
                    mPermissionsResult.forbitPermissons();
                }
            }else{
                mPermissionsResult.grantPermissons();
            }
        }
    }

    /**
     * Builds a confirm/cancel dialog. Confirm dismisses it and opens the system
     * application-details page for this package without calling the callback; cancel dismisses it
     * and calls forbitPermissons.
     */
    private void showSystemPermissionsSettingDialog(final Activity context) {
        final String mPackName = context.getPackageName();
        final BKJFWalletCustomDialogBuilder build = BKJFWalletCustomDialogBuilder.getInstance(context);
        build.withSingleContainer(context.getString(R.string.bkjf_wallet_common_permission_forbid_tips))
                .withBtnConfirmText(context.getString(R.string.bkjf_wallet_common_permission_set))
                .withBtnCancelText(context.getString(R.string.bkjf_wallet_common_permission_cancel))
                .hideDefaultClose()
                .withTitle(context.getString(R.string.bkjf_wallet_common_dialog_tip))
                .setBtnConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the analytics bridge returns 1, the handler returns at once and
                        // does nothing else.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        build.dismiss();
                        Uri packageURI = Uri.parse("package:" + mPackName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(intent);
                    }
                }).setBtnCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                build.dismiss();
                mPermissionsResult.forbitPermissons();
            }
        })
                .show();
    }

    public static boolean isOppoOrVivoAndroid() {
        return BKWalletOSUtils.isOppo() || BKWalletOSUtils.isVivo();
    }

    /**
     * 权限请求结果的回调接口
     */
    public interface IPermissionsResult {
        void grantPermissons();
        void forbitPermissons();
    }

    /**
     * Returns false when the contacts query yields no cursor or throws; otherwise it returns the
     * package manager's grant state for the permission. The cursor is closed in finally on every
     * path.
     */
    public static boolean checkContactsPermission(Context context, String permission) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            if (cursor == null) {
                return false;
            }
            int permissionResult = context.getPackageManager().checkPermission(permission, context.getPackageName());
            return permissionResult == PackageManager.PERMISSION_GRANTED;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
