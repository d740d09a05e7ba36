package com.lorletec.matrixgs.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal row whose later children keep their size when space runs short: the first child
 * (a label) is narrowed to what is left, so an icon after it stays in view.
 */
public class RearFirstLinearLayout extends LinearLayout {

    public RearFirstLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOrientation() != HORIZONTAL || getChildCount() < 2
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        View first = getChildAt(0);
        int rest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            rest += lp.leftMargin + lp.rightMargin + (i == 0 || child.getVisibility() == GONE ? 0 : child.getMeasuredWidth());
        }
        int firstWidth = Math.max(0, available - rest);
        if (first.getMeasuredWidth() > firstWidth) {
            first.measure(MeasureSpec.makeMeasureSpec(firstWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(first.getMeasuredHeight(), MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
        }
    }
}
