/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. Helpers
 * the analytics SDK reads.
 */
package com.cydetec.common.dig;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class DigUtils {

    private DigUtils() {
    }

    /**
     * The fields added to every event's action; this app gives the library none.
     */
    public static Map<String, String> getEventActionData() {
        return Collections.emptyMap();
    }

    public static String getActivityTitle(Activity activity) {
        CharSequence title = activity == null ? null : activity.getTitle();
        return title == null ? null : title.toString();
    }
}
