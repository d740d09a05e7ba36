/*
 * Draws a copy of the current group's head row (view type 0) over the list, bound from one
 * ViewHolder that the adapter creates once. onDrawOver finds that head by walking adapter
 * positions back from the first visible child, then measures it to the list's inner width. When
 * the next visible head row would overlap the copy, it shifts the copy up. The drawn bounds and
 * position are kept so pinnedPositionAt can map a tap on the copy to its adapter position.
 */
package com.lorletec.matrixgs.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the head row (view type 0) of the group at the top of the list drawn over it while the
 * group's rows scroll under it; the next head row pushes it up.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This holder is never attached to the RecyclerView, so bindHeader must measure and lay it out
     * by hand.
     */
    private RecyclerView.ViewHolder mHeaderHolder;
    private int mHeaderPosition = RecyclerView.NO_POSITION;
    /**
     * Holds the bounds of the last drawn copy; while it is empty, pinnedPositionAt answers
     * NO_POSITION.
     */
    private final Rect mHeaderRect = new Rect();

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Cleared first so an early return leaves no tap area from an earlier frame.
        mHeaderRect.setEmpty();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int header = first;
        // Example: a head at 3 with rows 4 and 5; if the list starts at 5, this checks 5, then 4,
        // and stops at 3. NO_POSITION (-1) skips the loop.
        while (header >= 0 && adapter.getItemViewType(header) != 0) {
            header--;
        }
        if (header < 0) {
            return;
        }
        View headerView = bindHeader(parent, adapter, header);
        int offset = 0;
        // Starts at 1 because child 0 lies under the copy.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == 0) {
                // Example: a 100 px head with the next head at top 60 gives -40, so the copy
                // slides up by 40; at top 150 the offset stays 0.
                offset = Math.min(0, child.getTop() - headerView.getHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), offset);
        headerView.draw(c);
        c.restore();
        // Matches the translated drawing area, so hits are tested against what was shown.
        mHeaderRect.set(parent.getPaddingLeft(), offset, parent.getPaddingLeft() + headerView.getWidth(), offset + headerView.getHeight());
    }

    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        if (mHeaderHolder == null) {
            mHeaderHolder = adapter.createViewHolder(parent, 0);
        }
        // Rebound every frame, so the copy follows the current data.
        adapter.bindViewHolder(mHeaderHolder, position);
        mHeaderPosition = position;
        View view = mHeaderHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // MATCH_PARENT, WRAP_CONTENT and 0 are all not positive, so those heights measure
        // unbounded and take the content height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; onDrawOver places it through the canvas translation.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** The adapter position of the head row drawn now, if a tap at (x, y) falls on it; else NO_POSITION. */
    int pinnedPositionAt(int x, int y) {
        return mHeaderRect.contains(x, y) ? mHeaderPosition : RecyclerView.NO_POSITION;
    }
}
