/*
 * Replacement for outside code: the result callback of the com.gs.permission helper.
 */
package com.gs.permission.callback;

import java.util.List;

public interface IPermissionCallback {
    /**
     * @param granted     the permissions the app holds now
     * @param denied      refused this time; asking again may still show the system dialog
     * @param alwayDenied refused for good ("don't ask again"): only the settings page can grant them
     */
    void onPremissionResult(int requestCode, List<String> granted, List<String> denied, List<String> alwayDenied);
}
