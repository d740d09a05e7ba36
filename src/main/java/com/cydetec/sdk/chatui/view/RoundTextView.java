/*
 * Gives a text view one rounded GradientDrawable as its background, and both setters repaint its
 * stroke and fill from the two fields.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text in a rounded frame of one colour, filled with it or not.
 */
public class RoundTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private boolean mFill;
    private int mStrokeColor = Color.GRAY;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(mBackground);
        updateBackground();
    }

    public void setFill(boolean fill) {
        mFill = fill;
        updateBackground();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        updateBackground();
    }

    private void updateBackground() {
        // The stroke is one dp rounded to whole pixels, so a density of 2.75 gives 3 px; in filled
        // mode the inside takes the stroke colour, and otherwise it stays transparent.
        mBackground.setStroke(Math.round(getResources().getDisplayMetrics().density), mStrokeColor);
        mBackground.setColor(mFill ? mStrokeColor : Color.TRANSPARENT);
    }
}
