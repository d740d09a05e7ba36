package com.cydetec.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.utils.device.DensityUtil;

/**
 * A pager of images with a row of points at the bottom, one point per image, the current one
 * white. An adapter may report more pages than it has images (an endless banner): the pager index
 * is then the page modulo the image count.
 */
public class ImageBrowser extends FrameLayout {

    private final MyViewPager mViewPager;
    private final LinearLayout mPointsLayout;
    private int mRealCount;

    public ImageBrowser(Context context) {
        this(context, null);
    }

    public ImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new MyViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointsLayout = new LinearLayout(context);
        mPointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointsParams.bottomMargin = DensityUtil.dip2px(context, 8);
        addView(mPointsLayout, pointsParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
    }

    public void setPointsVisible(boolean visible) {
        mPointsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * @param realCount the number of images, i.e. of points
     * @param loop      start in the middle of an endless adapter's pages, on its first image, so
     *                  that the user can page back as well as forward
     */
    public void setPagerAdapter(PagerAdapter adapter, int realCount, boolean loop) {
        mRealCount = realCount;
        mViewPager.setAdapter(adapter);
        int size = DensityUtil.dip2px(getContext(), 6);
        mPointsLayout.removeAllViews();
        for (int i = 0; i < realCount; i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            mPointsLayout.addView(point, params);
        }
        if (loop && realCount > 0 && adapter.getCount() > realCount) {
            int middle = adapter.getCount() / 2;
            mViewPager.setCurrentItem(middle - middle % realCount, false);
        }
        updatePoints();
    }

    public int getPagerIndex() {
        int current = mViewPager.getCurrentItem();
        return mRealCount > 0 ? current % mRealCount : current;
    }

    /**
     * Moves within the current round of images, so that index + 1 always goes to the next page.
     */
    public void setPagerIndex(int index) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - getPagerIndex() + index);
    }

    private void updatePoints() {
        int selected = getPagerIndex();
        for (int i = 0; i < mPointsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80000000);
            mPointsLayout.getChildAt(i).setBackground(dot);
        }
    }
}
