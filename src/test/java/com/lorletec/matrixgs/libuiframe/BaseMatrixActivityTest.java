/*
 * Checks the page ids that a BaseMatrixActivity subclass reports to the analytics singleton. The
 * lifecycle callback is registered with the application and a current page is seeded. The
 * annotated screen is then built, and the current page and referrer are read back before and after
 * the screen switches to a step id. The test relies on this order: the callback must see the
 * screen resume, and the seeded page must already be current when that happens.
 */
package com.lorletec.matrixgs.libuiframe;

import static org.junit.Assert.assertEquals;

import com.cydetec.sdk.analytics.annotations.PageId;
import com.lorletec.matrixgs.dig.RentAnalyticsUtils;
import com.lorletec.matrixgs.dig.RentLifecycleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen's page id, and the one it was opened from, are what the app's event records carry. */
@RunWith(RobolectricTestRunner.class)
public class BaseMatrixActivityTest {

    @PageId("guangsha/house_draft")
    public static class DraftScreen extends BaseMatrixActivity {
    }

    @Test
    public void resumedScreenIsTheCurrentPageAndAStepOfItKeepsTheReferrer() {
        // Registered before the screen is built, so that the screen's resume reaches the callback.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(RentLifecycleCallback.INSTANCE);
        // Seeds the page the screen is opened from. After the resume it is expected to be the
        // referrer.
        RentAnalyticsUtils.INSTANCE.setCurrentPageId("", "guangsha/homepage");

        DraftScreen screen = Robolectric.buildActivity(DraftScreen.class).setup().get();

        assertEquals("guangsha/house_draft", RentAnalyticsUtils.INSTANCE.getMCurPageId());
        assertEquals("guangsha/homepage", RentAnalyticsUtils.INSTANCE.getRefere());

        // A step update replaces only the current id. The referrer stays the page the screen was
        // opened from.
        screen.updatePageId("guangsha/house_draft_step2");

        assertEquals("guangsha/house_draft_step2", RentAnalyticsUtils.INSTANCE.getMCurPageId());
        assertEquals("guangsha/homepage", RentAnalyticsUtils.INSTANCE.getRefere());
    }
}
