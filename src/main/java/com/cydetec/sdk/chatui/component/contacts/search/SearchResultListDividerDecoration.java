/*
 * Draws a drawable line under each RecyclerView row except the one at the last adapter position,
 * and reserves that height below the row. setDrawable has to be called before any divider appears;
 * until then hasDividerBelow is false and rows get no extra space.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider (a drawable) below every row of a list but the last.
 */
public class SearchResultListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Context mContext;
    private Drawable mDivider;

    public SearchResultListDividerDecoration(Context context) {
        mContext = context;
    }

    public void setDrawable(int drawableResId) {
        mDivider = ContextCompat.getDrawable(mContext, drawableResId);
    }

    /**
     * With 5 items, positions 0 to 3 get a divider and position 4 gets none.
     */
    private boolean hasDividerBelow(View child, RecyclerView parent, RecyclerView.State state) {
        return mDivider != null && parent.getChildAdapterPosition(child) < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom offset is the drawable's intrinsic height, the same height onDraw uses, so
        // the line fills exactly the gap reserved for it.
        outRect.set(0, 0, 0, hasDividerBelow(view, parent, state) ? mDivider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerBelow(child, parent, state)) {
                continue;
            }
            // The line starts at the child's bottom edge and spans the list's width inside its
            // left and right padding.
            int top = child.getBottom();
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
