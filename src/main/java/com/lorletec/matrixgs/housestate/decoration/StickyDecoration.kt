/*
 * Built through Builder.init and attached to a RecyclerView whose GroupListener names each
 * position's group. getItemOffsets opens a gap of groupHeight above every group's first row, and
 * onDrawOver paints the headers into those gaps and over the top row.
 */
package com.lorletec.matrixgs.housestate.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorletec.matrixgs.housestate.model.SectionInfo

/**
 * Draws a header bar with the group's name above the first row of each group, and keeps the
 * header of the group at the top of the list pinned there; the next group's header pushes it up.
 * Group names are cached by position until clearCash().
 */
class StickyDecoration private constructor(private val listener: GroupListener) : RecyclerView.ItemDecoration() {

    private var groupBackground = 0
    private var groupHeight = 0
    private var textSideMargin = 0
    private val groupPaint = Paint()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Keyed by adapter position, so after the data changes clearCash() must run or old names are
     * drawn; a null group is asked of the listener again on every lookup.
     */
    private val cache = HashMap<Int, SectionInfo?>()

    private fun group(position: Int): SectionInfo? {
        if (position < 0) return null
        return cache.getOrPut(position) { listener.getGroupName(position) }
    }

    private fun isFirstInGroup(position: Int): Boolean {
        val current = group(position) ?: return false
        // A row starts a group at position 0, or when the previous row's group id differs,
        // including when the previous row has no group.
        return position == 0 || group(position - 1)?.id != current.id
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) groupHeight else 0
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val section = group(position) ?: continue
            // The topmost child always gets a header, which keeps its group's header pinned; lower
            // children get one only where a group begins.
            if (i != 0 && !isFirstInGroup(position)) continue
            var bottom = maxOf(groupHeight, child.top).toFloat()
            // For the push-up, when the top row is the last of its group and its bottom is above
            // groupHeight, the header follows that row; with groupHeight 80 and bottom 50, it is
            // drawn from -30 to 50.
            if (i == 0 && group(position + 1)?.id != section.id && child.bottom < groupHeight) {
                bottom = child.bottom.toFloat()
            }
            val top = bottom - groupHeight
            groupPaint.color = groupBackground
            c.drawRect(left, top, right, bottom, groupPaint)
            // Centers the text vertically: with groupHeight 80 and text size 40, the baseline sits
            // 20 px above bottom, less half the descent.
            val baseline = bottom - (groupHeight - textPaint.textSize) / 2 - textPaint.descent() / 2
            c.drawText(section.name ?: "", left + textSideMargin, baseline, textPaint)
        }
    }

    fun clearCash() {
        cache.clear()
    }

    class Builder private constructor(listener: GroupListener) {
        private val decoration = StickyDecoration(listener)

        fun setGroupBackground(color: Int) = apply { decoration.groupBackground = color }
        fun setGroupHeight(height: Int) = apply { decoration.groupHeight = height }
        fun setTextSideMargin(margin: Int) = apply { decoration.textSideMargin = margin }
        fun setGroupTextSize(size: Int) = apply { decoration.textPaint.textSize = size.toFloat() }
        fun setGroupTextColor(color: Int) = apply { decoration.textPaint.color = color }
        /**
         * Returns the one instance the builder holds, so setters called after build still change
         * it.
         */
        fun build() = decoration

        companion object {
            fun init(listener: GroupListener) = Builder(listener)
        }
    }
}
