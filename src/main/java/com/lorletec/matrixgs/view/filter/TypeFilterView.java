/*
 * A vertical layout of a tab bar above an optional content view, with one popup window shared by
 * all tabs. setFilterMenuView builds the tabs and pairs each with its drop-down view. A tab click
 * goes through toggle, which closes the popup and reopens it with that tab's view unless the same
 * tab was open. mOpenTab records the open tab and is reset by the popup's dismiss listener,
 * whatever closed it.
 */
package com.lorletec.matrixgs.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of filter tabs. A tap on a tab opens its view in a drop-down under the bar; a second tap,
 * a tap outside or closeMenu() closes it. Below the bar sits the caller's content view, if any.
 */
public class TypeFilterView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_CHOSEN = 0xFF3072F6;
    private static final int COLOR_DIVIDER = 0xFFE5E5E5;

    private final LinearLayout mTabBar;
    private final List<TextView> mTabs = new ArrayList<>();
    private final PopupWindow mPopup;
    /**
     * -1 while no drop-down is shown.
     */
    private int mOpenTab = -1;
    private View mContentView;

    public TypeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabBar = new LinearLayout(context);
        mTabBar.setOrientation(HORIZONTAL);
        mTabBar.setGravity(Gravity.CENTER_VERTICAL);
        // The bar height is 44dp, converted to pixels by the screen density.
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        mPopup = new PopupWindow(context);
        mPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together these let a touch outside the popup close it, which fires the dismiss listener.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mOpenTab = -1;
            }
        });
    }

    public void setFilterMenuView(List<String> menuTitles, final List<View> popViews, View contentView) {
        setFilterMenuView(menuTitles, popViews, contentView, false);
    }

    /**
     * menuTitles and popViews pair up by index. showDivider puts a line between the tabs.
     */
    public void setFilterMenuView(List<String> menuTitles, final List<View> popViews, View contentView, boolean showDivider) {
        mTabBar.removeAllViews();
        // mTabs holds only the tabs, so positions in setTabText skip the dividers that mTabBar
        // also holds.
        mTabs.clear();
        for (int i = 0; i < menuTitles.size(); i++) {
            if (showDivider && i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(COLOR_DIVIDER);
                mTabBar.addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            TextView tab = new TextView(getContext());
            tab.setText(menuTitles.get(i));
            tab.setTextColor(COLOR_NORMAL);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(index, popViews.get(index));
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            mTabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView != null) {
            // Height 0 with weight 1 makes the content fill the space below the bar.
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * flag "1" marks the tab as holding a chosen value.
     */
    public void setTabText(int position, String text, String flag) {
        TextView tab = mTabs.get(position);
        tab.setText(text);
        // Any other flag, null included, resets the tab to the normal colour.
        tab.setTextColor("1".equals(flag) ? COLOR_CHOSEN : COLOR_NORMAL);
    }

    public void closeMenu() {
        mPopup.dismiss();
    }

    private void toggle(int index, View popView) {
        // Read before dismiss(), since the dismiss listener sets mOpenTab to -1. A tap on the open
        // tab thus only closes it.
        boolean wasOpen = mOpenTab == index;
        mPopup.dismiss();
        if (wasOpen) {
            return;
        }
        // A view can have only one parent, so the drop-down view is taken out of wherever it was
        // last shown before it becomes the popup content.
        if (popView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popView.getParent()).removeView(popView);
        }
        mPopup.setContentView(popView);
        mPopup.showAsDropDown(mTabBar);
        mOpenTab = index;
    }
}
