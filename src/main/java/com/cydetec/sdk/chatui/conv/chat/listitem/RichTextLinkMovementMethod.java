/*
 * Handles touches on text views that hold clickable spans, and shows a pressed highlight. One
 * lazily created instance is shared, and setColor sets its highlight color. onTouchEvent maps the
 * touch to a character offset; when a ClickableSpan lies there, it highlights and selects the span
 * on down. It drops the highlight if the finger moves beyond the dip2px(3) distance, clicks the
 * span on up, and clears it on cancel or outside. The down position and the highlight span live in
 * view tags between events, so this state is per text view even though the instance is shared.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.chatui.R;

public class RichTextLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RichTextLinkMovementMethod sInstance;
    /**
     * Background color for the pressed link; it stays 0, a fully transparent color, until setColor
     * is called.
     */
    private int mColor;

    public static RichTextLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextLinkMovementMethod();
        }
        return sInstance;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_OUTSIDE||
                action == MotionEvent.ACTION_CANCEL||
                action == MotionEvent.ACTION_MOVE) {
            // Touch coordinates are relative to the view; subtracting total padding and adding
            // scroll gives layout coordinates. For example, getX 50 with 10 px left padding and no
            // scroll gives x = 40.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns the spans covering that offset; only the first one is
            // used below.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                // 有URLSpan
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Stored after the padding and scroll adjustment, so the move check compares
                    // positions in the same coordinates.
                    widget.setTag(R.id.chatui_id_chat_rich_text_x, x);
                    widget.setTag(R.id.chatui_id_chat_rich_text_y, y);
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(mColor);
                    buffer.setSpan(backgroundColorSpan, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    widget.setTag(R.id.chatui_id_chat_rich_text_last_span, backgroundColorSpan);
                } else if(action == MotionEvent.ACTION_MOVE){
                    Object fromXTag = widget.getTag(R.id.chatui_id_chat_rich_text_x);
                    Object fromYTag = widget.getTag(R.id.chatui_id_chat_rich_text_y);
                    // With no stored down position the current point is used, so the distance is
                    // zero and nothing is cleared.
                    int fromX = fromXTag == null ? x : (int) fromXTag;
                    int fromY = fromYTag == null ? y : (int) fromYTag;
                    BackgroundColorSpan backgroundColorSpan = (BackgroundColorSpan) widget.getTag(R.id.chatui_id_chat_rich_text_last_span);
                    // Moving past the limit on either axis counts as a drag, not a tap, so the
                    // highlight and selection are dropped.
                    if (Math.abs(x - fromX) > DensityUtil.dip2px(widget.getContext(), 3) ||
                            Math.abs(y - fromY) > DensityUtil.dip2px(widget.getContext(), 3)) {
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        buffer.removeSpan(backgroundColorSpan);
                        Selection.removeSelection(buffer);
                    }
                } else {
                    BackgroundColorSpan backgroundColorSpan = (BackgroundColorSpan) widget.getTag(R.id.chatui_id_chat_rich_text_last_span);
                    if (backgroundColorSpan != null) {
                        buffer.removeSpan(backgroundColorSpan);
                    }
                    Selection.removeSelection(buffer);
                }
                // Every event over a link is consumed, so the whole press sequence stays here;
                // only touches off any link fall through.
                return true;
            } else {
                BackgroundColorSpan backgroundColorSpan = (BackgroundColorSpan) widget.getTag(R.id.chatui_id_chat_rich_text_last_span);
                if (backgroundColorSpan != null) {
                    buffer.removeSpan(backgroundColorSpan);
                }
                Selection.removeSelection(buffer);
            }
        }
        // Actions not listed above, and touches off a link, return false without calling the
        // superclass handler.
        return false;

    }
}
