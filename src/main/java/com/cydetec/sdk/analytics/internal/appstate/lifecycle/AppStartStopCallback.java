package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

/**
 * Told when the app comes to the foreground and when it goes to the background.
 */
public interface AppStartStopCallback {

    void onAppStart();

    void onAppStop();
}
