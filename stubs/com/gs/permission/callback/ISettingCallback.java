/*
 * Replacement for outside code: the com.gs.permission helper's callback for the return from the
 * app's system settings page.
 */
package com.gs.permission.callback;

public interface ISettingCallback {
    void onSettingCallback(int requestCode);
}
