/*
 * Takes the down event that lands on the head row drawn by its first PinnedHeaderItemDecoration,
 * so the rows beneath neither scroll nor get the tap. It reports a click when the up event lands
 * on the same pinned position. mDownPosition holds that position from the down event to the up or
 * cancel event. Normal list handling runs whenever it is NO_POSITION.
 */
package com.lorletec.matrixgs.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that hands a tap on the head row pinned by its PinnedHeaderItemDecoration to a listener.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    public interface OnPinnedHeaderClickListener {
        void onPinnedHeaderClick(int adapterPosition);
    }

    private OnPinnedHeaderClickListener mListener;
    /**
     * Set only while a listener exists, so onTouchEvent can call mListener without a check.
     */
    private int mDownPosition = NO_POSITION;

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mListener != null && e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownPosition = pinnedPositionAt(e);
            if (mDownPosition != NO_POSITION) {
                // Returning true routes the rest of this gesture to onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mDownPosition != NO_POSITION) {
            // A drag off the copy, or a change of pinned row, produces no click.
            if (e.getAction() == MotionEvent.ACTION_UP && pinnedPositionAt(e) == mDownPosition) {
                mListener.onPinnedHeaderClick(mDownPosition);
            }
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                mDownPosition = NO_POSITION;
            }
            // Moves are swallowed, so the list does not scroll under the finger.
            return true;
        }
        return super.onTouchEvent(e);
    }

    private int pinnedPositionAt(MotionEvent e) {
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof PinnedHeaderItemDecoration) {
                return ((PinnedHeaderItemDecoration) getItemDecorationAt(i)).pinnedPositionAt((int) e.getX(), (int) e.getY());
            }
        }
        return NO_POSITION;
    }
}
