/*
 * Runtime request for a single permission. When it is already granted, or below Android 6.0, the
 * answer comes at once. Otherwise a headless RequestFragment is added to ask, and it relays the
 * result to Status. The fragment removes itself after answering, so each apply call gets its own.
 */
package com.lorletec.matrixgs.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks Android for one permission and says whether it was given.
 */
public class GsPermissionUtil {

    public interface Status {
        void allow();

        void deny();
    }

    private static final String TAG = "gs_permission_request";

    public static void apply(Activity activity, String permission, Status status) {
        // Below Android 6.0 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            status.allow();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.status = status;
        FragmentManager fm = activity.getFragmentManager();
        // The fragment's onCreate runs when this transaction executes, not during apply.
        // commitAllowingStateLoss avoids the exception a commit would throw after the state is
        // saved.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** A fragment without a view that asks for the permission and hears the answer. */
    public static class RequestFragment extends Fragment {
        /**
         * Set directly rather than through arguments, so both are null after the fragment is
         * re-created; the check in onCreate relies on that.
         */
        String permission;
        Status status;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (status == null) {
                // re-created after the process was lost: nobody waits for an answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Asks only this one permission; the result method reads grantResults[0] and ignores
            // the code.
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty grantResults, as for an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                status.allow();
            } else {
                status.deny();
            }
            // Removing itself lets a later apply add a fresh fragment under the same tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
