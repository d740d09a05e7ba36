package com.lorletec.matrixgs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource APK that aapt builds is the one the app runs with, and the SDKs' hand-written R numbers point into it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void handWrittenRNumbersResolveInTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, com.cydetec.sdk.analytics.R.string.app_name);
        assertEquals(R.string.app_name, shell.com.non_fatal_error.R.string.app_name);
        assertEquals(R.id.analytics_event_extra, com.cydetec.sdk.analytics.R.id.analytics_event_extra);
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.cydetec.sdk.analytics.R.string.app_name));
        assertEquals("analytics_event_extra",
                context.getResources().getResourceEntryName(com.cydetec.sdk.analytics.R.id.analytics_event_extra));
    }
}
