/*
 * Callback that FlutterContainerActivity runs instead of its default back handling.
 */
package com.ke.flutter.view;

public interface BackPressImp {

    void onBackPress();
}
