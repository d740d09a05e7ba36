/*
 * Resizes the tabs of a material TabLayout after its layout pass. Each tab's indicator then
 * matches a chosen narrower width, and the tab stays centred in its old slot through equal side
 * margins.
 */
package com.lorletec.matrixgs.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

public class IndicatorLineUtil {

    /**
     * Narrows each tab (and so its indicator line) to widthDp, but not below what its text needs,
     * centred in the space the tab had.
     */
    public static void setTabWidth(final TabLayout tabLayout, final int widthDp) {
        // Posting waits until the tabs have been laid out, so tab.getWidth() is their real width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first child of a TabLayout is the strip that holds one view per tab.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int narrow = UIUtils.dipToPx(widthDp, tabLayout.getContext());
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // An unspecified measure gives the tab's natural width, and the wider of the
                    // two is kept.
                    int width = Math.max(narrow, tab.getMeasuredWidth());
                    // For example, a 360px tab with a 120px target and a 90px natural width gets
                    // width 120 and 120px margins. A tab narrower than the target gets no margin.
                    int margin = Math.max(0, (tab.getWidth() - width) / 2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    params.width = width;
                    // Zero weight stops the strip from stretching the tab past the width set here.
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tab.setLayoutParams(params);
                }
            }
        });
    }
}
