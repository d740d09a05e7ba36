/*
 * Stand-in for a host service: the non-fatal error reporter's custom events. An event is written
 * to logcat, not sent.
 */
package com.ke.non_fatal_error.event;

import android.util.Log;

public class CustomerEvent {

    private CustomerEvent() {
    }

    public static void upload(int sort, String eventName, String tag, String userInfo, String msg) {
        Log.i("CustomerEvent", "[" + sort + "] " + tag + " " + eventName + " (" + userInfo + "): " + msg);
    }
}
