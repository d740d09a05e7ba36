/*
 * Keeps one process-wide session id and replaces it with a new random UUID when an activity starts
 * more than 30 seconds after the last activity stop. The callbacks fire only after the singleton
 * is registered with Application.registerActivityLifecycleCallbacks. The other lifecycle methods
 * do nothing.
 */
package com.cydetec.flutter.im.net.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public enum SessionLifeCallback implements Application.ActivityLifecycleCallbacks {

  INSTANCE();

  private static final String TAG = SessionLifeCallback.class.getSimpleName();

  private static final int INVALID = -1;
  private static final int THRESHOLD = 30;

  private long stopNt = INVALID;
  private String sessionId = String.valueOf(UUID.randomUUID());

  public synchronized void updateSSID() {
    sessionId = String.valueOf(UUID.randomUUID());
  }

  public synchronized String getSSID() {
    return sessionId;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    long startNt = System.nanoTime();
    // Both times are cut to whole seconds before subtracting: a stop at 100.9 s and a start at
    // 131.0 s give 131 - 100 = 31, which renews the id, while exactly 30 does not. Before any
    // stop, stopNt is INVALID and the id is kept.
    if (stopNt != INVALID && (TimeUnit.NANOSECONDS.toSeconds(startNt) - TimeUnit.NANOSECONDS.toSeconds(stopNt)) > THRESHOLD) {
      updateSSID();
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    stopNt = System.nanoTime();
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
