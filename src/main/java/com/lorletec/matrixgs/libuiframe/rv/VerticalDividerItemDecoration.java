/*
 * getItemOffsets opens the one-pixel gap below every row, and onDraw fills it for the rows on
 * screen, beneath the rows' own drawing.
 */
package com.lorletec.matrixgs.libuiframe.rv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line under each row of a vertical list but the last, starting leftInset pixels from
 * the left edge.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE_COLOR = 0xFFE5E5E5;

    private final int mLeftInset;
    private final Paint mPaint = new Paint();

    public VerticalDividerItemDecoration(int leftInset) {
        mLeftInset = leftInset;
        mPaint.setColor(LINE_COLOR);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last row gets the gap too, but it is left empty.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // The line starts at paddingLeft plus mLeftInset, for example 16 + 32 = 48, and ends
            // at the right padding.
            c.drawRect(parent.getPaddingLeft() + mLeftInset, top, right, top + 1, mPaint);
        }
    }
}
