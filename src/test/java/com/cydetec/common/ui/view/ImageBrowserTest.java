/*
 * Checks ImageBrowser in looped mode: with an adapter reporting a million pages and three images,
 * stepping past the last image brings the index back to 0, while the pager moves one page forward
 * instead of jumping back.
 */
package com.cydetec.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An endless banner: the index counts images, and index + 1 always pages forward, wrapping to the first image. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    @Test
    public void loopedBannerIndexWrapsWhilePagingForward() {
        ImageBrowser browser = new ImageBrowser(RuntimeEnvironment.getApplication());
        // An array, so the anonymous listener can store the selected page for the test to read.
        final int[] selectedPage = new int[1];
        browser.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPage[0] = position;
            }
        });
        browser.setPagerAdapter(new EndlessAdapter(), 3, true);
        assertEquals(0, browser.getPagerIndex());

        browser.setPagerIndex(2);
        int pageOfLastImage = selectedPage[0];
        // Index 3 is one past the last of three images: getPagerIndex must report 0 while the
        // selected page becomes pageOfLastImage + 1.
        browser.setPagerIndex(browser.getPagerIndex() + 1);

        assertEquals(0, browser.getPagerIndex());
        assertEquals(pageOfLastImage + 1, selectedPage[0]);
    }

    private static class EndlessAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A count far above three lets the pager keep moving forward while the image index
            // wraps.
            return 1000000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
