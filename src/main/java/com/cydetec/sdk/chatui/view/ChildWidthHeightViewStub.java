package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder that, on inflate, puts its layout in its own place, sized as that layout's root declares (not as
 * the placeholder is).
 */
public class ChildWidthHeightViewStub extends View {
    private int mLayoutResource;

    public ChildWidthHeightViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public void setLayoutResource(int layoutResource) {
        mLayoutResource = layoutResource;
    }

    /** Replaces this placeholder with the inflated layout; answers the layout's root. */
    public View inflate() {
        ViewGroup parent = (ViewGroup) getParent();
        View view = LayoutInflater.from(getContext()).inflate(mLayoutResource, parent, false);
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        parent.addView(view, index, view.getLayoutParams());
        return view;
    }
}
